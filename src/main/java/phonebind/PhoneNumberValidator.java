package phonebind;

import android.text.TextUtils;

/**
 * 手机号码验证工具类
 * 提供手机号码格式验证功能
 */
public class PhoneNumberValidator {
    /**
     * 验证手机号码是否有效
     * @param currCode 国家区号
     * @param phoneNum 手机号码
     * @return 是否有效
     */
    public static boolean isPhoneValid(String currCode, String phoneNum) {
        boolean isValid = false;
        
        // Only the length is checked: exactly 11 characters for code "86", more than one
        // otherwise. phoneNum must not be null.
        if (isChinaRegion(currCode)) {
            if (phoneNum.length() == 11) {
                isValid = true;
            }
        } else {
            if (phoneNum.length() > 1) {
                isValid = true;
            }
        }
        
        return isValid;
    }
    
    /**
     * 检查是否为中国区号
     * @param code 国家区号
     * @return 是否为中国区号
     */
    public static boolean isChinaRegion(String code) {
        return TextUtils.equals(code, "86");
    }
}
