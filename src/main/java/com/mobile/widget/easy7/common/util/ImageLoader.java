/*
 * Caches decoded bitmaps in memory and loads them. Keys are either a file path or a resource id
 * turned into a string. The LRU cache is sized in bytes to one eighth of the maximum heap.
 * showCacheBitmap decodes on the caller's thread; the three AsyncTask types decode in the
 * background and set the ImageView on the UI thread. They share the same cache and hold weak
 * references, so a pending task does not keep a view alive.
 */
package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.mobile.support.common.util.ImageUtil;
import com.mobile.widget.easy7.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 这是来读取本地图片文件的
 * 
 */
public class ImageLoader {
	/**
	 * Created on first call through the no-argument constructor, which leaves defaultBitmap unset.
	 */
	private static ImageLoader instance = null;

	private LruCache<String, Bitmap> mMemoryCache;
	private Bitmap defaultBitmap = null;
	/**
	 * Set only by the Context constructor, from the default bitmap's size.
	 */
	private int ZOOM_WIDTH, ZOOM_HEIGH;

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public ImageLoader() {
		// 获取应用可用的最大内存
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 取其中的八分之一作为缓存图片
		final int cacheSize = maxMemory / 8;
		// Capacity and sizeOf both count bytes: a 256 MB heap gives a 32 MB cache, and a 100x100
		// ARGB_8888 bitmap counts as 400 * 100 = 40000 bytes.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			/**
			 * 按位图占用的字节数计算缓存大小
			 */
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public ImageLoader(Context context) {
		// 获取应用可用的最大内存
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 取其中的八分之一作为缓存图片
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			/**
			 * 按位图占用的字节数计算缓存大小
			 */
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// The cast requires the default drawable to be a BitmapDrawable.
		defaultBitmap = ((BitmapDrawable)(context.getResources()
				.getDrawable(R.drawable.img_defult_2))).getBitmap();
		ZOOM_WIDTH = defaultBitmap.getWidth();
		ZOOM_HEIGH = defaultBitmap.getHeight();
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key wins; a later one for the same key is dropped, and
		// null is never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 获取Cache中的Bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** 清除Cache中的Bitmap
	 * @param key
	 */
	public void removeBitmap(String key) {
		// The bitmap is fetched before removal so it can be recycled after it leaves the cache; a
		// view still showing it must not draw it afterwards.
		Bitmap bm = mMemoryCache.get(key);
		mMemoryCache.remove(key);
		if(bm != null && !bm.isRecycled())
		{
			bm.recycle();
		}
		
	}
	
	/**
	 * 显示Cache文件中的Bitmap
	 * 
	 * @param filePathName
	 *            图片文件路径
	 */
	public Bitmap showCacheBitmap(final String filePathName) {
		if (filePathName == null) {
			return null;
		}
		// A missing or zero-length file returns null without decoding; a decode that returns null
		// is not cached.
		if (getBitmapFromMemCache(filePathName) != null) {
			return getBitmapFromMemCache(filePathName);
		} else if (isFileExists(filePathName) && getFileSize(filePathName) != 0) {
			// /mnt/sdcard/demo/head/xxx.jpg文件名
			Bitmap bitmap;
			bitmap = getBitmap(filePathName);
			addBitmapToMemoryCache(filePathName, bitmap);
			return bitmap;
		} else {

			return null;
		}
	}
	
	/**
	 * 异步加载图片
	 * 
	 * @param filePathName
	 * @param imageView
	 */
	public Bitmap loadBitmapWorkerTask(String filePathName, ImageView imageView) {
		// Always returns null; the bitmap reaches the view later through the task.
		if (filePathName == null)
			return null;
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		task.execute(filePathName);
		return null;
	}

	public Bitmap loadBitmapWorkerTaskRes(Context context, int resId,
			ImageView imageView) {
		if (context == null)
			return null;
		BitmapWorkerTaskRes task = new BitmapWorkerTaskRes(context, imageView);
		task.execute(resId);
		return null;
	}

	public boolean loadImage(String filePathName, Context context,
			int defaultID, ImageView imageView) {
		// The key is the path, or the resource id as a string when the path is null; for example,
		// id 7 gives "7". A cache hit sets the image at once; a miss starts a task. The method
		// always returns true.
		String key = filePathName == null ? defaultID + "" : filePathName;
		Bitmap bitmap = getBitmapFromMemCache(key);
		if (bitmap == null) {
			BitmapWorkerTaskFull btf = new BitmapWorkerTaskFull(filePathName,
					context, defaultID, imageView);
			btf.execute();
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return true;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePathName
	 *            /mnt/sdcard/demo/head/xxx.jpg文件名
	 * @return
	 */
	public boolean isFileExists(String filePathName) {
		// Unlike FileUtils.isFileExists, a directory counts as existing here, and a null path is
		// not checked.
		return new File(filePathName).exists();
	}

	/**
	 * 获得文件大小
	 * 
	 * @param filePathName
	 *            /mnt/sdcard/demo/head/xxx.jpg文件名
	 * @return
	 */
	public long getFileSize(String filePathName) {
		// Gives 0 for a missing file, which lets callers merge "missing" and "empty".
		return new File(filePathName).length();
	}

	/**
	 * 获得位图。
	 * 
	 * @param filePathName
	 *            /mnt/sdcard/demo/head/xxx.jpg文件名
	 * @return
	 */
	public Bitmap getBitmap(String filePathName) {
		return ImageUtil.getBitmap(filePathName, 20130, -1);
	}

	/**
	 * 和BitmapWorkerTask相比 ，多加了一个默认的bitmap资源
	 */
	class BitmapWorkerTaskFull extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Weak references keep a pending task from holding the view or the context alive.
		 */
		private WeakReference<ImageView> imageViewReference = null;
		private WeakReference<Context> contextReference = null;
		private String filename = null;
		private Integer resId = -1;
		private String key = "";

		public BitmapWorkerTaskFull(String filename, Context context,
				int defaultID, ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			contextReference = new WeakReference<Context>(context);
			this.filename = filename;
			resId = defaultID;
		}

		@Override
		protected Bitmap doInBackground(Void... input) {
			Bitmap bitmap = null;
			// The file is decoded without checking the cache first, because loadImage has already
			// checked it for a non-null path.
			if (filename != null) {
				// 取得Bitmap
				bitmap = getBitmap(filename);
				key = filename;
			}
			// When there is no path or decoding fails, the key switches to the resource id, and
			// the bitmap comes from the cache or the drawable.
			if (bitmap == null) {
				key = resId + "";
				bitmap = getBitmapFromMemCache(key);
				if (bitmap == null) {
					// If the context has been collected, the result is null and the view is left
					// unchanged.
					Context context = contextReference.get();
					if (context != null) {
						bitmap = ((BitmapDrawable) (context.getResources()
								.getDrawable(resId))).getBitmap();
					}
				}
			}
			return bitmap;
		}

		// 实现了onPostExecute()函数，它在doInBackground()返回Bitmap以后被UI线程调用。
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 判断一下bitmap是否存在，图片是否被及时获取到，如果没有及时获取到，就不要调用setImageBitmap()需要检查ImageView实例是否还存活。
			if (imageViewReference != null && bitmap != null) {
				// Caching happens on the UI thread, and only while the view is alive, so a result
				// for a discarded view is not cached.
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
					addBitmapToMemoryCache(key, bitmap);
				}
			}
		}
	}

	/**
	 * 本地图片的异步加载资源ID 这里将图片转换成bitmap将会占用一定的时间，所以采用异步处理
	 */
	class BitmapWorkerTaskRes extends AsyncTask<Integer, Void, Bitmap> {
		private WeakReference<ImageView> imageViewReference = null;
		private int resId = -1;
		private Context context = null;

		public BitmapWorkerTaskRes(Context context, ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(Integer... input) {
			// Unlike the full task, this one caches in the background thread, whether or not the
			// view is still alive.
			resId = input[0];
			Bitmap bitmap = null;
			String key = resId + "";
			if (getBitmapFromMemCache(key) != null) {
				bitmap = getBitmapFromMemCache(key);
			} else {
				// The context is held strongly for the task's lifetime.
				bitmap = ((BitmapDrawable) (context.getResources()
						.getDrawable(resId))).getBitmap();
				addBitmapToMemoryCache(key, bitmap);
			}
			return bitmap;
		}

		// 实现了onPostExecute()函数，它在doInBackground()返回Bitmap以后被UI线程调用。
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 判断一下bitmap是否存在，图片是否被及时获取到，如果没有及时获取到，就不要调用setImageBitmap()需要检查ImageView实例是否还存活。
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	/**
	 * filename /mnt/sdcard/demo/head/xxx.jpg文件名
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private WeakReference<ImageView> imageViewReference = null;
		private String filename = "";

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... input) {
			filename = input[0];
			Bitmap bitmap = null;
			// A missing or empty file gives null, so the view keeps whatever it showed before.
			if (getBitmapFromMemCache(filename) != null) {
				bitmap = getBitmapFromMemCache(filename);
			} else if (isFileExists(filename) && getFileSize(filename) != 0) {
				bitmap = getBitmap(filename);
				addBitmapToMemoryCache(filename, bitmap);
			}
			return bitmap;
		}

		// 实现了onPostExecute()函数，它在doInBackground()返回Bitmap以后被UI线程调用。
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 判断一下bitmap是否存在，图片是否被及时获取到，如果没有及时获取到，就不要调用setImageBitmap()需要检查ImageView实例是否还存活。
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

	}
}
