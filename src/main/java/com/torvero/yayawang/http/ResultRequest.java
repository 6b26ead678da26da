/*
 * Immutable holder for a server reply's integer code and message text, set once in the
 * constructor.
 */
package com.torvero.yayawang.http;

//服务器应答：code 与 msg（msg 为对象时是它的 JSON 文本）
public class ResultRequest {
    private final int code;
    private final String msg;

    public ResultRequest(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
