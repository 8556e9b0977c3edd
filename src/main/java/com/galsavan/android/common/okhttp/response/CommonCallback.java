/*
 * OkHttp calls onFailure or onResponse on one of its worker threads, and transform and parseJson
 * run there as well; only the two notify methods cross to the main thread, by posting to a
 * main-looper Handler. A subclass implements parseJson and picks the outcome, as AuthCallback does
 * by calling one notify method per reply. The request code given at construction goes out with
 * every failure.
 */
package com.galsavan.android.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a fusion server reply: the body goes through transform (to undo an encryption) and then
 * parseJson, which reports through notifyDataChanged or notifyErrorHappened. Both reach the
 * handle's listener on the main thread. A failed call, or an exception while parsing, is an error
 * with code -1.
 */
public abstract class CommonCallback<T> implements Callback {

    private static final String TAG = "CommonCallback";
    /**
     * Used for failures that do not come from the server's own reply: a network error, or an
     * exception while reading or parsing the body.
     */
    protected static final int CODE_ERROR = -1;

    protected final int mRequestCode;
    protected final Bundle mReserved;
    private final DisposeDataHandle mHandle;
    /**
     * Bound to the main looper by name, so the callback can be built on any thread and still
     * delivers on the main one.
     */
    private final Handler mDeliveryHandler = new Handler(Looper.getMainLooper());

    public CommonCallback(int requestCode, Bundle reserved, DisposeDataHandle handle) {
        mRequestCode = requestCode;
        mReserved = reserved;
        mHandle = handle;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // String.valueOf gives the exception's class name followed by its message, and that
        // becomes the failure text.
        notifyErrorHappened(mRequestCode, CODE_ERROR, String.valueOf(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Whatever the HTTP status, the body goes through transform and parseJson;
        // try-with-resources closes it, and a null body throws inside the block and becomes a -1
        // error.
        try (ResponseBody body = response.body()) {
            parseJson(mRequestCode, transform(body.string()));
        } catch (Exception e) {
            Log.e(TAG, "# >>> reply of request " + mRequestCode + " not understood", e);
            notifyErrorHappened(mRequestCode, CODE_ERROR, String.valueOf(e));
        }
    }

    /** The reply as text; unchanged unless a reply needs decoding first. */
    protected String transform(String responseString) {
        return responseString;
    }

    protected abstract void parseJson(int requestCode, String responseString) throws Exception;

    protected void notifyDataChanged(final T data) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read from the handle when the runnable runs on the main thread,
                // after onResponse has already returned.
                mHandle.getListener().onSuccess(data);
            }
        });
    }

    protected void notifyErrorHappened(final int requestCode, final int code, final String message) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandle.getListener().onFailure(requestCode, code, message);
            }
        });
    }
}
