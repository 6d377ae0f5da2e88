package com.mobile.support.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class BitmapUtil {

    /**
     * 计算缩放倍数：把 oldWidth x oldHeight 缩到不超过 newWidth x newHeight 所需的整数倍数（至少 1）
     */
    public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        int scale = 1;
        if (oldHeight > newHeight || oldWidth > newWidth) {
            int heightScale = (int) Math.ceil((double) oldHeight / newHeight);
            int widthScale = (int) Math.ceil((double) oldWidth / newWidth);
            scale = Math.max(heightScale, widthScale);
        }
        return Math.max(scale, 1);
    }

    /**
     * 把图片缩放到 width x height
     */
    public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (width <= 0 || height <= 0 || (bmpWidth == width && bmpHeight == height)) {
            return bmp;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);
        return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    /**
     * 把图片按 JPEG 存到 path 目录下的 fileName
     *
     * @param deleteIfExist 文件已存在时是否覆盖；为 false 时不写并返回 false
     * @return 是否写成功
     */
    public static boolean saveBitmap(String path, String fileName, boolean deleteIfExist, Bitmap bitmap) {
        if (bitmap == null || path == null || fileName == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            if (deleteIfExist) {
                file.delete();
            } else {
                return false;
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
