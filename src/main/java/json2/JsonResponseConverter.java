/*
 * Unwraps a JSON envelope from a Retrofit response body. It reads an integer status under a
 * caller-chosen key; when that status is 0, it returns the data field, either as raw text or
 * parsed with fastjson into the target type. Any other status becomes an IOException that carries
 * the msg field, or the data field when msg is absent. The body is read whole as a string and is
 * closed on every path.
 */
package json2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evmeto.sdk.net.converter.FastJsonConfigProvider;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public final class JsonResponseConverter<T> implements Converter<ResponseBody, T>{
    public Type type;
    public Feature[] features;
    /**
     * Name of the status field, read with getInt. A numeric string such as "0" is accepted, but a
     * non-numeric one throws and fails the conversion.
     */
    public String codeKey;
    public static final String MSG_KEY = "msg";
    public static final String DATA_KEY = "data";
    public static final Feature[] EMPTY_FEATURES = new Feature[0];
    public JsonResponseConverter(Type type, String codeKey, Feature... features) {
        this.type = type;
        this.features = features;
        this.codeKey = codeKey;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        if (value == null) {
            return null;
        }
        // The whole body is read into memory at once.
        String mstr = value.string();
        String dataStr = null;
        try {
            JSONObject jsonObject = new JSONObject(mstr);

            int errorCode = jsonObject.getInt(codeKey);
            // Only code 0 counts as success. Any other code, a missing key, or unparseable text
            // ends in an IOException.
            if (errorCode == 0) {
                // getString returns the data value as text, so an object or array becomes its JSON
                // string before fastjson parses it again. A missing data key throws.
                dataStr = jsonObject.getString(DATA_KEY);
                // Example: with codeKey "code", type String and body {"code":0,"data":{"a":1}},
                // the result is the text {"a":1} with no further parsing.
                if (type == String.class) {
                    return (T)dataStr;
                }

                // Parsing uses the shared parser config from FastJsonConfigProvider with the
                // default features plus any supplied ones. A null features array is replaced by
                // the empty one.
                return JSON.parseObject(dataStr, type, FastJsonConfigProvider.getParserConfig(),
                        JSON.DEFAULT_PARSER_FEATURE, features != null ? features : EMPTY_FEATURES);
            } else {
                String errMsg = null;
                if (jsonObject.has(MSG_KEY)) {
                    errMsg = jsonObject.getString(MSG_KEY);
                } else {
                    errMsg = jsonObject.getString(DATA_KEY);
                }

                throw new IOException(errMsg);
            }
        } catch (IOException e) {
            // IOExceptions, including the error built above, are rethrown unchanged. Any other
            // Throwable, such as a JSONException for a missing key, is wrapped in an IOException.
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            value.close();
        }
    }
}
