/*
 * Keeps decoded bitmaps in an in-memory LRU cache, keyed by file path or by a resource id written
 * as a decimal string, and loads missing ones on AsyncTask background threads before setting them
 * into an ImageView on the main thread. File and resource keys share one cache. The three task
 * classes differ in source: file only, resource only, or file with resource fallback. getInstance
 * lazily builds a shared loader with the no-argument constructor, which leaves the default bitmap
 * null and both zoom sizes zero.
 */
package com.mobile.support.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.mobile.support.common.R;
import com.mobile.support.common.util.ImageUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoader {

    private int ZOOM_WIDTH;
    private int ZOOM_HEIGH;
    private LruCache<String, Bitmap> mMemoryCache;

    private Bitmap defaultBitmap = null;

    private static  ImageLoader instance;

    public ImageLoader() {
        // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // With a 256 MB heap the budget is 33,554,432 bytes; a 1000×1000 ARGB_8888 bitmap has 4000
        // row bytes × 1000 rows = 4,000,000 bytes, so about eight fit before the least recently
        // used one is evicted.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public ImageLoader(Context context) {
        // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        // The cast requires the default drawable to be a bitmap; the zoom sizes below take its
        // pixel width and height.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_defult_2);
        defaultBitmap = drawable.getBitmap();

        ZOOM_WIDTH = defaultBitmap.getWidth();
        ZOOM_HEIGH = defaultBitmap.getHeight();
    }

    public static ImageLoader getInstance(){
        if(instance == null){
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Never replaces an existing entry, and skips null because LruCache rejects null values.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Recycles the bitmap after dropping it, so no view may still be displaying it; drawing a
     * recycled bitmap throws.
     */
    public void removeBitmap(String key) {
        Bitmap bitmap = mMemoryCache.get(key);
        mMemoryCache.remove(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Runs on the caller's thread, so a cache miss decodes from disk there; a missing or
     * zero-length file returns null without decoding, and a decoded bitmap is cached under the
     * path.
     */
    public Bitmap showCacheBitmap(String filename) {
        if (filename == null) {
            return null;
        }
        if (getBitmapFromMemCache(filename) != null) {
            return getBitmapFromMemCache(filename);
        } else if (isFileExists(filename) && getFileSize(filename) != 0) {
            Bitmap bitmap = getBitmap(filename);
            addBitmapToMemoryCache(filename, bitmap);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Always returns null; the bitmap arrives later when the task sets it into the view.
     */
    public Bitmap loadBitmapWorkerTask(String filename, ImageView imageView) {
        if (filename == null) {
            return null;
        }

        BitmapWorkerTask task = new BitmapWorkerTask(imageView);
        task.execute(filename);
        return null;
    }

    public Bitmap loadBitmapWorkerTaskRes(Context context, int id, ImageView imageView) {
        if (context == null) {
            return null;
        }

        BitmapWorkerTaskRes task = new BitmapWorkerTaskRes(context, imageView);
        task.execute(id);
        return null;
    }

    /**
     * With no filename the key is the id as text, e.g. 42 gives "42". A hit is set at once and a
     * miss starts BitmapWorkerTaskFull. If the file fails and the resource is used, the bitmap is
     * cached under the id, so the next call with that path misses again. Always returns true.
     */
    public boolean loadImage(String filename, Context context, int id, ImageView imageView) {
        String key = filename;
        if (filename == null) {
            key = id + "";
        }
        Bitmap bitmapFromMemCache = getBitmapFromMemCache(key);
        if (bitmapFromMemCache == null) {
            BitmapWorkerTaskFull task = new BitmapWorkerTaskFull(filename, context, id, imageView);
            task.execute();
        } else {
            imageView.setImageBitmap(bitmapFromMemCache);
        }
        return true;
    }

    public boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public long getFileSize(String filePath) {
        File file = new File(filePath);
        return file.length();
    }

    public Bitmap getBitmap(String filePath) {
        return ImageUtil.getBitmap(filePath, 20130, -1);
    }


    // 按文件名读取图片，失败时从资源读取
    class BitmapWorkerTaskFull extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Weak references let the view and context be collected while decoding runs; results for a
         * view that is gone are dropped.
         */
        private WeakReference<ImageView> imageViewReference = null;
        private WeakReference<Context> contextReference = null;
        private String filename = null;
        private Integer resId = -1;
        /**
         * Set in doInBackground to the key the bitmap was found under, so onPostExecute caches it
         * under the path or the id accordingly.
         */
        private String key = "";

        public BitmapWorkerTaskFull(String filename, Context context, int res, ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
            contextReference = new WeakReference<>(context);
            this.filename = filename;
            this.resId = res;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            if (filename != null) {
                // Unlike the other tasks, no exists or size check is made first; a null decode
                // falls through to the resource.
                bitmap = getBitmap(filename);
                key = filename;
            }
            if (bitmap == null) {
                key = resId + "";
                bitmap = getBitmapFromMemCache(key);
                if (bitmap == null) {
                    Context context = contextReference.get();
                    if (context != null) {
                        // The resource bitmap is not cached here; caching happens only in
                        // onPostExecute, and only when the view still exists.
                        bitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference == null || bitmap == null) {
                return;
            }
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                addBitmapToMemoryCache(key, bitmap);
            }
        }
    }


    // 从资源工程读取图片
    class BitmapWorkerTaskRes extends AsyncTask<Integer, Void, Bitmap> {
        private WeakReference<ImageView> imageViewReference = null;
        private int resId = -1;
        private Context context = null;

        public BitmapWorkerTaskRes(Context context, ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Integer... integer) {
            Bitmap bitmap;
            // Only the first id passed to execute is used.
            final Integer res = integer[0];
            String id = res + "";
            if (getBitmapFromMemCache(id) != null) {
                bitmap = getBitmapFromMemCache(id);
            } else {
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(res)).getBitmap();
                // LruCache methods are synchronized, so caching from the worker thread is allowed.
                addBitmapToMemoryCache(id, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference == null || bitmap == null) {
                return;
            }
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    // 从文件路径读取图片 并添加到缓存
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<ImageView> imageViewReference = null;

        private String filename = "";

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap;
            filename = strings[0];
            // Same lookup as showCacheBitmap, but off the main thread and without returning the
            // bitmap to the caller.
            if (getBitmapFromMemCache(filename) != null) {
                bitmap = getBitmapFromMemCache(filename);
            } else if (isFileExists(filename) && getFileSize(filename) != 0) {
                bitmap = getBitmap(filename);
                addBitmapToMemoryCache(filename, bitmap);
            } else {
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference == null || bitmap == null) {
                return;
            }
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
