/*
 * Reports step events to ElsaTix.logInfo under PREFIX plus the event name. Messages go out as
 * given. State reports and counters are first turned into JSON text, either by buildResultJson or
 * by the chainable JsonBuilder, which stores every value as a string. log and info are plain
 * aliases of logMessage.
 */
package com.evmeto.lib.elsatix.log;

import elsatix.ElsaTix;

import org.json.JSONException;
import org.json.JSONObject;

public class StepLog {
    public static final String PREFIX = "Step-";

    /**
     * Step 检测报告
     *
     * @param event   事件名
     * @param message 日志内容
     */
    @Deprecated
    public static void logMessage(String event, String message) {
        ElsaTix.logInfo(PREFIX + event, message);
    }

    public static void log(String event, String message) {
        logMessage(event, message);
    }

    public static void info(String event, String message) {
        logMessage(event, message);
    }

    /**
     * Step 检测计数
     *
     * @param event 事件名
     */
    @Deprecated
    public static void logEvent(String event, String key) {
        // Counter entry: for example, logEvent("x", "k") logs {"k":"1"} under the event "Step-x".
        logBuilder(event, newEntry(key, "1"));
    }

    /**
     * Step 检测状态报告
     *
     * @param event  事件名
     * @param state  是否Success
     * @param reason 如果Step业务状态为Fail，需要传入事件提示message
     */
    @Deprecated
    public static void logState(String event, STATE state, String reason) {
        ElsaTix.logInfo(PREFIX + event, buildResultJson(state, reason));
    }

    /**
     * Unlike buildResultJson, a null reason is kept as the string "null", because JsonBuilder.put
     * converts it.
     */
    public static JsonBuilder createStateBuilder(STATE state, String reason) {
        String stateString = "success";
        switch (state) {
            case FAILED:
                stateString = "failed";
        }
        return new JsonBuilder().put("state", stateString).put("msg", reason);
    }

    /**
     * A null state throws NullPointerException at the switch; a null msg drops the msg key from
     * the output.
     */
    public static String buildResultJson(STATE state, String msg) {
        String stateString = "success";
        switch (state) {
            case FAILED:
                stateString = "failed";
        }
        JSONObject logMap = new JSONObject();
        try {
            logMap.put("state", stateString);
            logMap.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logMap.toString();
    }

    public static JsonBuilder newEntry(String key, Object value) {
        return new JsonBuilder().put(key, value);
    }

    @Deprecated
    public static void logBuilder(String method, JsonBuilder builder) {
        // A null builder logs nothing.
        if (builder != null) {
            ElsaTix.logInfo(PREFIX + method, builder.build());
        }
    }

    public static class JsonBuilder {
        public JSONObject json = new JSONObject();

        public JsonBuilder put(String key, Object value) {
            try {
                // Values are stringified, so a number 5 is stored as "5" and null as "null" rather
                // than dropping the key.
                json.put(key, value == null ? "null" : value.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public String build() {
            return json.toString();
        }

    }

    public enum STATE {SUCCESS, FAILED}
}
