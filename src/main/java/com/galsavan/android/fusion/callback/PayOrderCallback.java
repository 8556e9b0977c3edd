/*
 * Parses the payment order-creation response into a PayOrderData and hands it to the base
 * CommonCallback. On success it goes through notifyDataChanged; otherwise notifyErrorHappened gets
 * the server's code and msg. Only a code of 1 counts as success, and then the "data" object
 * supplies the order ids and the optional signing fields. Any absent optional field is set to an
 * empty string, so consumers never get null for those. A server-supplied notify URL is merged into
 * the special-parameter JSON under "fixed_pay_notify_url".
 */
package com.galsavan.android.fusion.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.model.PayOrderData;

import org.json.JSONObject;

/**
 * 支付下单回调
 */
public class PayOrderCallback extends CommonCallback<PayOrderData> {


    private static final String TAG = PayOrderCallback.class.getSimpleName();

    public PayOrderCallback(int requestCode, Bundle reserved, DisposeDataHandle handle) {
        super(requestCode, reserved, handle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject orderJson = new JSONObject(responseString);

        int orderCode = orderJson.getInt("code");
        String orderMsg = orderJson.getString("msg");
        // Any other code, such as 0 or -1, takes the error branch, and the code and msg are passed
        // through unchanged.
        boolean orderIsOk = orderCode == 1;

        if (orderIsOk) {
            PayOrderData orderData = new PayOrderData();
            orderData.setSuccess(orderIsOk);
            orderData.setCode(orderCode);
            orderData.setMessage(orderMsg);

            // On success "data", "orderid" and "cporderid" are required: if any one is missing, an
            // exception is thrown before notifyDataChanged.
            JSONObject para = orderJson.getJSONObject("data");
            orderData.setOrderId(para.getString("orderid"));
            orderData.setCpOrderId(para.getString("cporderid"));
            if (para.has("ukey")) {
                orderData.setUkey(para.getString("ukey"));
            }else {
                orderData.setUkey("");
            }
            orderData.setTm(para.optString("tm", ""));
            // Stays empty unless the server sends pay_notify_url, and an empty value means nothing
            // is injected below.
            String fixedNotify = "";
            if (para.has("pay_notify_url")) {
                fixedNotify = para.getString("pay_notify_url");
            }

            // 注入订单的回调地址（服务端配置的回调地址优先）
            if (para.has("spcialpara")) {
                String specialPara = para.getString("spcialpara");
                // The URL is only injected when it is non-empty. An empty specialPara starts a new
                // object; otherwise the existing JSON is extended, so {"a":1} becomes
                // {"a":1,"fixed_pay_notify_url":...}, overwriting any existing key of that name.
                if (!TextUtils.isEmpty(fixedNotify)) {
                    JSONObject jsonObject;
                    try {
                        if (TextUtils.isEmpty(specialPara)) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(specialPara);
                        }
                        jsonObject.put("fixed_pay_notify_url", fixedNotify);
                        specialPara = jsonObject.toString();
                    } catch (Exception ignore) {
                    }
                }
                orderData.setSpecialPara(specialPara);
            } else {
                // Without spcialpara, the notify URL alone forms the JSON; with no URL either, the
                // special parameter is an empty string.
                if (!TextUtils.isEmpty(fixedNotify)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("fixed_pay_notify_url", fixedNotify);
                        orderData.setSpecialPara(jsonObject.toString());
                    } catch (Exception ignore) {
                        orderData.setSpecialPara("");
                    }
                } else {
                    orderData.setSpecialPara("");
                }
            }
            if (para.has("signpara")) {
                orderData.setSignPara(para.getString("signpara"));
            }else {
                orderData.setSignPara("");
            }
            if (para.has("sign")) {
                orderData.setSign(para.getString("sign"));
            }else {
                orderData.setSign("");
            }
            if (para.has("ext")) {
                orderData.setExt(para.getString("ext"));
            }else {
                orderData.setExt("");
            }
            notifyDataChanged(orderData);
        } else {
            notifyErrorHappened(requestCode, orderCode, orderMsg);
        }
    }


}
