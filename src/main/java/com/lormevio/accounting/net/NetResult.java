/*
 * Gson fills the fields from the JSON reply; data may be null on a refusal, so read it only after
 * isSuccess().
 */
package com.lormevio.accounting.net;

/** The points server's reply: code 1 is success with data, any other code a refusal with its message. */
public class NetResult<T> {
    private int code;
    private T data;
    private String message;

    public boolean isSuccess() {
        return code == 1;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
