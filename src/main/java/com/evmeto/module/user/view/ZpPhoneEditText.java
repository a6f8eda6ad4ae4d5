/*
 * Formats a phone number as it is typed: while formatting is on, each change rebuilds the text
 * with spaces after the third and eighth characters, and the cursor follows the added or removed
 * space. The filter from setEnable344 blocks typed spaces and newlines and caps the total length;
 * turning formatting off replaces it with a plain 11-character limit. getPhoneText returns the
 * value with all whitespace removed, and the nested filter limits text by display width.
 */
package com.evmeto.module.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZpPhoneEditText extends CleanableEditText implements TextWatcher {
    public static final int FIRST_GROUP_END = 4;//第一个空格后的长度
    public static final int FIRST_GAP_INDEX = 3;//第一位空格位置
    public static final int SECOND_GROUP_END = 9;//第二个空格后的长度
    public static final int SECOND_GAP_INDEX = 8;//第二位空格位置
    public static final int MAX_LENGTH = 30;

    /**
     * Read by onTextChanged. Field initialisers run after the superclass constructor, so any text
     * set during that constructor sees false and is not formatted.
     */
    public boolean formatEnabled = true;

    public ZpPhoneEditText(Context context) {
        super(context);
        initFormat();
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormat();
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFormat();
    }


    private void initFormat() {
        setEnable344(true);
    }

    public String getPhoneText() {
        return stripWhitespace(getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps TextView's own handling; the same signature also satisfies TextWatcher.
        super.onTextChanged(s, start, before, count);
        //非344格式化输入,不处理
        if (!formatEnabled) {
            return;
        }
        if (s == null || s.length() == 0) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are kept only at the two gap positions and dropped elsewhere. Whenever
                // the rebuilt text reaches length 4 or 9 without a space before its last
                // character, one is inserted there, so typing "1381" gives "138 1".
                if (i == FIRST_GAP_INDEX || i == SECOND_GAP_INDEX || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    if (sb.length() == FIRST_GROUP_END || sb.length() == SECOND_GROUP_END) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }

            // The setText below calls this method again, and that second pass rebuilds identical
            // text, which stops the recursion.
            if (!sb.toString().equals(s.toString())) {
                // Cursor trace for typing the fourth digit: start is 3 and before is 0, so index
                // begins at 4. sb.charAt(3) is the new space, so index becomes 5, just after the
                // digit. When a character was removed (before is 1), the cursor steps back
                // instead.
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                setText(sb.toString());
                setSelection(index > sb.length() ? sb.length() : index);
            }
        } catch (Exception e) {
            // If any exception is thrown, the text stays as entered.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEnable344(boolean enable344) {
        formatEnabled = enable344;
        if (enable344) {
            setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The whole insertion is checked against the existing length, so a paste that
                    // would pass 13 characters (11 plus two group spaces) is rejected outright,
                    // not trimmed.
                    boolean isLimited = (source.length() + (TextUtils.isEmpty(dest) ? 0 : dest.length()) <= 13);
                    if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || !isLimited)
                        return "";
                    // Returning null accepts the source unchanged, while "" drops it.
                    return null;
                }
            }});
        } else {
            // setFilters replaces the whole array, so this also removes the formatting filter.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    /**
     * Limits text by width against maxWidth, counting chars below 128 as 1 and all others as 2.
     */
    public static class DoubleWidthLengthFilter implements InputFilter {

        public int maxWidth;

        public DoubleWidthLengthFilter(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destLength = TextUtils.isEmpty(dest) ? 0 : dest.length();
            int nowLength = 0, currentLength = 0;
            for (int i = 0; i < destLength; i++) {
                char c = dest.charAt(i);
                currentLength += c < 128 ? 1 : 2;
            }

            // 被替换部分的宽度
            if ((dstart != 0 || dend != dest.length()))
            {
                for (int i = dstart; i < dend; i++) {
                    char c = dest.charAt(i);
                    nowLength += c < 128 ? 1 : 2;
                }
            } else {
                nowLength = currentLength;
            }

            // The width kept from dest is its total minus the replaced range dstart..dend; when
            // the whole text is replaced, this is zero.
            nowLength = currentLength - nowLength;
            int allowLength = maxWidth - nowLength;
            if (allowLength > 0) {
                int sourceLength = TextUtils.isEmpty(source) ? 0 : source.length();
                currentLength = 0;
                // Example: with maxWidth 10 and dest "abcd" (insertion at the end), the allowance
                // is 6. Three width-2 characters fit, and a fourth is cut off by returning the
                // prefix before it.
                for (int i = start; i < sourceLength; i++) {
                    char c = source.charAt(i);
                    currentLength += c < 128 ? 1 : 2;
                    if (currentLength > allowLength) {
                        return source.subSequence(start, i);
                    }
                }
                return null;
            } else {
                // No room is left, so the whole insertion is rejected.
                return "";
            }
        }

    }

    private String stripWhitespace(String src) {
        String dest = "";
        if (null != src) {
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(src);
            // \s* also matches the empty string, so find succeeds on every non-null input and
            // replaceAll removes each whitespace run; null yields "".
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }
}
