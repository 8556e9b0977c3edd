package com.galsavan.android.common.okhttp.listener;

/**
 * Receives the outcome of one fusion server request, on the main thread.
 */
public interface DisposeDataListener {

    /** The reply, parsed into its model. */
    void onSuccess(Object responseObj);

    /** The request failed, or the server refused it with this code and message. */
    void onFailure(int requestCode, int code, String message);
}
