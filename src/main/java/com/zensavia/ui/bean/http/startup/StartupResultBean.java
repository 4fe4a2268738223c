/*
 * Result of the startup call: a user token, an agent-game code, a server timestamp, notice text,
 * help and upgrade sub-objects, and settings that control delayed event reporting. Every member is
 * a plain field behind a getter and a setter.
 */
package com.zensavia.ui.bean.http.startup;

import com.zensavia.ui.bean.http.UpgradeInfoBean;

public class StartupResultBean {

    private String user_token;
    private String agentgame;
    /**
     * This stays 0 until it is set, because it is a primitive long.
     */
    private long timestamp;
    private String notice_info;
    private HelpBean help;
    private UpgradeInfoBean upgradeInfo;
    /**
     * Delayed reporting is off unless something sets it to true.
     */
    private boolean isDelayReport = false;
    /**
     * Kept as one raw string; this class does not split it into separate event names.
     */
    private String closeDelayReportEvents;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getAgentgame() {
        return agentgame;
    }

    public void setAgentgame(String agentgame) {
        this.agentgame = agentgame;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotice_info() {
        return notice_info;
    }

    public void setNotice_info(String notice_info) {
        this.notice_info = notice_info;
    }

    public HelpBean getHelp() {
        return help;
    }

    public void setHelp(HelpBean help) {
        this.help = help;
    }

    public UpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfoBean upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public boolean isDelayReport() {
        return isDelayReport;
    }

    public void setDelayReport(boolean delayReport) {
        isDelayReport = delayReport;
    }

    public String getCloseDelayReportEvents() {
        return closeDelayReportEvents;
    }

    public void setCloseDelayReportEvents(String closeDelayReportEvents) {
        this.closeDelayReportEvents = closeDelayReportEvents;
    }
}
