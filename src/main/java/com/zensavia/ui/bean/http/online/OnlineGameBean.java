/*
 * Read-only view of an online-play response: today's play time, report interval, an enter-game
 * flag and a tip message, all kept as strings, with no setters declared.
 */
package com.zensavia.ui.bean.http.online;

public class OnlineGameBean {
    private String today_play_time;
    private String report_interval;
    private String can_enter_game;
    private String tips_message;


    public String getTodayPlayTime() {
        return today_play_time;
    }

    public String getReport_interval(){return report_interval;}

    public String getCan_enter_game() {
        return can_enter_game;
    }

    public String getTips_message(){
        return tips_message;
    }
}
