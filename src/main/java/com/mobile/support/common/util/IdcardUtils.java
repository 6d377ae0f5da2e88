package com.mobile.support.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（15 位与 18 位）
 */
public class IdcardUtils {

    /** 18 位号码前 17 位的加权因子 */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 校验码，下标为加权和除以 11 的余数 */
    private static final char[] VERIFY_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号码
     *
     * @return 15 位或 18 位且出生日期、校验码正确时为 true
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim();
        if (card.length() == 18) {
            return validateIdCard18(card);
        } else if (card.length() == 15) {
            return validateIdCard15(card);
        }
        return false;
    }

    private static boolean validateIdCard18(String card) {
        String code17 = card.substring(0, 17);
        if (!code17.matches("^[0-9]{17}$")) {
            return false;
        }
        if (!isValidBirth(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code17.charAt(i) - '0') * POWER[i];
        }
        char check = Character.toUpperCase(card.charAt(17));
        return VERIFY_CODE[sum % 11] == check;
    }

    private static boolean validateIdCard15(String card) {
        if (!card.matches("^[0-9]{15}$")) {
            return false;
        }
        // 15 位号码的出生日期为 yyMMdd，年份属于 19xx
        return isValidBirth("19" + card.substring(6, 12));
    }

    private static boolean isValidBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            return birth != null && !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
