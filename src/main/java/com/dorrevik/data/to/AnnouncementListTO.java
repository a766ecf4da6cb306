/*
 * Adds the list of announcements, each a MessageTO, to the server's common code and message.
 */
package com.dorrevik.data.to;

import java.util.List;

/** A page of announcements. */
public class AnnouncementListTO extends BaseTO {
    private List<MessageTO> announcements;

    public List<MessageTO> getAnnouncements() { return announcements; }
}
