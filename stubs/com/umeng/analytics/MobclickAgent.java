package com.umeng.analytics;

/** Stand-in for Umeng's MobclickAgent (an outside service that is not rebuilt here): records the mode only. */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
