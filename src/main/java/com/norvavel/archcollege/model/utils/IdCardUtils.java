/*
 * Checks an 18-character resident identity number and returns an empty string when it passes, or a
 * message naming the first rule it breaks. The checks run in order: length, all-digit body, final
 * character, birth date at characters 7 to 14, then the weighted check character.
 */
package com.norvavel.archcollege.model.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号码校验
 */
public class IdCardUtils {

    /** 前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模 11 对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtils() {
    }

    /**
     * 校验身份证号码，有效时返回 ""，否则返回错误说明
     */
    public static String checkIdNumber(String idNumber) throws ParseException {
        if (idNumber == null) {
            return "身份证号码不能为空";
        }
        // Trimming and upper-casing let surrounding spaces and a lowercase x pass.
        String id = idNumber.trim().toUpperCase(Locale.US);
        if (id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = id.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码前17位应该都为数字";
        }
        char last = id.charAt(17);
        if (!(last >= '0' && last <= '9') && last != 'X') {
            return "身份证号码最后一位应该为数字或X";
        }

        // 出生日期
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects dates such as 20230230 instead of rolling them into March.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(birth);
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        if (year < 1900) {
            return "身份证出生日期无效";
        }
        // The parsed date is midnight, so a birth date of today is not after now and passes.
        if (birthday.after(new Date())) {
            return "身份证出生日期不能晚于今天";
        }

        // 校验码（ISO 7064 MOD 11-2）
        int sum = 0;
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be
        // CHECK_CODES[1], which is '0'.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES[sum % 11] != last) {
            return "身份证号码校验位错误";
        }
        return "";
    }
}
