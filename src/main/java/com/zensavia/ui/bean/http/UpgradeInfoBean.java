/*
 * Serializable so it can travel in an Intent or Bundle. Because isForce starts at -1, a bean made
 * with the no-argument constructor means no update until the field is set.
 */
package com.zensavia.ui.bean.http;

import java.io.Serializable;

/**
 * 版本更新信息；isForce：-1 无更新，0 可选更新，1 强制更新
 */
public class UpgradeInfoBean implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String downloadUrl;
    public String fileMd5;
    public String versionName;
    public String versionContent;
    public boolean isBreakpoint;
    public int isForce = -1;

    public UpgradeInfoBean() {
    }

    public UpgradeInfoBean(String downloadUrl, String fileMd5, String versionName, String versionContent, boolean isBreakpoint, int isForce) {
        this.downloadUrl = downloadUrl;
        this.fileMd5 = fileMd5;
        this.versionName = versionName;
        this.versionContent = versionContent;
        this.isBreakpoint = isBreakpoint;
        this.isForce = isForce;
    }
}
