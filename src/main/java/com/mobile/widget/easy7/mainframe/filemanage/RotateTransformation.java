package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide变换: 按给定角度旋转图片(图片浏览界面的左转/右转)。
 * 每次加载一个实例,update设置这次加载使用的角度; Glide在后台线程读取角度,
 * 所以下一次旋转不会改变仍在解码的这次。
 */
public class RotateTransformation extends BitmapTransformation {

	private float rotateRotationAngle = 0f;	// 旋转角度

	private RotateTransformation(Context context) {
		super(context);
	}

	public static RotateTransformation getInstance(Context context) {
		return new RotateTransformation(context.getApplicationContext());
	}

	/**
	 * 设置旋转角度
	 * @param rotate 角度(0-360)
	 */
	public void update(float rotate) {
		this.rotateRotationAngle = rotate;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null || rotateRotationAngle % 360 == 0) {
			return toTransform;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateRotationAngle);
		return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
	}

	@Override
	public String getId() {
		// 角度不同缓存键不同,否则Glide会复用上一次的结果
		return "RotateTransformation" + rotateRotationAngle;
	}
}
