package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the number-authentication SDK's masked-number result; the stand-in never has a number. */
public class LoginPhoneInfo {
    private String phoneNumber;

    public JSONObject toJson() {
        try {
            return new JSONObject().put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            return null;
        }
    }
}
