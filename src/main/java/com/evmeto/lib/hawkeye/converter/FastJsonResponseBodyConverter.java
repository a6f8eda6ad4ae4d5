/*
 * Turns a Retrofit response body into T by reading a JSON envelope. The integer under codeKey must
 * be 0; the "data" value is then returned as raw text when T is String, or parsed by fastjson into
 * the target type. Any other code, a missing key or a parse error yields null, and the body is
 * closed once it has been read.
 */
package com.evmeto.lib.hawkeye.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evmeto.sdk.net.converter.FastJsonConfigProvider;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String dataKey = "data";
    private static final String msgKey = "msg";

    private Type type;
    private String codeKey;
    private Feature[] features;

    private static final Feature[] emptyFeatures = new Feature[0];

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    FastJsonResponseBodyConverter(Type type, String codeKey, Feature... features) {
        this.type = type;
        this.features = features;
        this.codeKey = codeKey;
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        if (responseBody == null) return null;
        //获取返回结果
        String json = responseBody.string();
        String data = "";
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt(codeKey);
            //处理结果
            if (code == 0) {
                // Android's org.json getString turns a nested value into its JSON text, so with
                // codeKey "code" the body {"code":0,"data":{"id":1}} gives data = {"id":1} for
                // fastjson below.
                data = obj.getString(dataKey);
            } else {
                // 非成功码时仍读取提示字段，缺失则按解析失败处理
                if (obj.has(msgKey)) {
                    obj.getString(msgKey);
                } else {
                    obj.getString(dataKey);
                }
                return null;
            }

            // String targets get the data text back directly, with no fastjson parsing.
            if(type == String.class){
                return (T)data;
            }else{
                // A null feature array is replaced by the shared empty one.
                return JSON.parseObject(data, type, FastJsonConfigProvider.getParserConfig(), JSON.DEFAULT_PARSER_FEATURE, this.features != null ? this.features : emptyFeatures);
            }

        } catch (Throwable e) {
            // 解析失败时返回null
        } finally {
            // Runs on every path after the body has been read, including the early null return for
            // a non-zero code.
            responseBody.close();
        }

        return null;
    }
}
