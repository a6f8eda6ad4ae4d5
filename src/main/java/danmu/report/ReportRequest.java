/*
 * Builds a flat string map for a chat message report and hands it to the native danmu client. The
 * Builder fills the fixed fields in its constructor, the optional setters add sub type and free
 * text, and send passes the map on unchanged.
 */
package danmu.report;

import android.text.TextUtils;

import app.config.ServerTime;
import app.context.AppConfig;

import danmu.DanmuNativeClient;

import java.util.HashMap;

/**
 * Description : 举报请求
 */

public class ReportRequest {

    public static final String TYPE_CHAT_MSG_REPORT = "chatmsgrep";
    public final Builder builder;

    public static Builder newBuilder(String reasonCode, String userId, String rid, String chatId) {
        return new Builder(reasonCode, userId, rid, chatId);
    }

    public ReportRequest(Builder builder) {
        this.builder = builder;
    }

    public void send() {
        DanmuNativeClient client = DanmuNativeClient.getInstance(AppConfig.application);
        // If no client instance is returned, the report is dropped without notice.
        if (client == null) {
            return;
        }
        client.sendCommonMessage(builder.params);
    }

    public static class Builder {
        public HashMap<String, String> params = new HashMap<>();

        public Builder(String reasonCode, String userId, String rid, String chatId) {
            params.put("type", TYPE_CHAT_MSG_REPORT);
            // The timestamp is server time at the moment the builder is created, not when send
            // runs.
            params.put("ts", String.valueOf(ServerTime.getCurrentServerTime()));
            params.put("rept", reasonCode);
            // A null or empty user id or source becomes "0"; the chat id is stored as given.
            params.put("suid", TextUtils.isEmpty(userId) ? "0" : userId);
            params.put("rid", TextUtils.isEmpty(rid) ? "0" : rid);
            params.put("chatMsgId", chatId);
        }

        public Builder setOtherResult(String otherResult) {
            params.put("otres", otherResult);
            return this;
        }

        public Builder setSubType(String subtype) {
            params.put("subt", subtype);
            return this;
        }

        public ReportRequest build() {
            return new ReportRequest(this);
        }
    }
}
