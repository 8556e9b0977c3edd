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
        JSONObject orderJson = new JSONObject(responseString);

        boolean orderIsOk = orderJson.has("time");

        if (orderIsOk) {
            ServerTimeData serverTimeData = new ServerTimeData();
            serverTimeData.setSuccess(orderIsOk);
            serverTimeData.setCode(1);
            serverTimeData.setMessage("");
            serverTimeData.setTime(orderJson.getLong("time"));
            notifyDataChanged(serverTimeData);
        } else {
            notifyErrorHappened(requestCode, -1, "error");
        }
    }

    @Override
    protected String transform(String responseString) {
        String content;
        if (TextUtils.isEmpty(responseString)) {
            return "";
        }
        if (!JsonChecker.isJsonString(responseString)) {
            responseString = CipherDES.decrypt(responseString, CipherKeys.KEY, CipherKeys.IV);
        }
        if (TextUtils.isEmpty(responseString)) {
            return "";
        }
        content = responseString;
        return content;
    }


}
