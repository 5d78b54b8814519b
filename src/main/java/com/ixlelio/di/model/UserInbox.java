/*
 * Describes one inbox entry as Gson fills it from JSON: an id, a seen flag, a send time and a
 * nested Notification with type, redirect id, creation time, message and title. Because id and
 * seen are primitives, a missing key leaves them 0 and false instead of null, while the string
 * fields and notification stay null.
 */
package com.ixlelio.di.model;

import com.google.gson.annotations.SerializedName;

public class UserInbox {

    @SerializedName("id")
    private int id;

    @SerializedName("seen")
    private boolean seen;

    /**
     * The send time stays the raw JSON string; no date parsing happens here.
     */
    @SerializedName("sent_at")
    private String sentAt;

    @SerializedName("notification")
    private Notification notification;

    public int getId() {
        return id;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getSentAt() {
        return sentAt;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSeen(boolean seen) {
        this.seen = seen;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * Writes sentAt, the value bound to "sent_at" and returned by getSentAt.
     */
    public void setSeenAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public static class Notification {

        @SerializedName("message_type")
        private String messageType;

        /**
         * Stored as a string alongside messageType; neither value is interpreted in this class.
         */
        @SerializedName("redirect_id")
        private String redirectId;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("message")
        private String message;

        @SerializedName("title")
        private String title;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getRedirectId() {
            return redirectId;
        }

        public String getTitle() {
            return title;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public void setRedirectId(String redirectId) {
            this.redirectId = redirectId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
