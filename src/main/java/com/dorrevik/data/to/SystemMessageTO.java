/*
 * Wraps a MessageTO; DatabaseUtil stores only the inner message, not the wrapper.
 */
package com.dorrevik.data.to;

/** One entry of a user's system message list. */
public class SystemMessageTO {
    private MessageTO message;

    public MessageTO getMessage() { return message; }
    public void setMessage(MessageTO message) { this.message = message; }
}
