/*
 * Builds JSON strings and parameter maps for reporting with fastjson, some keyed to the current
 * search keyword held in SearchConstants.
 */
package live.route;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import search3.SearchConstants;

public class ReportUtils {

    /**
     * 拼接json格式字符串
     *
     * @param pos      位置
     * @param rid      房间id
     * @param keyword  关键字
     * @param sot      排序模式
     * @param classify 分类id
     * @param isFc     is_fc 参数
     * @return 返回拼接字符串
     */
    public static String buildRecommendParams(int pos, String rid, String keyword, int sot, String classify, boolean isFc) {
        Map<String, String> map = new HashMap<>();
        map.put("pos", String.valueOf(pos));
        map.put("rid", rid);
        map.put("kv", keyword);
        // is_hit is 1 for positions up to 5 and 0 beyond, so pos 5 gives 1 and pos 6 gives 0.
        map.put("is_hit", String.valueOf(pos > 5 ? 0 : 1));
        map.put("sot", String.valueOf(sot));
        map.put("s_classify", classify);
        map.put("is_fc", isFc ? "1" : "0");
        // Read from shared static state at call time, not from the arguments.
        map.put("sid", SearchConstants.keyword);
        return JSON.toJSONString(map);
    }

    public static void setDebug(boolean b) {
    }

    public static String buildParams(String... params) {

        String currentKey = "";
        if (params == null || params.length == 0) {
            return currentKey;
        }
        Map<String, String> map = new HashMap<>();
        // Odd positions are keys and even positions are values, so ("a","1","b","2") gives
        // {"a":"1","b":"2"}. A trailing key without a value is dropped, and a repeated key keeps
        // its last value.
        for (int i = 1; i <= params.length; i++) {
            if (i % 2 == 1) {
                currentKey = params[i - 1];
            } else {
                map.put(currentKey, params[i - 1]);
            }
        }

        return JSON.toJSONString(map);
    }

    public static String toJsonParams(Map map) {
        // A null or empty map yields an empty string, matching buildParams.
        if (map == null || map.size() == 0) {
            return "";
        }
        return JSON.toJSONString(map);
    }

    public static void buildEventParams(String keyword, int type, String onlineSortValue, String roomId, int position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sid", keyword);
        hashMap.put("s_type", String.valueOf(type));
        if (type == 5) {
            hashMap.put("iw", onlineSortValue);
        }
        hashMap.put("kv", roomId);
        // iw is added only for type 5, and pos only for types 3 to 5. pos is shifted to one-based,
        // so position 0 is reported as "1".
        if (type == 3 || type == 4 || type == 5) {
            hashMap.put("pos", String.valueOf(position + 1));
        }
    }


    public static void reportClassify(int type, String rid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sid", SearchConstants.keyword);
        hashMap.put("s_classify", String.valueOf(type));
        hashMap.put("kv", rid);
    }

    public static void reportClassifyWithNum(int type, String rid, int pos) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sid", SearchConstants.keyword);
        // Uses the same keys as reportClassify plus r_num, which holds pos unchanged, without the
        // one-based shift used in buildEventParams.
        hashMap.put("r_num", String.valueOf(pos));
        hashMap.put("s_classify", String.valueOf(type));
        hashMap.put("kv", rid);
    }

}
