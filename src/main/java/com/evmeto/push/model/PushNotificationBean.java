package com.evmeto.push.model;

/**
 * A notification the push channel showed or the user tapped.
 */
public class PushNotificationBean {
    public String messageId;
    public String taskId;
    public String title;
    public String content;
}
