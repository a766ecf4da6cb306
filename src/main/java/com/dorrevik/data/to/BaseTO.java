/*
 * The base of the answer classes, so callers test isSuccess before reading the rest; any code
 * other than 2000 counts as a failure.
 */
package com.dorrevik.data.to;

/** What every answer of the server holds: its code (2000 is success) and message. */
public class BaseTO {
    private int msgCode;
    private String msg;

    public int getMsgCode() { return msgCode; }
    public String getMsg() { return msg; }
    public boolean isSuccess() { return msgCode == 2000; }
}
