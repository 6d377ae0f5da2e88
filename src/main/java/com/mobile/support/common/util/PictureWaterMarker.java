/*
 * Watermarks an image file in place. createWaterMaker decodes the file, and createWaterMaskBitmap
 * copies it onto a new ARGB_4444 bitmap and rotates the canvas by -45 degrees.
 * drawWaterMarkViaText then tiles the text over it in staggered rows of translucent white, and
 * saveBitmap replaces the file with a quality-100 JPEG. A missing file or an out-of-memory error
 * makes createWaterMaker return null, and the watermarked bitmap is returned whether or not saving
 * succeeded.
 */
package com.mobile.support.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mobile.wiget.util.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureWaterMarker {

	public static Bitmap createWaterMaker(String filePathName, String maker) {
		Bitmap newBitmap = null;
		try {
			Bitmap bitmap;
			FileInputStream fis;
			fis = new FileInputStream(filePathName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					// Closed in finally so the file handle is released even when decoding throws,
					// for example with OutOfMemoryError.
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			newBitmap = createWaterMaskBitmap(bitmap, maker);
			saveBitmap(filePathName, true, newBitmap);
		} catch (FileNotFoundException e) {
			L.e("FileNotFoundException Error");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			L.e("Load Bitmap out of Memory Error");
			return null;
		}

		return newBitmap;
	}

	/**
	 * 在bitmap上绘制水印，最后生成图片
	 * 
	 * @param bitmap
	 *            需要增加水印的图片
	 * @param maker
	 *            绘制文字
	 * @return 返回新增加水印的图片bitmap
	 */
	private static Bitmap createWaterMaskBitmap(Bitmap bitmap, String maker) {
		Bitmap newbmp = Bitmap.createBitmap(bitmap.getWidth(),
			bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(newbmp);

		canvas.drawBitmap(bitmap, 0, 0, null);
		// 2、根据原来的bitmap来绘制
		canvas.save();
		// The rotation is about the origin and is undone by restore, so only the watermark text is
		// slanted, not the copied picture.
		canvas.rotate(-45);
		// 3、添加水纹图片、文字到canvas上
		drawWaterMarkViaText(maker, bitmap, canvas);
		// 4、restore
		canvas.restore();
		return newbmp;
	}

	private static void drawWaterMarkViaText(String maker, Bitmap bitmap,
			Canvas canvas) {

		Paint paint = new Paint(1 | Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(50, 255, 255, 255));
		paint.setTextSize(30);
		paint.setDither(true); // 防抖动
		paint.setFilterBitmap(true); // 能够对位图进行滤波处理 
		int img_width = bitmap.getWidth();
		int img_height = bitmap.getHeight();

		// Rows are one twentieth of the longer side apart; a 1920x1080 image gets rows every 96
		// pixels from 96 to 1920, 20 rows in all.
		int row = img_width / 20;
		int strheight = img_height / 20;
		float strlen = paint.measureText(maker); // 获取该字符串的像素长度
		if (img_width > img_height) {
			int k = 0;
			for (int i = row; i <= img_width; i += row) {
				// Odd rows start one text length further right and copies are two text lengths
				// apart, giving a staggered pattern; with strlen 120 on a 1920-wide image, even
				// rows start at -1920 and odd rows at -1800.
				float fromx = -img_width + k % 2 * strlen;
				for (; fromx < img_height; fromx += strlen * 2) {
					canvas.drawText(maker, fromx, i, paint);
				}
				k++;
			}
		} else {
			int k = 0;
			for (int i = strheight; i <= img_height; i += strheight) {
				float fromx = -img_width + k % 2 * strlen;

				for (; fromx < img_width; fromx += strlen * 2) {
					canvas.drawText(maker, fromx, i, paint);
				}
				k++;
			}
		}

	}

	public static boolean saveBitmap(String filePathName,
			boolean deleteIfExist, Bitmap bitmap) {
		File file = new File(filePathName);
		// An existing file is deleted only when deleteIfExist is true; otherwise nothing is
		// written and false is returned. createWaterMaker passes true.
		if (file.exists()) {
			if (deleteIfExist) {
				file.delete();
			} else {
				return false;
			}
		}

		FileOutputStream out = null;
		BufferedOutputStream bos;
		try {
			out = new FileOutputStream(file);
			bos = new BufferedOutputStream(out);
			Bitmap mark = bitmap;

			boolean ok = mark.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			return ok;
		} catch (Exception e) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			return false;
		}
	}
}
