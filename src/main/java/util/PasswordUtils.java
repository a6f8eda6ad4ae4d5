package util;

/**
 * Rates a password by how many kinds of characters it mixes (digits, lower case, upper case,
 * others): "1" one kind, "2" two kinds, "3" three or more.
 */
public class PasswordUtils {

    public static String getPasswordStrength(String password) {
        boolean digit = false, lower = false, upper = false, other = false;
        if (password != null) {
            for (char c : password.toCharArray()) {
                if (Character.isDigit(c)) {
                    digit = true;
                } else if (Character.isLowerCase(c)) {
                    lower = true;
                } else if (Character.isUpperCase(c)) {
                    upper = true;
                } else {
                    other = true;
                }
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return String.valueOf(Math.max(1, Math.min(3, kinds)));
    }
}
