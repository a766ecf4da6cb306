/*
 * One page of a user's messages, plus the common code and message; each entry wraps a MessageTO.
 */
package com.dorrevik.data.to;

import java.util.List;

/** A page of system messages. */
public class SystemMessageListTO extends BaseTO {
    private List<SystemMessageTO> messages;

    public List<SystemMessageTO> getMessages() { return messages; }
}
