/*
 * Holds one promotion, as received from the server or read from the promotion table, with public
 * fields plus the accessors PromotionDao uses. hasRead and attended are integer flags, and hasRead
 * starts at 0.
 */
package com.melvelia.dao;

public class Promotion {
    public String id;
    public String user;
    public String beginTime;
    public String endTime;
    public String title;
    public String details;
    public int attended;
    public int hasRead = 0;

    public String getUser() {
        return user;
    }

    public void setAttended(int attended) {
        this.attended = attended;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getAttended() {
        return attended;
    }

    public String buildUrl(String host) {
        // Values are joined as they are, so host "h", id "7" and user "u" give "h?id=7&user=u".
        return host + "?id=" + this.id + "&user=" + this.user;
    }


    public int getHasRead() {
        return hasRead;
    }

    public boolean isRead() {
        // Only the value 1 counts as read; 0 or any other number is unread.
        return this.hasRead == 1;
    }
}
