/*
 * A read-only view of one announcement: there are no setters, so callers cannot change it, and
 * time is returned as stored, with no unit conversion.
 */
package com.dorrevik.data.to;

/** One announcement in full. */
public class AnnouncementDetailTO {
    private String title;
    private String content;
    private String htmlContent;
    private String url;
    private long time;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getHtmlContent() { return htmlContent; }
    public String getUrl() { return url; }
    public long getTime() { return time; }
}
