package com.mobile.support.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按屏幕大小压缩读取资源图片
 */
public class BitmapZipUtils {

    /**
     * 读取资源图片，缩小到不超过屏幕大小
     *
     * @param context 上下文
     * @param resId 图片资源 id
     */
    public static Bitmap zip(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int inSampleSize = 1;
        if (screenWidth > 0 && screenHeight > 0) {
            inSampleSize = BitmapUtil.reckonThumbnail(opts.outWidth, opts.outHeight, screenWidth, screenHeight);
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }
}
