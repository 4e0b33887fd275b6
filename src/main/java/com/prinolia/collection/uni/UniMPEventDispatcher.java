/*
 * Logs each incoming event with its payload, then routes it and its reply proxy to the matching
 * UniActions handler. appId plays no part in the routing.
 */
package com.prinolia.collection.uni;

import android.util.Log;

public class UniMPEventDispatcher {

    public void dispatchEvent(String appId, String event, Object data, final JsCallbackProxy proxy) {
        Log.d("MyUniMPEventCallBack", "onUniMPEventReceive event = " + event + ", data" + (data != null ? data.toString() : "null"));

        if (UniEventNames.OPEN_WEB_VIEW.equals(event)) {
            UniActions.handleOpenWebView(data, proxy);
        } else if (UniEventNames.OPEN_SYSTEM_SHARE.equals(event)) {
            UniActions.handleSystemShare(data, proxy);
        } else if (UniEventNames.CHECK_APP_UPDATE.equals(event)) {
            UniActions.handleCheckUpdate(data, proxy);
        } else {
            // Unknown or null event names get a reply with code 404, and data is not examined.
            UniCallbackHelper.invokeWithCode(proxy, UniCallbackHelper.CODE_NOT_FOUND);
        }
    }
}
