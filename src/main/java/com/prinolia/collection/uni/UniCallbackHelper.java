/*
 * Builds an org.json object {"code": n} and hands it to a JsCallbackProxy. A null callback is
 * ignored, and any exception from building or invoking is caught and printed.
 */
package com.prinolia.collection.uni;

import org.json.JSONObject;

public class UniCallbackHelper {
    public static int CODE_SUCCESS = 200;
    public static int CODE_NOT_FOUND = 404;

    public static void invokeWithCode(JsCallbackProxy callback, int code) {
        if (callback != null) {
            try {
                JSONObject resultObject = new JSONObject();
                resultObject.put("code", code); // 添加 code 字段表示操作结果
                callback.invoke(resultObject); // 返回给前端了
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
