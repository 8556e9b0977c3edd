/*
 * Turns the fusion server's sign-in reply into a FusionToken: a reply with code 1 supplies
 * data.ukey and data.token, and any other code is passed on as a failure with the reply's msg.
 */
package com.galsavan.android.fusion.callback;

import android.os.Bundle;

import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.FusionToken;

import org.json.JSONObject;

/**
 * 登录认证回调
 */
public class AuthCallback extends CommonCallback<FusionToken> {

    public AuthCallback(int requestCode, Bundle reserved, DisposeDataHandle handle) {
        super(requestCode, reserved, handle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject authJson = new JSONObject(responseString);

        // A reply without an integer code throws here, and CommonCallback reports it as error -1;
        // a missing ukey or token has the same result.
        int authCode = authJson.getInt("code");
        if (authCode == 1) {
            JSONObject data = authJson.getJSONObject("data");
            notifyDataChanged(new FusionToken(true, data.getString("ukey"), data.getString("token")));
        } else {
            // optString gives an empty message when msg is absent.
            notifyErrorHappened(requestCode, authCode, authJson.optString("msg"));
        }
    }
}
