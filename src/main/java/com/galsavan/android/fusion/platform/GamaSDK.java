/*
 * Singleton adapter between FusionSDK and the GlobalSDKUIPlatform channel SDK for init, login,
 * pay, logout and exit. RuntimeState moves from DEFAULT through INITING and INITED to LOGIN and
 * LOGINED. isInited and isLogined compare ordinals, so a later state also counts as having passed
 * the earlier ones. Initialization completes only after both sdkInit and listenerReady have run,
 * in either order, and the result reaches FusionSDK 50 ms later. Login results arrive from outside
 * through onLoginSuccess and onLoginFail, which set the state and report to FusionSDK.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.wpsdk.global.core.GlobalSDKUIPlatform;
import com.wpsdk.global.core.IGlobalSdkAPICallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GamaSDK {

    private static final String TAG = "Fusion_" + GamaSDK.class.getSimpleName();

    /**
     * Declaration order matters: isInited, isLogined and login compare ordinal values, so
     * inserting a constant changes which states pass those checks.
     */
    enum RuntimeState {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED
    }

    /**
     * mReady is set by listenerReady and mInitialized by sdkInit; both must be true before an init
     * result is posted.
     */
    private AtomicBoolean mReady = new AtomicBoolean(false);
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    private RuntimeState mState = RuntimeState.STATE_DEFAULT;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * creation happen exactly once.
     */
    private static class SDKHolder {
        private static final GamaSDK instance = new GamaSDK();
    }

    private GamaSDK(){}

    public static GamaSDK getInstance() {
        return SDKHolder.instance;
    }

    public boolean isInited(){
        // True in INITED, LOGIN and LOGINED, so starting a login does not make the SDK look
        // uninitialised.
        return mState.ordinal() >= RuntimeState.STATE_INITED.ordinal();
    }

    public boolean isLogined() {
        return mState.ordinal() >= RuntimeState.STATE_LOGINED.ordinal();
    }

    public void listenerReady() {
        Log.i(TAG, "# >>> [P] Listener ready");
        mReady.set(true);
        postInitializedComplete();
    }

    private AtomicBoolean mInitializationSuccessful = new AtomicBoolean(false);
    public boolean isSDKInitialized() {
        return mInitialized.get();
    }

    private void postInitializedComplete() {
        // Both listenerReady and sdkInit call this, and it posts only when both flags are set.
        // Whichever of the two runs second triggers the post, and every further call with both
        // flags set posts again.
        if (mInitialized.get() && mReady.get()) {
            FusionSDK.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final InitResponse response =
                                InitResponseHelper.ZoneInitResponseFactory(true);
                        // Success moves to INITED and reports INIT_SUCCESS. Failure returns to
                        // DEFAULT, so initialize can run again, and reports code 2 with the same
                        // response object.
                        if (mInitializationSuccessful.get()) {

                            mState = RuntimeState.STATE_INITED;

                            Log.i(TAG, "# >>> [P] Initialize success");
                            FusionSDK.getInstance()
                                    .onInitResponse(FusionSDK.INIT_SUCCESS,
                                            response);
                        } else {
                            mState = RuntimeState.STATE_DEFAULT;

                            Log.i(TAG, "# >>> [P] Initialize fail");
                            FusionSDK.getInstance()
                                    .onInitResponse(2, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * 完成 SDK 的初始化操作
     *
     * @param context :  全局上下文对象(必须为 Activity 类型)
     * @param params  :  渠道的初始化参数
     */
    public void initialize(Activity context, FusionParameters params) {
        // Only DEFAULT, LOGIN and LOGINED get past this check; repeated calls while INITING or
        // INITED are ignored.
        if (mState == RuntimeState.STATE_INITING || mState == RuntimeState.STATE_INITED) {
            return;
        }
        mState = RuntimeState.STATE_INITING;
        try {
            parseSDKParams(params);
        } catch (Exception e) {
            Log.e(TAG, "# >>> [P] parameters parse failed!");
        }
        sdkInit(context);
    }

    /**
     * 完成 SDK 的登录操作
     *
     * @param context : 全局上下文对象
     */
    public void login(Activity context) {
        // In DEFAULT or INITING the request is dropped with no callback to FusionSDK.
        if (mState.ordinal() < RuntimeState.STATE_INITED.ordinal()) {
            Log.i(TAG, "# >>> [P] login1: " + mState.ordinal());
            return;
        }
        if (!FusionTools.isNetworkAvailable(context)) {
            Log.i(TAG, "# >>> [P] login3: network unavailable");
            // Code 5 is the same failure code onLoginFail reports, and the state is left
            // unchanged.
            FusionSDK.getInstance().onLoginResult(5,
                    "network unavailable", "");
        } else {
            // Set before the login view opens; onLoginSuccess or onLoginFail later moves the state
            // on.
            mState = RuntimeState.STATE_LOGIN;
            Log.i(TAG, "# >>> [P] login2");
            GlobalSDKUIPlatform.getInstance().loginBySdkView(context);
        }
    }

    /**
     * 提交角色数据
     *
     * @param context : 全局上下文对象(Activity)
     * @param params  : 渠道的传值参数
     */
    public void submitExtraData(Activity context, ExtraParameters params) {
        Log.d(TAG, "# >>> [P] submit: " + params.getDataType() + " - " + params);
        if (params.getDataType() >= 3
                && params.getDataType() < 5) {
            params.getRoleId();
            params.getRoleName();
            params.getRoleLevel();
            params.getRoleVip();
            params.getServerId();
            params.getServerName();
        }
        params.getDataType();
    }

    /**
     * 发起渠道的支付请求
     *
     * @param context           : 全局上下文对象
     * @param cpOrderId         : 订单号
     * @param particular        : 商品详情(JSON，含 type 与 productId)
     * @param response          : 透传信息
     * @param ext               : 扩展字段
     * @param reserved          : 预留字段
     * @param params            : 商品的传值参数
     */
    public void pay(Activity context, String cpOrderId, String particular, String response,
            String ext, String reserved, PaymentParameters params) {
        // Requires INITED or later plus a network connection. Each precondition failure reports
        // PAY_FAIL with its own message and stops.
        if (!isInited()) {
            FusionSDK.getInstance().onPayResult(FusionSDK.PAY_FAIL, "SDK未初始化！");
            return;
        }
        if (!FusionTools.isNetworkAvailable(context)) {
            FusionSDK.getInstance().onPayResult(FusionSDK.PAY_FAIL, "网络不可用！");
            return;
        }
        Holder payParams =
                parsePayParameters(cpOrderId, particular, response, ext, reserved, params);
        // A null Holder means the parameters could not be parsed; this is only logged and no pay
        // result is reported.
        if (payParams == null) {
            Log.e(TAG, "# >>> [P] generate PayParameters failed!");
            return;
        }
        try {
            sdkPay(context, payParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销登录
     *
     * @param context : 全局上下文对象
     */
    public void logout(Activity context) {
        Log.i(TAG, "# >>> [P] onLogoutSuccess");
        // isInited is also true in LOGIN and LOGINED, so a logged-in session drops back to INITED.
        // The logout result, code 8, follows 100 ms later.
        if (isInited()) {
            mState = RuntimeState.STATE_INITED;
        } else {
            mState = RuntimeState.STATE_DEFAULT;
        }

        FusionSDK.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                FusionSDK.getInstance().onLogout(8,
                        "LogoutSuccess");

            }
        }, 100);
    }

    /**
     * 发起渠道的退出请求
     *
     * @param context : 全局上下文对象
     */
    public void exit(Activity context) {
        // Always reports true without calling the channel SDK.
        FusionSDK.getInstance().onExitResult(true);
    }

    /****************************************
     * 内部逻辑函数 *
     ***************************************/

    private void parseSDKParams(FusionParameters params) {
    }


    private static class Holder {
        int type;
        String cpOrderId;
        String productId;
        String roleId;
        String serverId;
        String productDesc;
        String customize;
    }

    /**
     * Reads type and productId from the particular JSON and fills the rest from params. For
     * example, {"type":5} gives type 0 and the productId from params.getProductId(). Invalid JSON
     * in particular, or a null params, ends in the catch and returns null.
     */
    private Holder parsePayParameters(String cpOrderId, String particular, String response,
            String ext, String reserved, PaymentParameters params) {
        try {
            Log.i(TAG, "# >>> [P] particular: " + particular);
            Log.i(TAG, "# >>> [P] response: " + response);
            JSONObject packageJson = new JSONObject(particular);

            int type = packageJson.optInt("type", 0);
            String productId = packageJson.optString("productId", params.getProductId());
            Log.i(TAG, "# >>> [P] type: " + type);
            Log.i(TAG, "# >>> [P] productId: " + productId);
            Holder holder = new Holder();
            // Only 0, 1 and 2 are kept; every other value becomes 0.
            switch (type) {
                case 0:
                    holder.type = 0;
                    break;
                case 1:
                    holder.type = 1;
                    break;
                case 2:
                    holder.type = 2;
                    break;
                default:
                    holder.type = 0;
            }
            holder.cpOrderId = cpOrderId;
            holder.productId = productId;

            holder.roleId = params.getRoleId();
            holder.serverId = params.getServerId();
            holder.productDesc = params.getProductDesc();
            holder.customize = cpOrderId;

            return holder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets both flags directly, marking channel init as immediately successful, but completion
     * still waits for listenerReady.
     */
    private void sdkInit(Activity context) {
        Log.i(TAG, "# >>> [P] init");

        mInitialized.set(true);
        mInitializationSuccessful.set(true);
        postInitializedComplete();

    }

    /**
     * Expects at least ten entries in the order userId, timestamp, accessToken, appid, channelid,
     * cid, pcid, muuid, iuuid, imei. A shorter array throws ArrayIndexOutOfBoundsException, which
     * the JSONException catch does not stop. The state is already LOGINED before the fields are
     * read.
     */
    public void onLoginSuccess(String [] data){
        mState = RuntimeState.STATE_LOGINED;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", data[0]);
            jsonObject.put("timestamp", data[1]);
            jsonObject.put("accessToken", data[2]);

            jsonObject.put("appid", data[3]);
            jsonObject.put("channelid", data[4]);
            jsonObject.put("cid", data[5]);
            jsonObject.put("pcid",data[6]);
            jsonObject.put("muuid", data[7]);
            jsonObject.put("iuuid",data[8]);
            jsonObject.put("imei", data[9]);

            String extension = jsonObject.toString();
            Log.i(TAG, "# >>> [P] login success");
            mState = RuntimeState.STATE_LOGINED;
            FusionSDK.getInstance().onLoginResult(FusionSDK.LOGIN_SUCCESS,
                    "success",extension);
        }catch (JSONException e) {
            // On JSONException no login result reaches FusionSDK, although the state stays
            // LOGINED.
            e.printStackTrace();
        }
    }


    public void onLoginFail(String error){
        // As in logout, LOGIN or LOGINED falls back to INITED; anything earlier falls back to
        // DEFAULT.
        if (isInited()) {
            mState = RuntimeState.STATE_INITED;
        } else {
            mState = RuntimeState.STATE_DEFAULT;
        }
        FusionSDK.getInstance().onLoginResult(5, error, "");
    }


    private void sdkPay(Activity context, Holder holder) {
        // Only productId, cpOrderId, roleId, serverId and productDesc reach gameAddCash; the
        // Holder's type and customize are not passed on.
        GlobalSDKUIPlatform.getInstance().gameAddCash(context, holder.productId, holder.cpOrderId, holder.roleId, holder.serverId, "http://billing.example/pay", holder.productDesc, new IGlobalSdkAPICallback.IPayCallback() {
            @Override
            public void onPayCancel() {
                Log.i(TAG, "xxxx onPayCancel " );
                FusionSDK.getInstance().onPayResult(10, "");
            }
            @Override
            public void onPaySuccess() {
                Log.i(TAG, "xxxx onPaySuccess " );
                FusionSDK.getInstance().onPayResult(10, "");
            }

            @Override
            public void onPayFail(int code,String msg) {
                Log.i(TAG, "xxxx onPayFail " + code + "  " + msg );
                FusionSDK.getInstance().onPayResult(10, "");
            }
        });
    }
}
