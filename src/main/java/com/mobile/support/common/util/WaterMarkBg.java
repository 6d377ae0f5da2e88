/*
 * Drawable that tiles a text label in 45-degree rows of black 50-pixel text over its bounds, with
 * the alpha given to the constructor or to setAlpah. Rows are one twentieth of the longer side
 * apart, and alternate rows are shifted by one text width. The overridden setAlpha and
 * setColorFilter do nothing, so setAlpah is the only way to change transparency after
 * construction.
 */
package com.mobile.support.common.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class WaterMarkBg extends Drawable {


    // 水印文本
    private String logo;

    // 画笔
    private Paint paint = new Paint();

    // 透明度(0-255)
    private int alpha;

    public WaterMarkBg(String logo, int alpha) {
        this.logo = logo;
        this.alpha = alpha;
    }
    /**
     * The new value is applied to the paint on the next draw; nothing here requests a redraw.
     */
    public void setAlpah(int alpha){
        this.alpha=alpha;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // right and bottom equal the width and height only when the bounds start at 0,0.
        final int WIDTH = getBounds().right;
        int HEIGHT = getBounds().bottom;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setTextSize(50);
        canvas.save();
        canvas.rotate(-45);
        float strlen = paint.measureText(logo); // 获取该字符串的像素长度
        if (WIDTH > HEIGHT) {
            int row = WIDTH / 20;
            int d, k = 0;
            for (d = row; d <= WIDTH; d += row) {
                float fromx = -WIDTH + k % 2 * strlen;
                for (; fromx < HEIGHT; fromx += strlen * 2) {
                    canvas.drawText(logo, fromx, d, paint);
                }
                k++;
            }
        } else {
            // For 1080x1920 bounds, rows fall every 96 pixels from 96 to 1920, 20 rows in all.
            int row = HEIGHT / 20;
            int d, k = 0;
            for (d = row; d <= HEIGHT; d += row) {
                float fromx = -WIDTH + k % 2 * strlen;
                for (; fromx < WIDTH; fromx += strlen * 2) {
                    canvas.drawText(logo, fromx, d, paint);
                }
                k++;
            }
        }
        canvas.restore();
    }


    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

}
