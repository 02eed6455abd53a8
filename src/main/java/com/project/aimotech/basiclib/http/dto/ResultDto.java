package com.project.aimotech.basiclib.http.dto;

/**
 * Gson model of the wrapper around every API reply, e.g. {"status":2000,"msg":"ok","data":...}.
 * status 2000 means success (RetrofitKit.subscribe); data is the payload of type T.
 */
public class ResultDto<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
