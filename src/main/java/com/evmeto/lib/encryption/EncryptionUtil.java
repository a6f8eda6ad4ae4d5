/*
 * Assembles request URLs from a path string and two maps of parameters. The two build methods add
 * fixed aid and client_sys entries plus a time value to the common map. They then flatten both
 * maps into parallel key and value arrays and pass them, with the static encryptVersion and a
 * fixed flag, to MakeUrlClient, which produces the final string. buildQueryUrl instead
 * concatenates a plain query string itself, without MakeUrlClient.
 */
package com.evmeto.lib.encryption;

import android.content.Context;

import com.evmeto.lib.http.MakeUrlClient;
import com.orhanobut.logger.MasterLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EncryptionUtil
{
    /**
     * Passed unchanged as the last argument to every MakeUrlClient call made here.
     */
    private static final int defaultFlag = 0x01;

    /**
     * Public and mutable; whatever value it holds when a build method runs is what MakeUrlClient
     * receives.
     */
    public static int encryptVersion = 0;

    /**
     * Synchronized on the class, so this and buildEncodedUrl never run at the same time; device is
     * stored as given under the time key.
     */
    public static synchronized String buildUrl(Context context, String paramString, Map<String, String> commonParams, Map<String, String> params, String device)
    {
        String url = null;

        // A null map is replaced, but a non-null map is written into, so the caller's own map
        // keeps the three added entries afterward.
        if (commonParams == null)
        {
            commonParams = new HashMap<>();
        }

        commonParams.put("aid", EncryptionConstants.AID);
        commonParams.put("client_sys", EncryptionConstants.CLIENT_SYS);

        // put overwrites, so a caller-supplied aid, client_sys or time is replaced rather than
        // sent twice.
        commonParams.put("time", device);

        String[] commonKeys = new String[commonParams.size()];

        String[] commonValues = new String[commonParams.size()];
        Set<String> commonKeySet = commonParams.keySet();
        Iterator<String> iterator = commonKeySet.iterator();

        // Keys and values share one index, so commonValues[i] always belongs to commonKeys[i];
        // their order is whatever order the map's key set iterates in.
        int index = 0;
        while (iterator.hasNext())
        {
            commonKeys[index] = iterator.next();
            commonValues[index] = commonParams.get(commonKeys[index]);
            index = index + 1;
        }

        String[] keys = null;
        String[] arrayValueObject = null;

        // With a null or empty params map both arrays stay null, not empty, when passed on.
        if (params != null && params.size() > 0)
        {
            int size = params.size();
            keys = new String[size];
            arrayValueObject = new String[size];
            Set<String> keySet = params.keySet();
            Iterator<String> iter = keySet.iterator();
            index = 0;
            while (iter.hasNext())
            {
                keys[index] = iter.next();
                arrayValueObject[index] = params.get(keys[index]);
                index = index + 1;
            }
        }
        url = MakeUrlClient.getInstance().makeUrl(context, paramString, commonKeys, commonValues, keys, arrayValueObject, encryptVersion, defaultFlag);

        return url;
    }

    /**
     * Works like buildUrl except that time comes from a long, each common value is URL-encoded
     * first, and makeEncodedUrl is called; values in params are not encoded here.
     */
    public static synchronized String buildEncodedUrl(Context context, String paramString, Map<String, String> commonParams, Map<String, String> params, long device)
    {
        String url = null;

        if (commonParams == null)
        {
            commonParams = new HashMap<String, String>();
        }

        commonParams.put("aid", EncryptionConstants.AID);
        commonParams.put("client_sys", EncryptionConstants.CLIENT_SYS);

        commonParams.put("time", String.valueOf(device));

        String[] commonKeys = new String[commonParams.size()];

        String[] commonValues = new String[commonParams.size()];
        Set<String> commonKeySet = commonParams.keySet();
        Iterator<String> iterator = commonKeySet.iterator();

        int index = 0;
        while (iterator.hasNext())
        {
            commonKeys[index] = iterator.next();
            // The one-argument URLEncoder.encode uses the platform default charset and turns a
            // space into '+', e.g. "a b" becomes "a+b"; every common value must be non-null to be
            // encoded.
            commonValues[index] = URLEncoder.encode(commonParams.get(commonKeys[index]));
            index = index + 1;
        }

        String[] keys = null;
        String[] arrayValueObject = null;

        if (params != null && params.size() > 0)
        {
            int size = params.size();
            keys = new String[size];
            arrayValueObject = new String[size];
            Set<String> keySet = params.keySet();
            Iterator<String> iter = keySet.iterator();
            index = 0;
            while (iter.hasNext())
            {
                keys[index] = iter.next();
                arrayValueObject[index] = params.get(keys[index]);
                index = index + 1;
            }
        }
        url = MakeUrlClient.getInstance().makeEncodedUrl(context, paramString, commonKeys, commonValues, keys, arrayValueObject, encryptVersion, defaultFlag);
        MasterLog.info("ZC_EN", "url2:" + url);
        return url;
    }

    public static String buildQueryUrl(String paramString, Map<String, String> args)
    {
        // No separator is added between paramString and the first pair, so the caller supplies any
        // '?'; e.g. "x?" with {a=1} gives "x?a=1&client_sys=" followed by CLIENT_SYS, with nothing
        // encoded.
        StringBuilder baseUrl = new StringBuilder(paramString);
        if (args != null && args.size() > 0) {
            for(String arg : args.keySet()){
                baseUrl.append(arg);
                baseUrl.append("=");
                baseUrl.append(args.get(arg));
                baseUrl.append("&");
            }
        }
        // Appended last, which also follows the trailing '&' left by the loop; with no args it
        // comes straight after paramString.
        baseUrl.append("client_sys=" + EncryptionConstants.CLIENT_SYS);
        return baseUrl.toString();
    }

    /**
     * Returns the same singleton the build methods call.
     */
    public static MakeUrlClient getUrlClient()
    {
        return MakeUrlClient.getInstance();
    }
}
