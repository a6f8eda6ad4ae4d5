/*
 * Static string helpers for HTML stripping, phone masking, Base64 and URL encoding, query-string
 * parsing, null and blank checks, and trimming of decimal zeros. None of them share state apart
 * from the compiled BLANK_OR_NULL_PATTERN.
 */
package app.util;

import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 轻量级字符串帮助类.
 */
public class StringUtils {
    /**
     * 去除html标签
     *
     * @param htmlStr 带html的字符串
     */
    public static String htmlToText(String htmlStr){
        if (TextUtils.isEmpty(htmlStr)) {
            return "";
        }
        // Trims the input before parsing, and String.valueOf turns the Spanned result into plain
        // text without tags.
        return String.valueOf(Html.fromHtml(htmlStr.trim()));
    }

    /**
     * 手机号中间保护
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Only 11-character input is masked, at indices 3 to 8: "12345678901" becomes
        // "123******01". Any other length comes back unchanged.
        if (phone.length() == 11) {
            char[] phoneChars = phone.toCharArray();
            for (int i = 3; i < 9; i++) {
                phoneChars[i] = '*';
            }
            phone = String.valueOf(phoneChars);
        }
        return phone;
    }

    /**
     * Base64编码
     */
    public static String base64Encode(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // NO_WRAP keeps the output on one line; both directions use UTF-8 bytes.
                return new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP),
                        "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Base64解码
     */
    public static String base64Decode(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return new String(Base64.decode(str, Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // With no "?", indexOf is -1, so the whole string is parsed as the query.
        String query = url.substring(url.indexOf("?") + 1, url.length());

        if (query == null) {
            return params;
        }
        String[] pairs = query.split("[&]");
        for (String param : pairs) {
            // "a=1&b&c=" gives a→"1", b→"" and c→"", because split drops trailing empty strings.
            // Only the first value after the key is kept, so "d=x=y" maps d to "x", and a repeated
            // key keeps its last value.
            String[] keyValue = param.split("[=]");
            if(keyValue.length > 1){
                params.put(keyValue[0], keyValue[1]);
            }else{
                if(!"".equals(keyValue[0])){
                    params.put(keyValue[0],"");
                }
            }
        }
        return params;
    }

    /**
     * 为null、空白或为"null"时返回true
     */
    public static boolean isEmptyOrNull(String str) {
        // Only the exact lowercase "null" counts, so " null " and "NULL" return false, unlike
        // matchesNullPattern.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * Anchored at both ends: optional whitespace, an optional case-insensitive "null", then
     * optional whitespace. So " NuLl " and "   " match, but "nullx" does not.
     */
    public static Pattern BLANK_OR_NULL_PATTERN = Pattern.compile("(^(\\s)*(((n|N)(u|U)(l|L)(l|L)))?(\\s)*$)");

    /**
     * 是否为空、空白或"null"(不区分大小写)
     */
    public static boolean matchesNullPattern(String src) {
        if (src == null || src.length() == 0) {
            return true;
        }
        Matcher matcher = BLANK_OR_NULL_PATTERN.matcher(src);
        return matcher.find(0);
    }
    /**
     * 去掉小数末尾多余的零
     */
    public static String trimTrailingZeros(String srcPrice) {
        if(TextUtils.isEmpty(srcPrice)){
            return "";
        }
        // Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5",
        // and "3.000" becomes "3." and then "3". "100" is left alone, so its zeros survive.
        if (srcPrice.indexOf(".") > 0) {
            srcPrice = srcPrice.replaceAll("0+?$", "");// 去掉后面无用的零
            srcPrice = srcPrice.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return srcPrice;
    }

    /**
     * 去掉字符串中的[room=标记和最后的]
     */
    public static String removeBracketSegment(String src, String pattern) {
        CharSequence input = src;
        if(TextUtils.isEmpty(src)||TextUtils.isEmpty(pattern)){
            return "";
        }
        // Input without a "[" before the last "]" comes back unchanged.
        if(src.indexOf("[")==-1||src.indexOf("[")>=src.lastIndexOf("]")){
            return input.toString();
        }
        Pattern regex;
        try{
            int inLength = input.length();
            int startIndex=0,endIndex=0;
            regex=Pattern.compile("["+pattern+"]*+", Pattern.CASE_INSENSITIVE);
            regex.matcher(new StringBuffer(input));
            Matcher matcher=regex.matcher(src);
            while(matcher.find()){
                if(matcher.group().contains("[room=")){
                    startIndex=matcher.end();
                };
                if(matcher.group().contains("]")){
                    endIndex=matcher.end()-matcher.group().length()+1;
                };
            }
            // Splices out the six characters before startIndex and the character at endIndex - 1.
            // When no match has set the indices, the negative substring throws and the catch
            // returns src unchanged.
            src=src.substring(0, startIndex-6)+ src.substring(startIndex, endIndex-1)+src.substring(endIndex,inLength);//去掉buffer中的[room=]和最后一个]
        }catch(Exception ex){
        }
        return src;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * URL-encodes a query value (UTF-8) for parameters declared as already encoded; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+".
            return java.net.URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
