/*
 * Immutable outcome of a service call: success() sets only data, fail() only the message, so
 * callers check isSuccess before reading either.
 */
package kd.hr.hies.common.dto;

import java.io.Serializable;

/**
 * 服务调用结果：成功时带数据，失败时带提示信息
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final String msg;
    private final Object data;

    /**
     * The constructor is private so only the two factories create results and keep the fields
     * consistent.
     */
    private Result(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public static Result success(Object data) {
        return new Result(true, null, data);
    }

    public static Result fail(String msg) {
        return new Result(false, msg, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
