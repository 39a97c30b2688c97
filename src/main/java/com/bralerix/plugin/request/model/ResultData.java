package com.bralerix.plugin.request.model;

/**
 * The envelope of every theme-store answer: a status code (0 for success), a message and the data.
 */
public class ResultData<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
