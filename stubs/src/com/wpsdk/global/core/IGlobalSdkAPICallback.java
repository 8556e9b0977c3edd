/*
 * Stand-in for the publisher SDK's callbacks (stubs/): the answers its calls give.
 */
package com.wpsdk.global.core;

import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.global.core.bean.ObbFileStatus;

import java.util.List;

public interface IGlobalSdkAPICallback {

    interface IInitCallback {
        void finish();
    }

    interface ILoginCallback {
        void onLoginSuccess(String userId, String token, String channelName);

        void onLoginFail(int code, String message, String extra);

        void onLoginCancel();

        void onDisagreePrivacy();
    }

    interface ILogoutCallback {
        void onLogoutSuccess(String channelName);

        void onLogoutFail(int code, String message);
    }

    interface IPermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAsk);
    }

    interface IGetExternalFilesCallback {
        void onObbInfo(List<ObbFileStatus> list);

        void noObbFileInGooglePlay();

        void onFailed(int code);
    }

    interface IGetProductsCallback {
        void onQuerySuccess(List<Product> productList);

        void onQueryFail();
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareCancel();

        void onShareFail();
    }

    interface IOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPayCallback {
        void onPayCancel();

        void onPaySuccess();

        void onPayFail(int code, String msg);
    }
}
