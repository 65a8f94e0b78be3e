/*
 * Generic reply wrapper. The value may be null or empty even on success, which callers such as
 * VideoDialog must check.
 */
package com.zennerix.ad.model;

/**
 * The server's answer: a success flag, the value on success, the reason otherwise.
 */
public class ResponseData<T> {
    private boolean successed;
    private T returnValue;
    private String errorDesc;

    public boolean isSuccessed() {
        return successed;
    }

    public T getReturnValue() {
        return returnValue;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
