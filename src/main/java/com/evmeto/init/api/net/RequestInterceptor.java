/*
 * Adds client identity and a request signature to each outgoing OkHttp call. intercept appends a
 * client_sys query parameter and sets device, aid, channel, User-Agent, time and auth headers.
 * signRequest produces the auth value by gathering the original request's path, query parameters
 * and form fields and passing them, with the current time, to computeSignature, which hands the
 * signing to MakeUrlClient. The same seconds value goes into both the time header and the
 * signature.
 */
package com.evmeto.init.api.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.orhanobut.logger.MasterLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    /**
     * Sent as the aid header; when null or empty the header is android1 instead.
     */
    private String aid;

    public RequestInterceptor() {
    }

    public RequestInterceptor(String aid) {
        this.aid = aid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Unix time in seconds, shared by the time header and the signature so both carry one
        // value.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Request originRequest = chain.request();
        HttpUrl newHttpUrl = originRequest
                .url()
                .newBuilder()
                .addQueryParameter("client_sys", "android")
                .build();
        // Signs the original request, so the client_sys query added above is not among the
        // collected parameters; computeSignature sets client_sys itself.
        String auth = signRequest(originRequest,time);
        Request newRequest = originRequest
                .newBuilder()
                .url(newHttpUrl)
                .addHeader("User-Device", buildDeviceHeader())
                .addHeader("aid",TextUtils.isEmpty(aid)?"android1":aid)
                .addHeader("channel", DYManifestUtil.getChannelId())
                .addHeader("User-Agent", buildUserAgent())
                .addHeader("time",time)
                .addHeader("auth",auth)
                .build();
        return chain.proceed(newRequest);
    }

    private String buildUserAgent() {
        String mode = "";
        try {
            mode = URLEncoder.encode(Build.MODEL, "utf-8");
        }catch (Exception e){
            MasterLog.logException(e);
        }

        String version = "";
        try{
            version = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
        }catch (Exception e){
            MasterLog.logException(e);
        }

        // Model and release are URL-encoded, so a space in the model becomes a plus sign; a part
        // that fails to encode stays empty.
        return "android/" + DYAppUtils.getVersionName() + " (android " + version + "; ; " + mode + ")";
    }

    private String signRequest(Request request,String time){
        Map<String,String> query = new HashMap<>();
        Map<String,String> body = new HashMap<>();
        collectQueryParams(request,query);
        collectBodyParams(request,body);
        StringBuilder sb = new StringBuilder();
        // Joins path segments with slashes and turns the final slash into a question mark, so
        // /venus/config/checkUpdate becomes venus/config/checkUpdate?.
        for(String path : request.url().pathSegments()){
            sb.append(path).append("/");
        }
        if (sb.length() != 0){
            sb.replace(sb.length() - 1,sb.length(),"?");
        }
        String auth = computeSignature(DYEnvConfig.application,sb.toString(),query,body,time);
        return auth;
    }

    private void collectQueryParams(Request request, Map<String,String> container) {
        HttpUrl url = request.url();
        if (url != null) {
            Set<String> names = url.queryParameterNames();
            for (String str : names) {
                // The map holds one value per name, so a repeated query name keeps only its first
                // value.
                container.put(str, url.queryParameter(str));
            }
        }
    }


    //multipart请求的参数值暂不参与签名
    private void collectBodyParams(Request request, Map<String,String> container){
        RequestBody body = request.body();
        if(body != null) {
            // Form bodies contribute every field; a repeated field name keeps its last value.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                int length = formBody.size();
                for (int i = 0; i < length; i++) {
                    container.put(formBody.name(i), formBody.value(i));
                }
            }else if(body instanceof MultipartBody){
                List<MultipartBody.Part> parts = ((MultipartBody) body).parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        if(isFormType(part.body().contentType())){
                            //若没有header的情况下，返回Null，因为进行签名的field都是从header上解析出来的，因此不影响
                            Headers headers = part.headers();
                            // Part headers may be null, in which case the part adds nothing.
                            String formFiledKey = headers == null?null:headers.get("Content-Disposition");
                            if (formFiledKey != null && formFiledKey.contains("form-data; name=")) {
                                String key = parseFormFieldName(formFiledKey);
                                String value = getPartValue(part);
                                if(key != null && value != null){
                                    container.put(key,value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //暂不解析part的值
    private String getPartValue(MultipartBody.Part part){
        return null;
    }

    private String parseFormFieldName(String formFieldHeader){
        // Takes the text after the first equals sign and drops its first and last characters, so
        // form-data; name="title" gives title, while a quoted empty name gives null.
        String[] split = formFieldHeader.split("=");
        String formName = split.length>1?split[1]:null;
        if(formName != null && formName.length() > 0){
            int endIndex = formName.length()-1;
            if(endIndex > 1) {
                formName = formName.substring(1, endIndex);
            }else {
                formName = null;
            }
        }else{
            formName = null;
        }
        return formName;
    }

    private boolean isFormType(MediaType mediaType) {
        // A missing media type counts as form data, so parts without a Content-Type are still
        // examined.
        return (mediaType != null && mediaType.subtype() != null && mediaType.subtype().contains("form")) || mediaType == null;
    }

    private String buildDeviceHeader(){
        // Joins the device UUID and version name as <uuid>|v<versionName>, then Base64-encodes it
        // with NO_WRAP so the header value has no line breaks.
        String device_hash = DYUUIDUtils.getUuid() + "|v" + DYAppUtils.getVersionName();
        return new String(Base64.encode(device_hash.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Synchronized, so only one signature is computed at a time. aid, client_sys and time
     * overwrite request values of the same names. The signed aid comes from ElsaTixEncryptionUtils,
     * not from the aid field used for the header.
     */
    private synchronized String computeSignature(Context context,String host,Map<String,String> args,Map<String,String> bodys,String time) {
        if(args == null){
            args = new HashMap<>();
        }
        args.put("aid", ElsaTixEncryptionUtils.getAid());
        args.put("client_sys", ElsaTixEncryptionUtils.clientSys);
        args.put("time", time);
        // Keys and values go into parallel arrays in the map's iteration order, so index i of
        // keyList pairs with index i of valueList.
        String[] keyList = new String[args.size()];
        String[] valueList = new String[args.size()];
        int index = 0;
        for (String key : args.keySet()) {
            keyList[index] = key;
            valueList[index] = args.get(key);
            index++;
        }
        // The form arrays stay null when there are no body fields, and MakeUrlClient then receives
        // null for both.
        String[] formKeyList = null;
        String[] formValueList = null;
        if (bodys != null && bodys.size() > 0) {
            formKeyList = new String[bodys.size()];
            formValueList = new String[bodys.size()];
            int formIndex = 0;
            for (String key : bodys.keySet()) {
                formKeyList[formIndex] = key;
                formValueList[formIndex] = bodys.get(key);
                formIndex++;
            }
        }

        return MakeUrlClient.getInstance().getEncodedUrl(context, host, keyList, valueList, formKeyList, formValueList, ElsaTixEncryptionUtils.getSignKey(), 1);
    }


}
