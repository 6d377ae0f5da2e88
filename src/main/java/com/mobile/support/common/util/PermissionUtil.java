package com.mobile.support.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：先查 checkFirst，缺的用 request 申请，结果在 onRequestPermissionsResult 里交给 dealResult
 */
public class PermissionUtil {

    /** 申请权限用的请求码 */
    public static final int REQUEST_CODE = 100;

    /**
     * 权限申请的结果
     */
    public static class Result {
        /** 仍未授予的权限，为空表示全部授予 */
        public String[] permissions;
        /** 有权限被拒绝且勾选了“不再询问” */
        public boolean notAskAgain;

        public Result(String[] permissions, boolean notAskAgain) {
            this.permissions = permissions;
            this.notAskAgain = notAskAgain;
        }
    }

    /**
     * 返回 permissions 中还没有授予的权限（6.0 以下安装时已授予，返回空数组）
     */
    public static String[] checkFirst(Activity activity, String[] permissions) {
        if (permissions == null) {
            return new String[0];
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * 申请权限，结果回到 activity.onRequestPermissionsResult
     */
    public static void request(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * 处理申请结果
     *
     * @return 未授予的权限，以及其中是否有不再询问的
     */
    public static Result dealResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        boolean notAskAgain = false;
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    // 被拒绝且系统不再给出说明时，用户选了“不再询问”
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        notAskAgain = true;
                    }
                }
            }
        }
        return new Result(denied.toArray(new String[0]), notAskAgain);
    }
}
