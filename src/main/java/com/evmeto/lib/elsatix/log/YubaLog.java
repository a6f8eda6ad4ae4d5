/*
 * Sends Yuba-check events to ElsaTix.logInfo with the event name prefixed by PREFIX, either as a
 * raw message or as JSON text with state and msg fields.
 */
package com.evmeto.lib.elsatix.log;

import elsatix.ElsaTix;

import org.json.JSONException;
import org.json.JSONObject;

public class YubaLog {
    public static final String PREFIX = "Yuba-";

    /**
     * Yuba 检测报告
     *
     * @param event   事件名
     * @param message 日志内容
     */
    @Deprecated
    public static void logMessage(String event, String message) {
        ElsaTix.logInfo(PREFIX + event, message);
    }

    /**
     * Yuba 检测检测状态报告
     *
     * @param event  事件名
     * @param state  是否Success
     * @param reason 如果Yuba业务状态为Fail，需要传入事件提示message
     */
    @Deprecated
    public static void logState(String event, YubaLog.STATE state, String reason) {
        ElsaTix.logInfo(PREFIX + event, buildResultJson(state, reason));
    }

    public static String buildResultJson(YubaLog.STATE state, String msg) {
        String stateString = "success";
        // Only FAILED changes the default, so SUCCESS maps to "success"; a null state throws
        // NullPointerException at the switch.
        switch (state) {
            case FAILED:
                stateString = "failed";
        }
        JSONObject logMap = new JSONObject();
        try {
            logMap.put("state", stateString);
            // In org.json a null msg removes the key, so the output then holds only state.
            logMap.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logMap.toString();
    }


    public enum STATE {SUCCESS, FAILED}
}
