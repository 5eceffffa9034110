/*
 * Phone-number check; String.matches requires the whole text to fit the pattern, so any extra
 * characters fail.
 */
package com.zallenix.utils;

public class RegexValidateUtil {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
