/*
 * Turns a small non-negative int into Chinese digit characters by mapping each decimal digit, for
 * one- and two-digit numbers only. A single digit maps directly, so 7 gives 七. Two digits are
 * joined digit by digit, so 35 gives 三五. A trailing zero is dropped, so 20 gives 二. A number with
 * three or more digits gives an empty string.
 */
package cn.elrotia.vocation.user.bean;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChineseNumeral {
    private ChineseNumeral() {
    }

    /**
     * Built fresh on every call; keys are single-character digit strings and values are their
     * Chinese characters.
     */
    private static Map<String, String> digitMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("0", "零");
        map.put("1", "一");
        map.put("2", "二");
        map.put("3", "三");
        map.put("4", "四");
        map.put("5", "五");
        map.put("6", "六");
        map.put("7", "七");
        map.put("8", "八");
        map.put("9", "九");
        return map;
    }

    public static String toChinese(int input) {
        String num = String.valueOf(input);
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        if (num.length() == 1) {
            String digit = digitMap().get(num);
            return digit == null ? "" : digit;
        }
        if (num.length() == 2) {
            String front = String.valueOf(num.charAt(0));
            front = digitMap().get(front);

            String end = String.valueOf(num.charAt(1));
            end = digitMap().get(end);

            if ("零".equals(end)) {
                return front == null ? "" : front;
            }
            return front + end;
        }
        return "";
    }
}
