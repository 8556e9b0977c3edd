/*
 * Reads the server time from a response that may arrive as plain JSON or DES-encrypted. transform
 * normalises the body to JSON text, and parseJson turns it into a ServerTimeData. The presence of
 * the "time" key alone decides success.
 */
package com.galsavan.android.fusion.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.common.JsonChecker;
import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.model.ServerTimeData;
import com.galsavan.android.fusion.net.crypto.CipherKeys;

import org.json.JSONObject;

/**
 * 服务器时间回调
 */
public class ServerTimeCallback extends CommonCallback<ServerTimeData> {

    public ServerTimeCallback(int requestCode, Bundle reserved, DisposeDataHandle handle) {
        super(requestCode, reserved, handle);
    }


    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception{
        JSONObject timeJson = new JSONObject(responseString);

        // The response carries no code or message, so success is fixed at code 1 with an empty
        // message. getLong still throws if "time" cannot be read as a long.
        boolean hasTime = timeJson.has("time");

        if (hasTime) {
            ServerTimeData serverTimeData = new ServerTimeData();
            serverTimeData.setSuccess(hasTime);
            serverTimeData.setCode(1);
            serverTimeData.setMessage("");
            serverTimeData.setTime(timeJson.getLong("time"));
            notifyDataChanged(serverTimeData);
        } else {
            notifyErrorHappened(requestCode, CODE_ERROR, "error");
        }
    }

    @Override
    protected String transform(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            return "";
        }
        if (!JsonChecker.isJsonString(responseString)) {
            responseString = CipherDES.decrypt(responseString, CipherKeys.KEY, CipherKeys.IV);
        }
        if (TextUtils.isEmpty(responseString)) {
            return "";
        }
        return responseString;
    }


}
