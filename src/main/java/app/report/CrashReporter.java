/*
 * Reports a crash as two info entries under the Crash tag: a JSON notice with state failed, then
 * the raw stack text.
 */
package app.report;

import elsatix.ElsaTix;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报崩溃
 *
 */
public class CrashReporter {

    public static final String CRASH_TAG = "Crash";

    /**
     * 上报某个堆栈
     * @param threadStack 堆栈
     */
    @Deprecated
    public static void logCrash(String threadStack){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("state","failed");
            jsonObject.put("msg","预警日志，下一条为具体堆栈");
        }catch (JSONException e){
            e.printStackTrace();
        }
        ElsaTix.logInfo(CRASH_TAG,jsonObject.toString());
        ElsaTix.logInfo(CRASH_TAG,threadStack);
    }
}
