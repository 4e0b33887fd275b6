/*
 * Event-name strings that UniMPEventDispatcher compares against to choose a UniActions handler.
 */
package com.prinolia.collection.uni;

/**
 * 事件接口管理类
 */
public class UniEventNames {
    public static final String OPEN_WEB_VIEW = "openWebView";

    public static final String OPEN_SYSTEM_SHARE = "openSystemShare";

    public static final String CHECK_APP_UPDATE = "checkAppUpdate";
}
