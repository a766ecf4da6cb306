/*
 * Serves both the server's answers and the device's store: DatabaseUtil writes it as JSON and
 * reads it back, so its field names are also the stored format. Time is kept in seconds and
 * converted only for display.
 */
package com.dorrevik.data.to;

/** A message or announcement; the server gives its time in seconds. */
public class MessageTO {
    private int type;
    private String title;
    private String content;
    private String htmlContent;
    private String url;
    private long time;
    private int read;

    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHtmlContent() { return htmlContent; }
    public void setHtmlContent(String htmlContent) { this.htmlContent = htmlContent; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setTime(long time) { this.time = time; }
    /**
     * Returns the raw seconds, as the server sent them.
     */
    public long getTimestamp() { return time; }
    /**
     * Converts to milliseconds for display, so 90 becomes 90000; the arithmetic is done in long.
     */
    public long getDisplayTime() { return time * 1000; }
    /**
     * Only 1 counts as read; 0 or any other value is unread.
     */
    public boolean isRead() { return read == 1; }
    public void setRead(int read) { this.read = read; }
}
