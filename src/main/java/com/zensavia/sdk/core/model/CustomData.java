/*
 * String-keyed bag of arbitrary values backed by a HashMap. It is filled from a string map, a
 * JSONObject or put calls, and read back raw, as typed values, or as JSON. Except for
 * getJSONArray, the typed getters go through getString, which calls toString on the stored value,
 * and then parse that text; a missing key, a parse failure or an out-of-range number gives null,
 * and the failure is logged. The map's iteration order is unspecified, so the order of toString
 * and JSON output can differ between runs.
 */
package com.zensavia.sdk.core.model;

import com.zensavia.sdk.utils.SdkLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存放key-value数据的包装类，封装了一个HashMap和一系列对它的操作函数，方便在初始参数，用户信息等地方传随机的数据，由SDK使用
 */
public class CustomData {
    /**
     * Holds values of any type, including null; a key put twice keeps only the last value.
     */
    private Map<String, Object> data;

    public CustomData() {
        this.data = new HashMap();
    }

    public CustomData(Map<String, String> map) {
        this();
        if (map != null) {
            for (String key : map.keySet()) {
                this.put(key, map.get(key));
            }
        }

    }

    public CustomData(JSONObject json) {
        this();
        if (json != null) {
            Iterator keys = json.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // opt returns JSONObject.NULL for an explicit JSON null, so that key is present
                // and getString on it yields the text "null" rather than null.
                Object value = json.opt(key);
                this.put(key, value);
            }

        }
    }

    public boolean contains(String key) {
        return this.data.containsKey(key);
    }

    public void put(String key, Object value) {
        this.data.put(key, value);
    }

    public Object get(String key) {
        return this.data.get(key);
    }

    public String getString(String key) {
        Object value = this.get(key);
        return value != null ? value.toString() : null;
    }

    public Integer getInteger(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                // Example: a stored Double 12.5 becomes "12.5", which parseInt rejects, so null is
                // returned while getDouble would give 12.5.
                return Integer.parseInt(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Float getFloat(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                return Float.parseFloat(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Double getDouble(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                return Double.parseDouble(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Long getLong(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Boolean getBoolean(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                // parseBoolean never throws: any text other than "true" in any letter case gives
                // false, so null comes back only for a missing or null value.
                return Boolean.parseBoolean(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Short getShort(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                return Short.parseShort(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public Byte getByte(String key) {
        String str = this.getString(key);
        if (str != null) {
            // The range is -128 to 127: "200" throws and yields null.
            try {
                return Byte.parseByte(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public JSONObject getJSONObject(String key) {
        String str = this.getString(key);
        if (str != null) {
            try {
                // Parses the value's text, so a stored JSONObject comes back as a newly built
                // object.
                return new JSONObject(str);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }

        return null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = this.get(key);
        // Unlike getJSONObject, this does no parsing: a string such as "[1,2]" returns null.
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();

        // The try wraps the whole loop, so one failing put, such as a NaN or infinite double,
        // stops the copy and returns only the entries added before it; putOpt itself skips null
        // keys and null values.
        try {
            for (String key : this.data.keySet()) {
                json.putOpt(key, this.data.get(key));
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }

        return json;
    }

    public String toJSONString() {
        return this.toJSONObject().toString();
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : this.data.keySet()) {
            stringBuilder.append(key).append("=").append(this.data.get(key)).append("\n");
        }

        return stringBuilder.toString();
    }
}
