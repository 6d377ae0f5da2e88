package com.mobile.widget.easy7.device.device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码。
 * 用摄像头预览,逐帧交给ZXing解码;也可以从相册选一张二维码图片解码。
 * 结果: 以startActivityForResult打开时,RESULT_OK并在Intent的"Code"中返回二维码文本;
 * 从视频预览界面打开(isFormVideoPlay == 1)时,直接打开添加设备界面并带上"Code"。
 */
public class MfrmQRCode extends BaseController implements SurfaceHolder.Callback, View.OnClickListener {

	private static final int FROM_VIDEO_PLAY = 1;				// 从视频预览界面打开
	private static final int REQUEST_SELECT_IMAGE = 100;		// 从相册选择二维码图片
	private static final long AUTO_FOCUS_INTERVAL = 2000;		// 自动对焦间隔(毫秒)

	private SurfaceView surfaceView;
	private ImageView backImg;
	private RelativeLayout lightRl;
	private TextView lightTxt;
	private TextView selectImageTxt;

	private Camera camera;
	private boolean hasSurface = false;
	private boolean isLightOpen = false;
	private boolean isDecoding = false;
	private int isFormVideoPlay = 0;

	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Handler mainHandler;

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFormVideoPlay = bundle.getInt("isFormVideoPlay", 0);
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qrcode);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		backImg = (ImageView) findViewById(R.id.qrcode_back);
		lightRl = (RelativeLayout) findViewById(R.id.rl_qrcodeLight);
		lightTxt = (TextView) findViewById(R.id.txt_qrcode_light);
		selectImageTxt = (TextView) findViewById(R.id.txt_qrcode_select_image);
		backImg.setOnClickListener(this);
		lightRl.setOnClickListener(this);
		selectImageTxt.setOnClickListener(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);

		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.return_scan_result) {
					isDecoding = false;
					// a frame read as the page was left (the pause closes the camera) opens nothing
					if (camera != null) {
						onScanResult((String) msg.obj);
					}
				} else if (msg.what == R.id.restart_preview) {
					isDecoding = false;
					requestPreviewFrame();
				} else if (msg.what == R.id.auto_focus) {
					requestAutoFocus();
				}
			}
		};
		decodeThread = new HandlerThread("QRCodeDecode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mainHandler.removeCallbacksAndMessages(null);
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qrcode_back) {
			finish();
		} else if (id == R.id.rl_qrcodeLight) {
			switchLight();
		} else if (id == R.id.txt_qrcode_select_image) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			try {
				startActivityForResult(intent, REQUEST_SELECT_IMAGE);
			} catch (Exception e) {
				L.e("no image picker: " + e.getMessage());
				T.showShort(this, R.string.device_device_qrcode_image_format_error);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String path = getImagePath(data.getData());
		if (path == null) {
			T.showShort(this, R.string.device_device_qrcode_image_format_error);
			return;
		}
		String text = decodeImage(path);
		if (text == null) {
			T.showShort(this, R.string.device_device_qrcode_analysis_failed);
			return;
		}
		onScanResult(text);
	}

	/**
	 * 图片Uri转文件路径
	 */
	private String getImagePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			L.e("getImagePath: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 解码图片中的二维码
	 * @param path 图片路径
	 * @return 二维码文本,失败返回null
	 */
	private String decodeImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 大图缩小到800像素以内再解码
		int sample = 1;
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private String decode(LuminanceSource source) {
		try {
			Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			multiFormatReader.reset();
		}
	}

	/**
	 * 得到二维码文本后返回给调用者
	 */
	private void onScanResult(String text) {
		if (text == null || "".equals(text)) {
			T.showShort(this, R.string.device_device_qrcode_analysis_failed);
			requestPreviewFrame();
			return;
		}
		L.i("scan result: " + text);
		closeCamera();
		if (isFormVideoPlay == FROM_VIDEO_PLAY) {
			Intent intent = new Intent(this, MfrmAddDeviceController.class);
			Bundle bundle = new Bundle();
			bundle.putString("Code", text);
			bundle.putBoolean("form", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("Code", text);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				L.e("no camera");
				return;
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestAutoFocus();
			requestPreviewFrame();
		} catch (Exception e) {
			L.e("open camera failed: " + e.getMessage());
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	private void closeCamera() {
		mainHandler.removeMessages(R.id.auto_focus);
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		} catch (Exception e) {
			L.e("stop preview: " + e.getMessage());
		}
		camera.release();
		camera = null;
		isLightOpen = false;
		lightTxt.setText(R.string.qrcode_light);
	}

	private void requestAutoFocus() {
		if (camera == null) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					mainHandler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
				}
			});
		} catch (Exception e) {
			L.e("autoFocus: " + e.getMessage());
		}
	}

	/**
	 * 取下一帧预览数据交给解码线程
	 */
	private void requestPreviewFrame() {
		if (camera == null || isDecoding) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] data, Camera cam) {
				if (data == null || camera == null) {
					return;
				}
				Camera.Size size = cam.getParameters().getPreviewSize();
				final int width = size.width;
				final int height = size.height;
				isDecoding = true;
				decodeHandler.post(new Runnable() {
					@Override
					public void run() {
						String text = null;
						try {
							text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
						} catch (IllegalArgumentException e) {
							L.e("decode frame: " + e.getMessage());
						}
						if (text != null) {
							Message.obtain(mainHandler, R.id.return_scan_result, text).sendToTarget();
						} else {
							mainHandler.sendEmptyMessage(R.id.restart_preview);
						}
					}
				});
			}
		});
	}

	/**
	 * 打开/关闭闪光灯
	 */
	private void switchLight() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			isLightOpen = !isLightOpen;
			parameters.setFlashMode(isLightOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			lightTxt.setText(isLightOpen ? R.string.qrcode_light_close : R.string.qrcode_light);
		} catch (Exception e) {
			L.e("switchLight: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
