/*
 * Turns counts into short display strings. Most formatters divide with BigDecimal to one decimal
 * place using half-up rounding, then strip trailing zeros so that whole results show no ".0". They
 * then append K (thousands), W (ten thousands) or 亿 (hundred millions). formatLongCountPlus
 * instead truncates to a whole number and adds "+", and formatCountCapped stops at "1W+". Every
 * formatter turns a non-positive number into "0".
 */
package cn.elrotia.vocation.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatUtil {

    /**
     * formatCount:(格式化数字). <br/>
     */
    public static String formatCount(int count) {

        if (count <= 0) {
            return "0";
        }
        BigDecimal countDecimal = new BigDecimal(count);
        String countStr = "";
        // Examples: 1234 gives "1.2K", 2000 gives "2K" and 15000 gives "1.5W".
        if (count < 1000) {
            countStr = count + "";
        } else if (10000 > count) {// 大于1000
            countStr = countDecimal.divide(new BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString() + "K";
            // Rounding can reach the next unit: 9960 / 1000 = 9.96 rounds to 10.0 and is stripped
            // to "10", so "10K" is rewritten as "1W".
            if (countStr.equals("10K")) {// 处理边界
                countStr = "1W";
            }
        } else if (1000000 > count) {// 大于10000
            countStr = countDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString()
                    + "W";
            // Likewise 999500 / 10000 = 99.95 rounds to 100.0, and "100W" is shown as "99W+", the
            // same text as any count of a million or more.
            if (countStr.equals("100W")) {// 处理边界
                countStr = "99W+";
            }
        } else {
            countStr = "99W+";
        }
        return countStr;
    }

    public static String formatCountCapped(int count) {
        if (count <= 0)
            return "0";
        // 9999 gives "9999"; 10000 and above all give "1W+".
        if (10000 > count)
            return "" + count;
        return "1W+";
    }

    /**
     * 格式化long类型数据
     * @param count
     * @return
     */
    public static String formatLongCount(long count) {

        if (count <= 0) {
            return "0";
        }
        // 对数据进行处理
        String countStr = "";
        // No boundary rewriting happens here: 99995 becomes "10W", and 99999999, still below the 亿
        // threshold, becomes "10000W".
        BigDecimal countDecimal = new BigDecimal(count);

        // 大于1亿
        if (count >= 100000000) {
            // For example, 123456789 / 100000000 = 1.23, rounded to "1.2亿".
            countStr = countDecimal.divide(new BigDecimal(100000000), 1, BigDecimal.ROUND_HALF_UP)
                                   .stripTrailingZeros()
                                   .toPlainString()
                       + "亿";
        } else if (count >= 10000) {
            //大于1万
            countStr = countDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP)
                                   .stripTrailingZeros()
                                   .toPlainString()
                       + "W";
        } else {
            countStr = String.valueOf(count);
        }

        return countStr;
    }

    public static String formatNumericString(String s) {
        // Only non-empty, all-digit strings are converted; null, empty or other text comes back
        // unchanged. A digit string too long for a long makes parseLong throw, and the method then
        // returns "".
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            try {
                long longC = Long.parseLong(s);
                if (longC <= 0){
                    return "0";
                }
                BigDecimal countDecimal = new BigDecimal(longC);
                // Same thresholds and rounding as formatLongCount, so "25000" gives "2.5W".
                if (longC >= 100000000) {
                    s = countDecimal.divide(new BigDecimal(100000000), 1, BigDecimal.ROUND_HALF_UP)
                                                   .stripTrailingZeros()
                                                   .toPlainString()
                                       + "亿";
                }else if (longC >= 10000) {
                    s = countDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP)
                                    .stripTrailingZeros()
                                    .toPlainString()
                        + "W";
                } else {
                    s = String.valueOf(longC);
                }
            } catch (Exception e) {
                e.printStackTrace();
                s = "";
            }
        }
        return s;
    }

    /**
     * Reads a percentage string as a whole number: "7" and "7.5" give 7; null, "" or other
     * unparsable text give 0.
     */
    public static int parsePercentage(String s) {
        try {
            // The cast truncates toward zero, so "-7.9" gives -7.
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 格式化long类型数据,后加"+"
     * @param count
     * @return
     */
    public static String formatLongCountPlus(long count) {
        if (count <= 0) {
            return "0";
        }
        // 对数据进行处理
        String countStr = "";
        BigDecimal countDecimal = new BigDecimal(count);


        if (count >= 100000000) {
            // The division keeps no decimals and rounds down: 19999 gives "1W+" and 150000000
            // gives "1亿+". Values under 10000 get no "+".
            countStr = countDecimal.divide(new BigDecimal(100000000), 0, BigDecimal.ROUND_DOWN)
                                   .stripTrailingZeros()
                                   .toPlainString()
                       + "亿+";
        } else if (count >= 10000) {
            // 大于10000
            countStr = countDecimal.divide(new BigDecimal(10000), 0, BigDecimal.ROUND_DOWN)
                                   .stripTrailingZeros()
                                   .toPlainString()
                       + "W+";
        } else {
            countStr = String.valueOf(count);
        }

        return countStr;
    }


}
