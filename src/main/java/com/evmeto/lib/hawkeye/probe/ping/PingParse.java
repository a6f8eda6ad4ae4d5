/*
 * Pulls values out of ping output text with regular expressions: the resolved IP, the loss
 * percentage, the round-trip summary line and its named timings. The scanning methods keep the
 * last match they find, so the final occurrence in the text wins.
 */
package com.evmeto.lib.hawkeye.probe.ping;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingParse {
    public static final String PERCENTAGE = "[\\d.]+%"; // 丢包率正则表达式

    // 从ping的结果获取ip地址
    public static String getIP(String pingLogText) {
        Pattern pattern = Pattern.compile("(?<=\\()([\\d]+\\.)+[\\d]+(?=\\))");
        Matcher matcher = pattern.matcher(pingLogText);
        String ip = null;
        while (matcher.find()) {
            ip = matcher.group().toString().trim();
        }
        return ip;
    }

    // 获取丢包率 0~100之间
    public static int getLossNumber(String pingLogText){
        Pattern pattern = Pattern.compile(PERCENTAGE);
        Matcher matcher = pattern.matcher(pingLogText);
        int number = 0;
        while (matcher.find()){
            String t = matcher.group().trim();
            // Drops the trailing % and truncates, so "25.5%" gives 25. Text with no percentage
            // gives 0.
            number = Double.valueOf(t.substring(0,t.length()-1)).intValue();
        }
        return number;
    }

    // 获取时间
    public static Map<String,Double> getTimes(String s){
        Map<String,Double>  map = new HashMap<>();
        if(TextUtils.isEmpty(s)){
            return map;
        }
        String[] strs = s.split("=");
        if(strs.length!=2){
            return map;
        }
        String t1 = strs[0];
        String t2 = strs[1];

        String[] t1s = t1.split("/");
        // Drops the last two characters, the unit, before splitting. Double.valueOf tolerates the
        // leftover spaces, but the name keys are stored untrimmed.
        String[] t2s = t2.substring(0,t2.length()-2).split("/");
        if(t1s.length==4 && t2s.length==4){
            try{
                map.put(t1s[0],Double.valueOf(t2s[0]));
                map.put(t1s[1],Double.valueOf(t2s[1]));
                map.put(t1s[2],Double.valueOf(t2s[2]));
                map.put(t1s[3],Double.valueOf(t2s[3]));
            }
            catch (NumberFormatException e){
            }
        }
        return map;
    }

    public static String getTimesLog(String s){
        String result = "";
        // The dot does not cross newlines, so this captures from "min" to the last "ms" on one
        // line, the form getTimes expects. No match gives "".
        Pattern pattern = Pattern.compile("min.*ms");
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()){
            result = matcher.group().trim();
        }
        return result;
    }
}
