/*
 * Stand-in for the OAID loader's result listener (com.zensavia.oaid.impl.OaidListener), which cannot be had here.
 */
package com.zensavia.oaid.impl;

public interface OaidListener {

    void onOaidLoaded(OaidInfo oaidInfo);

    class OaidInfo {
        public int errorCode;
        public boolean isSupport;
        public String oaid;
    }
}
