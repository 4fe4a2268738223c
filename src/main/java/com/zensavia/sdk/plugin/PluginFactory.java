/*
 * Reads a plugin configuration XML into a map from integer plugin id to distinct implementation
 * class names, sorts that map by id, and then creates each listed class by reflection, storing the
 * IPlugin instances per id. The XML comes either from app assets or from a built-in default. All
 * state lives in one lazily created instance reached through getInstance, and every caller shares
 * its two maps. loadPluginInfo has to run before initAllPlugins, because the supported map starts
 * empty and initialisation only walks its keys. Once an id has been loaded, later init calls for
 * it create nothing new.
 */
package com.zensavia.sdk.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Xml;

import com.zensavia.sdk.constant.OtherConstants;
import com.zensavia.sdk.constant.SdkConstants;
import com.zensavia.sdk.core.callback.PluginLoadCallback;
import com.zensavia.sdk.plugin.impl.IPlugin;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("UseSparseArrays")
public class PluginFactory {
    private static final String TAG = "PluginFactory";

    /**
     * Created on the first getInstance call; after that every caller gets this same object and its
     * maps.
     */
    private static PluginFactory instance;

    /**
     * 接入的插件项列表
     */
    private Map<Integer, ArrayList<String>> supportedPlugins;

    /**
     * 加载成功的插件项列表
     */
    private Map<Integer, ArrayList<IPlugin>> loadedPlugins;


    private PluginFactory() {
        supportedPlugins = new HashMap<>();
        loadedPlugins = new HashMap<>();
    }

    public static PluginFactory getInstance() {
        // The first call builds the factory with two empty maps, and later calls return that same
        // object.
        if (null == instance) {
            instance = new PluginFactory();
        }

        return instance;
    }

    public boolean isSupportPlugin(int plugin) {
        return supportedPlugins.containsKey(plugin);
    }

    public boolean isLoadedPlugin(int plugin) {
        return loadedPlugins.containsKey(plugin);
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes what
     * initPlugin will instantiate; returns null for an id never seen in the config.
     */
    public ArrayList<String> getPluginNameList(int plugin) {
        if (isSupportPlugin(plugin)) {
            return supportedPlugins.get(plugin);
        }
        return null;
    }

    /**
     * Returns null for unknown ids, and also for configured ids that have not been initialised or
     * whose initialisation failed.
     */
    public ArrayList<IPlugin> getPluginList(int plugin) {
        if (isLoadedPlugin(plugin)) {
            return loadedPlugins.get(plugin);
        }
        return null;
    }

    /**
     * 初始化扩展插件类
     *
     * @param pluginId       插件id
     * @param pluginCallback 插件加载回调
     */
    private void initPlugin(int pluginId, PluginLoadCallback pluginCallback) {
        SdkLogUtils.i(TAG, "initPlugin：" + pluginId);

        try {
            // Ids missing from the parsed config are ignored, so loadPluginInfo has to have filled
            // supportedPlugins first.
            if (!isSupportPlugin(pluginId)) {
                SdkLogUtils.i(TAG, "initPlugin isNotSupportPlugin：" + pluginId);
                return;
            }
            // Stops a second set of instances from being created for the same id.
            if (isLoadedPlugin(pluginId)) {
                SdkLogUtils.i(TAG, "initPlugin isLoadedPlugin：" + pluginId);

                // For an already loaded id 0, the callback's loadPlugin runs here; the fresh-load
                // path below never calls the callback.
                if (pluginId == 0) {
                    pluginCallback.loadPlugin();
                }
                return;
            }
            ArrayList<String> pluginNameList = getPluginNameList(pluginId);
            if (null == pluginNameList) {
                SdkLogUtils.i(TAG, "initPlugin pluginNameList == null");
                return;
            }
            SdkLogUtils.i(TAG, "initPlugin pluginNameList：" + (new JSONArray(pluginNameList)));

            ArrayList<IPlugin> pluginList = new ArrayList<>();
            // Each name needs a public no-argument constructor and must implement IPlugin. If any
            // one class fails, the exception skips the put below, so none of that id's instances
            // are kept and the id stays unloaded.
            for (String pluginName : pluginNameList) {
                Class<?> pluginClass = Class.forName(pluginName);
                IPlugin pluginInstance = (IPlugin) pluginClass.newInstance();
                pluginList.add(pluginInstance);
            }
            // The list is stored only after every class was created, and it keeps the config
            // order.
            loadedPlugins.put(pluginId, pluginList);
            SdkLogUtils.i(TAG, "initPlugin loadedPlugins size：" + loadedPlugins.size());
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }

    /**
     * 初始化所有扩展插件类
     */
    public void initAllPlugins(PluginLoadCallback pluginCallback) {
        SdkLogUtils.i(TAG, "initAllPlugins");

        // Iterates in key order once sortMap has replaced the map; for example, ids 6, 0, 2 in the
        // XML are initialised as 0, 2, 6.
        for (Integer plugin : supportedPlugins.keySet()) {
            initPlugin(plugin, pluginCallback);
        }
    }

    /**
     * 获取dk_plugin_config.xml文件内容
     */
    public void loadPluginInfo(Context context) {
        String xmlPlugins;

        // The flag picks the config source: either the asset file named by the constant or the
        // one-entry built-in XML.
        if (SdkConstants.SDK_REPACK) {
            SdkLogUtils.i(TAG, "loadPluginInfo repack");
            xmlPlugins = SdkUtils.getAssetConfigs(context, OtherConstants.FILE_DK_PLUGIN_CONFIG);
        } else {
            SdkLogUtils.i(TAG, "loadPluginInfo default");
            xmlPlugins = defaultXmlPlugins();
        }
        SdkLogUtils.i(TAG, "loadPluginInfo xmlPlugins：" + xmlPlugins);

        // A null config leaves supportedPlugins unchanged and skips the sorting step.
        if (xmlPlugins != null) {
            XmlPullParser parser = Xml.newPullParser();

            try {
                StringReader stringReader = new StringReader(xmlPlugins);
                parser.setInput(stringReader);
                int eventType = parser.getEventType();

                // Only start tags named plugin are used; every other event is skipped until the
                // end of the document.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            String name = parser.getName();
                            if ("plugin".equals(name)) {
                                // Attributes are read by position, not by name: index 0 is taken
                                // as the class name and index 1 as the id. In the default XML,
                                // name therefore gives the class and type="0" gives id 0.
                                String pluginImpl = parser.getAttributeValue(0);
                                String pluginType = parser.getAttributeValue(1);
                                // A non-numeric type throws and ends the parse, but entries added
                                // before that point stay.
                                int intPlugin = Integer.parseInt(pluginType);
                                // Entries merge into any list already present, so calling
                                // loadPluginInfo again adds to the earlier config instead of
                                // replacing it.
                                ArrayList<String> pluginNameList = supportedPlugins.get(intPlugin);
                                if (null == pluginNameList) {
                                    pluginNameList = new ArrayList<>();
                                    supportedPlugins.put(intPlugin, pluginNameList);
                                }
                                // A class name already listed for this id is skipped, so each id
                                // keeps distinct names in first-seen order; the same class under
                                // two different ids is kept for both.
                                boolean isAdd = true;
                                for (String it : pluginNameList) {
                                    if (pluginImpl.equals(it)) {
                                        isAdd = false;
                                    }
                                }
                                if (isAdd) {
                                    pluginNameList.add(pluginImpl);
                                }
                            }
                            break;
                        }
                    }
                    eventType = parser.next();
                }
                SdkLogUtils.i(TAG, "loadPluginInfo supportedPlugins size：" + supportedPlugins.size());
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }

            // 按照插件类型排序
            Map<Integer, ArrayList<String>> sortMap = sortMap(supportedPlugins);
            // sortMap returns null when it fails, and in that case the unsorted map is kept.
            if (sortMap != null) {
                supportedPlugins = sortMap;
            }
        }
    }

    /**
     * 按照插件类型排序
     *
     * @param unsortMap 插件集合
     * @return 排序后插件集合
     */
    private Map<Integer, ArrayList<String>> sortMap(Map<Integer, ArrayList<String>> unsortMap) {
        Map<Integer, ArrayList<String>> result = null;

        try {
            Set<Map.Entry<Integer, ArrayList<String>>> entrySet = unsortMap.entrySet();
            List<Map.Entry<Integer, ArrayList<String>>> listEntry = new ArrayList<>(entrySet);
            // Sorts the entries by ascending id and then copies them into a LinkedHashMap, which
            // keeps that insertion order for later iteration.
            Collections.sort(listEntry, new Comparator<Map.Entry<Integer, ArrayList<String>>>() {
                @Override
                public int compare(Map.Entry<Integer, ArrayList<String>> o1, Map.Entry<Integer, ArrayList<String>> o2) {
                    return o1.getKey() - o2.getKey();
                }
            });

            result = new LinkedHashMap<>();
            for (Map.Entry<Integer, ArrayList<String>> next : listEntry) {
                result.put(next.getKey(), next.getValue());
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }

        return result;
    }

    /**
     * 默认的插件配置文件
     *
     * @return 默认的插件配置文件
     */
    private String defaultXmlPlugins() {
        // Used when the repack flag is off: it holds a single plugin entry with type 0.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<plugins>\n" +
                "    <plugin name=\"com.zensavia.sdk.plugin.DkDefaultPlugin\" type=\"0\" />\n" +
                "</plugins>";
    }
}
