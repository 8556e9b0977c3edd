/*
 * Base bean for fusion server replies; PayOrderData and ServerTimeData add their payload fields,
 * so status checks can be written once against this type.
 */
package com.galsavan.android.fusion.net.model;

/**
 * What every fusion server reply carries: whether it succeeded, its code and its message.
 */
public class ResponseData {
    /**
     * Defaults to false, so isSuccess reports failure for a reply that never sets it.
     */
    private boolean success;
    private int code;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
