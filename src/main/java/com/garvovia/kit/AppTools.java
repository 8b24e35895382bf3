/*
 * Text checks used by the input forms.
 */
package com.garvovia.kit;

public class AppTools {
    public static boolean isEmpty(String text) {
        // Whitespace counts as empty: "  " gives true.
        return text == null || text.trim().isEmpty();
    }

    /**
     * An 11-digit mainland China mobile number.
     */
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit: 13800000000 passes, 12800000000 fails on the
        // second digit.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
