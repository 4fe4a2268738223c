/*
 * Groups integer launch modes 1 and 2 and the screen strings that the web activity compares.
 */
package com.valnonix.fusion_anti_addiction_sdk.core;

public class FusionAntiMode {
    public class LanchType {
        public static final int MODE_DEFAULT = 1;
        public static final int MODE_CUSTOMER = 2;
    }

    public class ScreenType {
        public static final String SCREEN_DEFAULT = "default";
        public static final String SCREEN_MINI = "mini";
    }
}
