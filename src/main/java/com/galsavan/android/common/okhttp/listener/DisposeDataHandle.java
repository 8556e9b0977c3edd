/*
 * Wraps one listener so that a CommonCallback can hand a request's success or failure to it; the
 * listener is fixed at construction.
 */
package com.galsavan.android.common.okhttp.listener;

/**
 * Holds the listener that a request's callback delivers to.
 */
public class DisposeDataHandle {

    private final DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener) {
        mListener = listener;
    }

    public DisposeDataListener getListener() {
        return mListener;
    }
}
