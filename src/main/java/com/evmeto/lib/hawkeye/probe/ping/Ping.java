/*
 * Builds the text of a ping shell command from a host, a probe count and an interval in seconds.
 * PingBuilder gathers the values and builder() copies them into a Ping. format() rejects an empty
 * host, clamps the count and omits the interval flag when it is zero.
 */
package com.evmeto.lib.hawkeye.probe.ping;

import android.text.TextUtils;

public class Ping {

    public String host;
    public int count;  // 默认4
    public double secondTime; // 单位： 秒
    public Ping(PingBuilder builder){
        host = builder.host;
        count = builder.count;
        secondTime = builder.secondTime;
    }

    public String format() {
        if(TextUtils.isEmpty(host)){
            throw new IllegalStateException("host is null");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("ping");
        builder.append(" ");

        // Clamps the count and writes it back to the field: 0 or -3 become 4, 15 becomes 10, and 7
        // stays 7.
        if(count<=0){
            count = 4;  // 默认4次
        }
        else if(count>10){
            count = 10; // 最多10次
        }
        builder.append("-c");
        builder.append(" ");
        builder.append(count);
        builder.append(" ");

        // Example: host "a", count 0 and secondTime 0.5 give "ping -c 4 -i 0.5 a".
        if(secondTime!=0){
            builder.append("-i");
            builder.append(" ");
            builder.append(secondTime);
            builder.append(" ");
        }
        builder.append(host);
        return builder.toString();
    }

    public static class PingBuilder{
        public String host;
        public int count;
        public double secondTime;

        public PingBuilder(String host){
            this.host = host;
        }

        public Ping builder(){
            return new Ping(this);
        }

        public PingBuilder setCount(int count){
            this.count = count;
            return this;
        }

        public PingBuilder setSecondTime(double secondTime){
            this.secondTime = secondTime;
            return this;
        }
    }


}
