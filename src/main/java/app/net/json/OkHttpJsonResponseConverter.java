/*
 * Converts an OkHttp ResponseBody into the target type with fastjson and is the response converter
 * JsonConverterFactory hands out. If errorKey equals no_code, ignoring case, the entire body is
 * the payload. Otherwise the body must be a JSON object whose errorKey field is 0, the payload is
 * read from its data field, and any other code is thrown as a ServerException. String targets
 * receive raw text, a parameterized FlaggedValue is filled from its first type argument, and other
 * types are parsed directly. The finally block closes the body after it has been read.
 */
package app.net.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import jsonconfig.JsonConfigProvider;

import net.dralafen.FlaggedValue;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import restclient.Converter2;

/**
 * json数据转响应实体
 */
public final class OkHttpJsonResponseConverter<T> implements Converter2<ResponseBody, T> {
    public static final String MSG_KEY = "msg";
    public static final String DATA_KEY = "data";
    public static final Feature[] EMPTY_FEATURES = new Feature[0];
    /**
     * Envelope status field name, or no_code for a body without an envelope; when null, getInt
     * fails and the error comes out as a TransformException.
     */
    public String errorKey;
    public Type type;
    public Feature[] features;

    public OkHttpJsonResponseConverter(Type type, String errorKey, Feature... features) {
        this.type = type;
        this.features = features;
        this.errorKey = errorKey;
    }

    /**
     * Only a ParameterizedType whose raw type is FlaggedValue qualifies, for example
     * FlaggedValue<Room>; the bare FlaggedValue class goes down the plain-type branch.
     */
    private boolean isResultType(Type type) {
        return type instanceof ParameterizedType &&
                ((ParameterizedType) type).getRawType() == FlaggedValue.class;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        if (value == null) {
            return null;
        } else {
            // Happens outside the try, so an IOException while reading is not converted and the
            // finally block is not reached.
            String response = value.string();
            try {
                if ("no_code".equalsIgnoreCase(errorKey)) {
                    if (type == String.class) {
                        return (T) response;
                    } else {
                        if (!isResultType(type)) {
                            return JSON.parseObject(response, type,
                                    JsonConfigProvider.getParserConfig(),
                                    JSON.DEFAULT_PARSER_FEATURE,
                                    features != null ? features : EMPTY_FEATURES);
                        } else {
                            Object data = JSON.parseObject(response, ((ParameterizedType) type).getActualTypeArguments()[0],
                                    JsonConfigProvider.getParserConfig(),
                                    JSON.DEFAULT_PARSER_FEATURE,
                                    features != null ? features : EMPTY_FEATURES);
                            // The first constructor argument is false on each wrap in this
                            // converter, with the parsed object as the second.
                            return (T) new FlaggedValue(false, data);
                        }
                    }

                } else {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.getInt(errorKey);
                    if (errorCode == 0) {
                        // For example, errorKey code with body {"code":0,"data":"ok"} and a String
                        // target returns ok; without a data key getString throws and the catch
                        // turns it into a TransformException.
                        String data = object.getString(DATA_KEY);
                        if (type == String.class) {
                            return (T) data;
                        } else {
                            if (!isResultType(type)) {
                                return JSON.parseObject(data, type,
                                        JsonConfigProvider.getParserConfig(),
                                        JSON.DEFAULT_PARSER_FEATURE,
                                        features != null ? features : EMPTY_FEATURES);
                            } else {
                                Object parsed = JSON.parseObject(data, ((ParameterizedType) type).getActualTypeArguments()[0],
                                        JsonConfigProvider.getParserConfig(),
                                        JSON.DEFAULT_PARSER_FEATURE,
                                        features != null ? features : EMPTY_FEATURES);
                                return (T) new FlaggedValue(false, parsed);
                            }
                        }
                    } else {
                        // Prefers msg and falls back to data, so {"error":3,"msg":"m","data":"d"}
                        // throws ServerException(3, m, d); if both keys are absent, getString
                        // throws here first and that failure becomes a TransformException.
                        String msg = object.has(MSG_KEY) ? object.getString(MSG_KEY) : object.getString(DATA_KEY);
                        String dataStr = object.optString(DATA_KEY);
                        throw new ServerException(errorCode, msg, dataStr);
                    }
                }
            } catch (Throwable t) {
                // ServerException is rethrown as it is so the server code reaches the caller;
                // every other throwable, Errors included, is replaced by a TransformException made
                // from its message and its cause rather than the throwable itself.
                if (t instanceof ServerException) {
                    throw (ServerException) t;
                } else {
                    throw new TransformException(t.getMessage(), t.getCause());
                }
            } finally {
                value.close();
            }
        }
    }
}
