package com.project.aimotech.scaner.util;

public class VerifyUtil {

    public static String vcUpcA(String str) {
        return vcBarcode(str, 12);
    }

    public static String vcEan8(String str) {
        return vcBarcode(str, 8);
    }

    public static String vcEan13(String str) {
        return vcBarcode(str, 13);
    }

    /**
     * Truncates or zero-pads the input to maxLength - 1 digits and appends the check digit.
     * Returns null if the input contains non-digit characters.
     */
    public static String vcBarcode(String str, int maxLength) {
        // Example: vcEan8("123") pads to "1230000"; 3*(1+3+0+0)=12 plus 2+0+0=2 gives 14, so the
        // check digit is 6 and the result is "12300006".
        int vc = -1;
        if (str.length() >= maxLength) {
            // Longer input loses its tail, including any check digit it had; that digit is
            // recomputed.
            vc = getVc((maxLength % 2 == 0 ? "0" : "") + str.substring(0, maxLength - 1));
        } else {
            StringBuilder builder = new StringBuilder(str);
            for (int k = str.length(); k < maxLength - 1; k++) {
                builder.append("0");
            }
            str = builder.toString();
            vc = getVc((maxLength % 2 == 0 ? "0" : "") + str);
        }
        if (vc < 0) {
            return null;
        }
        // After padding, str is maxLength - 1 long, so only longer input needs cutting.
        if (str.length() >= maxLength) {
            return str.substring(0, maxLength - 1) + vc;
        } else {
            return str + vc;
        }
    }

    /**
     * Computes the check digit with weight 1 for even and 3 for odd indices,
     * or returns -1 if a character is not a digit.
     */
    public static int getVc(String str) {
        int even = 0;
        int old = 0;
        // Example: "12345" gives 1+3+5=9 and 3*(2+4)=18; 27 leaves remainder 7, so 3. Empty input
        // yields 0.
        for (int i = 0; i < str.length(); i++) {
            if (i % 2 != 0) {
                try {
                    old += Integer.parseInt(str.substring(i, i + 1));
                } catch (Exception e) {
                    return -1;
                }
            } else {
                try {
                    even += Integer.parseInt(str.substring(i, i + 1));
                } catch (Exception e) {
                    return -1;
                }
            }
        }
        int sum = even + 3 * old;
        int remainder = sum % 10;
        if (remainder == 0) {
            return 0;
        } else {
            return 10 - remainder;
        }
    }
}
