/*
 * A Drawable that tiles a text string across its bounds, rotated by minus 45 degrees, in black at
 * a fixed alpha. The alpha comes from the constructor or setAlpah, while the framework's setAlpha
 * and setColorFilter leave the drawing unchanged.
 */
package com.mobile.widget.face.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 水印背景
 */
public class WaterMarkBg extends Drawable {
    private Paint paint = new Paint();
    private String logo;
    private int alpha;


    public  WaterMarkBg(String strLogo,int alpha){
        super();
        logo=strLogo;
        this.alpha=alpha;
    }

    public void setAlpah(int a){
        alpha=a;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // Only right and bottom are read, so the bounds are taken to start at the origin.
        int  width=getBounds().right;
        int  height=getBounds().bottom;

        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setTextSize(50);  //文本画笔的大小
        //旋转
        canvas.save();
        canvas.rotate(-45);
        float shadowDx = paint.measureText(logo);    //文本的宽度
        int   drawnNum = 0;
        // Rows are spaced a twentieth of the longer side apart; for 1080 by 1920 bounds the else
        // branch draws rows at y = 96, 192 and so on up to 1920.
        if(width>height) {
            for (int y = width / 20; y <= width; y += width / 20) {
                // drawnNum rises once per row, so every other row starts one text width further
                // right, giving a brick pattern with a one-text-width gap between copies.
                for (float x = -width + drawnNum++ % 2 * shadowDx; x < height; x += 2 * shadowDx) {
                    canvas.drawText(logo, x, y, paint);
                }
            }
        }else{
            for (int y = height / 20; y <= height; y += height / 20) {
                for (float x = -width + drawnNum++ % 2 * shadowDx;  x < width; x += 2 * shadowDx) {
                    canvas.drawText(logo, x, y, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
