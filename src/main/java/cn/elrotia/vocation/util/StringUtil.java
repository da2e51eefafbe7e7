/*
 * Small text helpers: a date-range label, float formatting, storage key paths for topic images and
 * avatars, a thumbnail query suffix, phone masking, and null, zero and blank-line checks. The
 * methods are independent and share no mutable state; only precompiled patterns are held.
 */
package cn.elrotia.vocation.util;

import android.text.TextUtils;

import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.common.ServerConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * formatDateRange:(date range). <br/>
     */
    public static String formatDateRange(Long startTime, Long endTime) {
        // Without a start there is no label; without an end the label is just the full start date.
        if (startTime == null) {
            return "";
        }

        SimpleDateFormat startfullSdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat startSdf = new SimpleDateFormat("MM.dd", Locale.CHINA);
        SimpleDateFormat endfullSdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat startyearSdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        SimpleDateFormat endyearSdf = new SimpleDateFormat("yyyy", Locale.CHINA);

        String timeStr = "";
        String startfullStr = startfullSdf.format(new Date(startTime));
        if (endTime == null) {
            return startfullStr;
        }
        String startStr = startSdf.format(new Date(endTime));
        String endfullStr = endfullSdf.format(new Date(endTime));
        // The years are compared as text. The same year gives "yyyy.MM.dd-MM.dd", where the short
        // part is formatted from endTime; different years give both dates in full.
        if (startyearSdf.format(new Date(startTime)).equals(endyearSdf.format(new Date(endTime)))) {
            timeStr = startfullStr + "-" + startStr;
        } else {
            timeStr = startfullStr + "-" + endfullStr;
        }
        return timeStr;
    }

    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    private static final Pattern PHONE_PATTERN = Pattern
            .compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\ w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");

    /**
     * 将float格式化为整数或者最多两位小数的字符串
     *
     * @param floatNum
     * @return
     */
    public static String formatFloat(float floatNum) {
        // The "#" digits keep at most two decimals, drop trailing zeros and add no grouping
        // separator: 3.0f gives "3" and 1234.5f gives "1234.5". The decimal separator follows the
        // default locale.
        String floatString = new DecimalFormat("###.##").format(floatNum);
        return floatString;
    }

    /**
     * 将float格式化为整数或者最多两位小数的字符串
     *
     * @param floatNumString
     * @return
     */
    public static String formatFloatString(String floatNumString) {
        // Null or empty input gives "0"; any other non-numeric text makes parseFloat throw, and
        // nothing catches it.
        if (TextUtils.isEmpty(floatNumString)) {
            return "0";
        }

        String formattedString = new DecimalFormat("###.##").format(Float.parseFloat(floatNumString));
        return formattedString;
    }

    /**
     * 获取帖子图片模板名
     *
     * @return
     */
    public static String generateTopicImageName() {
        // The key is unique only per millisecond: two calls within the same millisecond return the
        // same key.
        String imageNamePath = "career/topic/" + String.valueOf(System.currentTimeMillis()) + "/topic.png";
        return imageNamePath;
    }

    /**
     * 获取帖子图片名
     *
     * @param topicId
     * @param index
     * @return
     */
    public static String topicImageKey(String topicId, Integer index) {
        // A null topicId or index appears as the text "null" in the path.
        String imageNamePath = "career/topic/" + topicId + "/" + index + "/topic.png";
        return imageNamePath;
    }

    /**
     * 获取头像图片名
     *
     * @param userId
     * @return
     */
    public static String avatarPath(String userId) {
        String avatarNamePath = "career/user/" + userId + "/avatar.png";
        return avatarNamePath;
    }

    /**
     * 图片URL + 200*200 缩略图参数
     *
     * @param originImageUrl
     * @return
     */
    public static String thumbnailUrl(String originImageUrl) {
        // The suffix is appended as-is, whatever the URL already contains.
        String thumbImageUrl = originImageUrl + "?imageView2/1/w/200/h/200/format/png";
        return thumbImageUrl;
    }

    /**
     * 手机号掩码
     *
     * @param phoneNum
     * @return
     */
    public static String maskPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum) && StringUtils.isPhoneNumber(phoneNum)) {
            // Keeps the first three and last four digits, so "13800001111" becomes "138****1111".
            // Input that fails the check, including null, is returned unchanged.
            return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return phoneNum;
        }
    }

    private static boolean isZeroString(String str) {
        // Only an exact text match counts, so "0.000", "00" and "-0" are not zero, and null is
        // false.
        return "0".equals(str) || "0.0".equals(str) || "0.00".equals(str);
    }


    public static boolean isZeroEither(String a, String b) {
        return isZeroString(a) || isZeroString(b);
    }

    public static boolean isDigits(String str) {
        return !TextUtils.isEmpty(str) && NUMBER_PATTERN.matcher(str).matches();
    }

    public static boolean isNullOrZero(Integer i) {
        return i == null || i == 0;
    }

    public static boolean isBeforeServerTime(Long time) {
        if (time == null) {
            return false;
        } else {
            // A null time is treated as not yet passed. Any other value is compared directly with
            // the server time, so it must use the same unit.
            return ServerConfig.getServerTime() > time;
        }
    }

    public static Integer nullToZero(Integer i) {
        return i == null ? 0 : i;
    }

    public static String removeBlankLines(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // split drops trailing empty strings, so "a\n\nb\n" gives [a, "", b]. Empty entries are
        // skipped and the rest are rejoined with "\n", which gives "a\nb". Lines holding only
        // spaces are kept.
        String[] lines = string.split("\n");
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i])) {
                sb.append(lines[i]);
                if (i != lines.length - 1) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public static String nullToEmpty(String src) {
        // Maps both null and "" to "", so the result is never null.
        return TextUtils.isEmpty(src) ? "" : src;
    }
}
