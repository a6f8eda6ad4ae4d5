package app.util;

/**
 * Phone number checks for the bind-phone screens.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
