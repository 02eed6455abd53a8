/*
 * Spells an int in Chinese numerals. It splits the magnitude into four-digit sections and walks
 * them from the highest, writing each nonzero digit with its place unit and the section's unit.
 * Each run of skipped zeros is said as a single 零.
 */
package com.project.aimotech.basiclib.util;

public class NumberUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};
    private static final int[] POWERS = {1, 10, 100, 1000};

    /**
     * 数字转中文数字，如 1 为"一"，10 为"十"，21 为"二十一"，105 为"一百零五"，10001 为"一万零一"
     */
    public static String toChinese(int number) {
        // Widened to long so that negating Integer.MIN_VALUE cannot overflow. Three four-digit
        // sections cover every int magnitude.
        long n = number;
        if (n == 0) {
            return DIGITS[0];
        }
        StringBuilder builder = new StringBuilder();
        if (n < 0) {
            builder.append("负");
            n = -n;
        }
        // groups of four digits from the lowest: units, 万, 亿
        int[] sections = new int[SECTIONS.length];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = (int) (n % 10000);
            n /= 10000;
        }
        boolean started = false;
        boolean zero = false;
        for (int s = sections.length - 1; s >= 0; s--) {
            int section = sections[s];
            if (section == 0) {
                // A whole zero section calls for a 零 only once something has been written, e.g.
                // 100000001 gives 一亿零一.
                zero = started;
                continue;
            }
            for (int pos = 3; pos >= 0; pos--) {
                int digit = section / POWERS[pos] % 10;
                if (digit == 0) {
                    zero = zero || started;
                    continue;
                }
                if (zero) {
                    builder.append(DIGITS[0]);
                    zero = false;
                }
                // a leading 1 before 十 is not said: 十, 十一, 十万
                if (!(digit == 1 && pos == 1 && !started)) {
                    builder.append(DIGITS[digit]);
                }
                builder.append(UNITS[pos]);
                started = true;
            }
            builder.append(SECTIONS[s]);
            // Zeros at the end of a section are not said: 100000 gives 十万, not 十万零. The leading
            // zeros of the next section set the flag again, as in 100005, which gives 十万零五.
            zero = false;
        }
        return builder.toString();
    }
}
