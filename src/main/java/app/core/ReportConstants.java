/*
 * Defines a task that, when executed, gathers one network request's result code, timings, host and
 * port, size, content, network type, device id, and success and failure counts into a map of short
 * string keys.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;

 public final class ReportConstants
 {
   public static final class ReportTask extends NamedTask {
     public final int code;
     public final long duration;
     public final HostPort hostPort;
     public final long elapsed;
     public final int size;
     public final String content;

     public final Context context;
     public final int successCount;
     public final int failCount;
     public final boolean checkedFlag;
     public final boolean fullCheck;
     public final IpCacheStore ipCache;

     public ReportTask(int code, long duration, HostPort hostPort, long elapsed, int size, String content, Context context, int successCount, int failCount, boolean checkedFlag, boolean fullCheck, IpCacheStore ipCache)
     {
       this.code = code;
       this.duration = duration;
       this.hostPort = hostPort;
       this.elapsed = elapsed;
       this.size = size;
       this.content = content;
       this.context = context;
       this.successCount = successCount;
       this.failCount = failCount;
       this.checkedFlag = checkedFlag;
       this.fullCheck = fullCheck;
       this.ipCache = ipCache;
     }

     @Override
     public final void execute()
     {
       HashMap cgi = new HashMap();
       cgi.put("B5", "1");
       // B20 and B10 are always sent as empty strings.
       cgi.put("B20", "");
       cgi.put("B10", "");
       cgi.put("B12", String.valueOf(this.code));
       cgi.put("B23", String.valueOf(this.duration));
       // A null host or content becomes an empty string, but hostPort itself must not be null.
       cgi.put("B3", StringUtils.nullToEmpty(this.hostPort.host));
       cgi.put("B11", String.valueOf(this.hostPort.port));
       cgi.put("B6", String.valueOf(this.elapsed));
       cgi.put("B7", String.valueOf(this.size));
       cgi.put("B8", StringUtils.nullToEmpty(this.content));
       cgi.put("B4", String.valueOf(ConnectivityUtils.getNetworkType(this.context)));
       cgi.put("B24", String.valueOf(DeviceId.getId()));

       cgi.put("B25", String.valueOf(this.successCount));
       cgi.put("B26", String.valueOf(this.failCount));

       // B9, B21 and B22 follow checkedFlag and fullCheck: not checked gives false, false and
       // notcheck; checked without a full check gives true, false and notcheck; checked with a
       // full check gives true, true and the current ConnectivityUtils.isEnabled result.
       String checkSuccess = "false";
       String connSuccess = "notcheck";
       if (this.checkedFlag) {
         if (this.fullCheck)
           connSuccess = ConnectivityUtils.isEnabled() ? "true" : "false";

         cgi.put("B9", "true");
         checkSuccess = this.fullCheck ? "true" : "false";
       } else {
         cgi.put("B9", "false");
       }
       cgi.put("B21", checkSuccess);
       cgi.put("B22", connSuccess);
     }
   }
 }
