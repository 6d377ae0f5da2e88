package com.mobile.support.common.util;

public class AblitySplitUtils {
    public static int[] getAblity(String ablity) {
        String DEFAULT_ABILITY = "1:1:0:0";
        int[] ablitys;
        String[] tmps = DEFAULT_ABILITY.split(":");
        int length = tmps.length;
        if (ablity == null || "".equals(ablity)) {
            ablity = DEFAULT_ABILITY;
        }
        ablity = ablity.trim();
        // Pads or cuts the input to the 7 characters of "1:1:0:0". For example, "2:3" gets ":0:0"
        // appended to become "2:3:0:0".
        if (ablity.length() < length * 2 - 1) {
            ablity = ablity + DEFAULT_ABILITY.substring(ablity.length());
        } else if (ablity.length() > length * 2 - 1) {
            ablity = ablity.substring(0, length * 2 - 1);
        }
        tmps = ablity.split(":");
        // If the result does not split into exactly four parts, the whole default is used instead.
        if (tmps.length != length) {
            tmps = DEFAULT_ABILITY.split(":");
        }
        ablitys = new int[length];
        for (int i = 0; i < ablitys.length; i++) {
            ablitys[i] = Integer.valueOf(tmps[i]);
        }
        return ablitys;
    }
}
