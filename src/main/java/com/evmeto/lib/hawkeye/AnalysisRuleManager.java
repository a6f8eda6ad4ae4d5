/*
 * Keeps the sampling and reporting configuration as one static VersionBean, shared by every
 * caller, and persists it as JSON under KEY_VERSION in the "AppConfig" preferences. getVersion
 * returns the cached bean or parses the stored string, and fromJson caches whatever it builds.
 * saveVersion replaces the cache, calls Hawkeye restart and then writes the JSON. isWhiteDid and
 * isPerformanceToolDid read only the cached bean, so they return false until getVersion, fromJson
 * or saveVersion has set it.
 */
package com.evmeto.lib.hawkeye;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisRuleManager {
    /**
     * Preference key under which toJson output is written by saveVersion and read back by
     * getVersion.
     */
    public static final String KEY_VERSION = "APMAnalysisVersionKey";
    /**
     * Set by every fromJson call and by saveVersion; once it is non-null, getVersion returns it
     * without reading preferences.
     */
    public static VersionBean versionBean;
    /**
     * Read by getVersion when nothing is stored under KEY_VERSION; fromJson parses it, and any
     * JSONException sends fromJson to the fixed values in its catch block instead.
     */
    public static final String DEFAULT_VERSION = "{\n" +
            "\"sample_white_list\": \"\",\n" +
            "\"apm_debug_white_list\": \"\",\n" +
            "\"passivity_probe_url\": \"\",\n" +
            "\"gen_sample_white_list\":\"appSendGift:1\",\n" +
            "\"apm_white_list\":\"\",\n" +
            "\"low_peak_hour\":\"2,7\",\n" +
            "\"low_peak_sample_rate\":\"10\",\n" +
            "\"apm_switch\": 1,\n" +
            "\"sample_rate\": 100,\n" +
            "\"sample_upload_interval\": 60,\n" +
            "\"upload_buffer_size\": 30,\n" +
            "\"behavior_sample_rate\": 2000,\n" +
            "\"max_behavior_sample_cnt\": 30,\n" +
            "\"cdn_node_header_name\": \"via, x-via\",\n" +
            "\"gen_sample_on_event \": 1000\n" +
             "\"gen_sample_on_launch \": 1000\n" +
            "\"gen_sample_upload_interval\": 60\n" +
            "\"gen_sample_buffer_size\": 20\n" +
             "\"probe_upload_interval\": 130\n" +
            "\"stuck_trace_sample\": 0\n" +
            "\"stuck_time\": 1000\n" +
            "}";

    /**
     * Used only by fromJson's fallback branch, together with LOW_PEAK_SAMPLE_RATE.
     */
    public static final int DEFAULT_SAMPLE_RATE = 100;
    public static final int LOW_PEAK_SAMPLE_RATE = 10;

    /**
     * Mutable config record whose fields toJson and fromJson read and write by JSON key, so a new
     * field needs matching entries in both methods, in the fallback block and in toString.
     */
    public static class VersionBean implements Serializable{
        public int sample_rate;//采样率，默认为采样率生效范围，如果在低峰期为低峰采样率
        public int sample_upload_interval;//采样率发送间隔
        public String passivity_probe_url;//网络监控黑名单
        public String apm_white_list; //apm命名白名单
        public String apm_debug_white_list;//对线上用户启动强制debug模式，包含行为追踪、启动耗时、view阻塞等数据落
        public String sample_white_list;//采样率白名单名单，在白名单里的不采样
        public int low_peak_sample_rate; //低峰期采样率
        public String low_peak_hour; //低峰时间段
        public int apm_switch; //0 关 1 开
        public String gen_sample_white_list; //随机事件采样白名单
        public int upload_buffer_size;//上传数据buffer大小
        public int behavior_sample_rate;//用户行为追踪采样率
        public int max_behavior_sample_cnt;//最大用户行为追击缓存
        public int gen_sample_on_event;//随机事件上报几率
        public int gen_sample_on_launch;//启动打点上报几率
        public int gen_sample_upload_interval;//上传间隔
        public int gen_sample_buffer_size;//缓存大小
        public String cdn_node_header_name;//节点httpheader名称
        public int sample_trace_id;//traceroute采样率 1 开启 0 关闭
        public int probe_upload_interval;//网络探测上报间隔
        public int stuck_trace_sample;// 方法采样 开 1 关 0
        public int stuck_time;// 卡顿监控阈值

        /**
         * One name=value pair per line, each ending in a newline, for logging.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("sample_rate=").append(sample_rate)
                    .append("\nsample_upload_interval=").append(sample_upload_interval)
                    .append("\npassivity_probe_url=").append(passivity_probe_url)
                    .append("\napm_white_list=").append(apm_white_list)
                    .append("\napm_debug_white_list=").append(apm_debug_white_list)
                    .append("\nsample_white_list=").append(sample_white_list)
                    .append("\nlow_peak_sample_rate=").append(low_peak_sample_rate)
                    .append("\nlow_peak_hour=").append(low_peak_hour)
                    .append("\napm_switch=").append(apm_switch)
                    .append("\ngen_sample_white_list=").append(gen_sample_white_list)
                    .append("\nupload_buffer_size=").append(upload_buffer_size)
                    .append("\nbehavior_sample_rate=").append(behavior_sample_rate)
                    .append("\nmax_behavior_sample_cnt=").append(max_behavior_sample_cnt)
                    .append("\ngen_sample_on_event=").append(gen_sample_on_event)
                    .append("\ngen_sample_on_launch=").append(gen_sample_on_launch)
                    .append("\ngen_sample_upload_interval=").append(gen_sample_upload_interval)
                    .append("\ngen_sample_buffer_size=").append(gen_sample_buffer_size)
                    .append("\nsample_trace_id=").append(sample_trace_id)
                    .append("\nprobe_upload_interval=").append(probe_upload_interval)
                    .append("\nstuck_trace_sample=").append(stuck_trace_sample)
                    .append("\nstuck_time=").append(stuck_time)
                    .append("\n");
            return sb.toString();
        }
    }

    /**
     * On a cache miss the context must be non-null, because it is used to open preferences; the
     * parsed result is cached by fromJson, so later calls take the early return.
     */
    public static VersionBean getVersion(Context context){
        if (versionBean!=null){
            return versionBean;
        }
        SharedPreferences sp = context.getSharedPreferences("AppConfig",Context.MODE_PRIVATE);
        String version = sp.getString(KEY_VERSION,DEFAULT_VERSION);
        return fromJson(version);
    }

    /**
     * A null bean or context is ignored without any effect on the cache or on storage.
     */
    public static void saveVersion(VersionBean versionBean, Context context) {
        if (versionBean == null || context == null){
            return;
        }
        // The cache is set before restart, so anything restart reads from versionBean already sees
        // the new values.
        AnalysisRuleManager.versionBean = versionBean;
        Hawkeye.getInstance().restart();
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // apply writes asynchronously; readers in this process do not wait for it, because the
        // static cache was updated first.
        sp.edit().putString(KEY_VERSION,toJson(versionBean)).apply();
    }


    /**
     * Writes each field under its JSON key. A null string field is left out of the object by put,
     * so reading the result back with fromJson fails on that key and the bean takes the fallback
     * values.
     */
    public static String toJson(VersionBean versionBean){
        JSONObject object = new JSONObject();
        try {
            object.put("sample_white_list",versionBean.sample_white_list);
            object.put("passivity_probe_url",versionBean.passivity_probe_url);
            object.put("gen_sample_white_list",versionBean.gen_sample_white_list);
            object.put("apm_white_list",versionBean.apm_white_list);
            object.put("apm_debug_white_list",versionBean.apm_debug_white_list);
            object.put("upload_buffer_size",versionBean.upload_buffer_size);
            object.put("apm_switch",versionBean.apm_switch);
            object.put("low_peak_hour",versionBean.low_peak_hour);
            object.put("low_peak_sample_rate",versionBean.low_peak_sample_rate);
            object.put("sample_upload_interval",versionBean.sample_upload_interval);
            object.put("upload_buffer_size",versionBean.upload_buffer_size);
            object.put("behavior_sample_rate",versionBean.behavior_sample_rate);
            object.put("sample_rate",versionBean.sample_rate);
            object.put("max_behavior_sample_cnt",versionBean.max_behavior_sample_cnt);
            object.put("gen_sample_on_event",versionBean.gen_sample_on_event);
            object.put("gen_sample_on_launch",versionBean.gen_sample_on_launch);
            object.put("gen_sample_upload_interval",versionBean.gen_sample_upload_interval);
            object.put("gen_sample_buffer_size",versionBean.gen_sample_buffer_size);
            object.put("cdn_node_header_name",versionBean.cdn_node_header_name);
            object.put("sample_trace_id",versionBean.sample_trace_id);
            object.put("probe_upload_interval",versionBean.probe_upload_interval);
            object.put("stuck_trace_sample",versionBean.stuck_trace_sample);
            object.put("stuck_time",versionBean.stuck_time);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Splits apm_white_list on commas and checks for exact membership of HawkeyeUtils.getUUID(),
     * with no trimming. For example, "x,y" matches the id y, but "x, y" holds " y" and does not.
     */
    public static boolean isWhiteDid(){
        if (versionBean == null){
            return false;
        }else {
            String whiteList = versionBean.apm_white_list;
            if (whiteList == null){
                return false;
            }
            List<String> list = Arrays.asList(whiteList.split(","));
            return list.contains(HawkeyeUtils.getUUID());
        }
    }

    /**
     * Same exact, untrimmed comma-list match as isWhiteDid, but against apm_debug_white_list.
     */
    public static boolean isPerformanceToolDid(){
        if (versionBean == null){
            return false;
        }
        String whiteList = versionBean.apm_debug_white_list;
        if (whiteList == null){
            return false;
        }
        List<String> list = Arrays.asList(whiteList.split(","));
        return list.contains(HawkeyeUtils.getUUID());
    }


    /**
     * Any missing key or wrong type throws JSONException at that key. Android's getInt coerces
     * numeric strings, so "low_peak_sample_rate":"10" reads as 10.
     */
    public static VersionBean fromJson(String version){

        VersionBean versionBean = new VersionBean();
        try {
            JSONObject json = new JSONObject(version);
            versionBean.sample_white_list = json.getString("sample_white_list");
            versionBean.passivity_probe_url = json.getString("passivity_probe_url");
            versionBean.apm_white_list = json.getString("apm_white_list");
            versionBean.apm_debug_white_list = json.getString("apm_debug_white_list");
            versionBean.gen_sample_white_list = json.getString("gen_sample_white_list");
            versionBean.apm_switch =  json.getInt("apm_switch");
            versionBean.low_peak_hour =  json.getString("low_peak_hour");
            versionBean.low_peak_sample_rate =  json.getInt("low_peak_sample_rate");
            versionBean.sample_rate =  json.getInt("sample_rate");
            versionBean.sample_upload_interval =  json.getInt("sample_upload_interval");
            versionBean.upload_buffer_size =  json.getInt("upload_buffer_size");
            versionBean.behavior_sample_rate =  json.getInt("behavior_sample_rate");
            versionBean.max_behavior_sample_cnt =  json.getInt("max_behavior_sample_cnt");
            versionBean.gen_sample_on_event =  json.getInt("gen_sample_on_event");
            versionBean.gen_sample_on_launch =  json.getInt("gen_sample_on_launch");
            versionBean.gen_sample_upload_interval =  json.getInt("gen_sample_upload_interval");
            versionBean.gen_sample_buffer_size =  json.getInt("gen_sample_buffer_size");
            versionBean.cdn_node_header_name =  json.getString("cdn_node_header_name");
            versionBean.sample_trace_id =  json.getInt("sample_trace_id");
            versionBean.probe_upload_interval = json.getInt("probe_upload_interval");
            versionBean.stuck_trace_sample = json.getInt("stuck_trace_sample");
            versionBean.stuck_time = json.getInt("stuck_time");
        } catch (JSONException e) {
            // Overwrites all 22 fields, including those parsed before the failing key, so the
            // result is either fully parsed or fully fallback, never a mix.
            versionBean.sample_white_list = "";
            versionBean.passivity_probe_url = "";
            versionBean.gen_sample_white_list = "";
            versionBean.apm_white_list = "";
            versionBean.apm_debug_white_list = "";
            versionBean.low_peak_hour = "2,7";
            versionBean.low_peak_sample_rate = LOW_PEAK_SAMPLE_RATE;
            versionBean.apm_switch = 1;
            versionBean.sample_rate = DEFAULT_SAMPLE_RATE;
            versionBean.sample_upload_interval = 60;
            versionBean.upload_buffer_size = 200;
            versionBean.cdn_node_header_name = "via,x-via";
            versionBean.behavior_sample_rate = 2000;
            versionBean.max_behavior_sample_cnt = 30;
            versionBean.gen_sample_on_event = 1000;
            versionBean.gen_sample_on_launch = 1000;
            versionBean.gen_sample_upload_interval = 60;
            versionBean.gen_sample_buffer_size = 20;
            versionBean.sample_trace_id = 0;
            versionBean.probe_upload_interval = 130;
            versionBean.stuck_trace_sample = 0;
            versionBean.stuck_time = 1000;
        }
        // Caches even the fallback bean, so calling fromJson just to inspect a string also
        // replaces the shared config that getVersion and the did checks use.
        AnalysisRuleManager.versionBean = versionBean;
        return versionBean;
    }

}
