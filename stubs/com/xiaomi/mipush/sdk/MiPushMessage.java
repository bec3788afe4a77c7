// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the Xiaomi push SDK (not served by any registry):
// one pushed message, read by PushMessageReceiver from the Intent that delivers it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only these four fields exist in this stub; the SDK's MiPushMessage also carries others, such as
 * the message id, topic, alias and extra map.
 */
public class MiPushMessage implements Serializable {
    private final String content;
    private final String title;
    private final String description;
    private final String userAccount;

    MiPushMessage(String content, String title, String description, String userAccount) {
        this.content = content;
        this.title = title;
        this.description = description;
        this.userAccount = userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content
                + ", userAccount=" + userAccount + "}";
    }
}
