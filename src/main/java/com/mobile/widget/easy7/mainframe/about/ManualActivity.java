/*
 * Shows the user manual from HTML bundled in the app assets inside a TinyWebView, choosing the
 * face page or the default page from the saved user's platform type. A page start hides the error
 * panel. Load errors, reported both by the WebViewClient and through the TinyWebView delegate,
 * swap the web view for an error panel whose sync text reloads the page. Back navigation walks the
 * web history before closing the activity, and destroying the activity deletes the app's cache
 * directory. A STOP_REQUEST_WEBVIEW message stops a load still below 100% progress and shows a
 * network error toast.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 用户手册界面
 */
public class ManualActivity extends Activity implements View.OnClickListener, TinyWebView.TinyWebViewDelegate {
    /**
     * The only message code mHandler acts on.
     */
    private static final int STOP_REQUEST_WEBVIEW = 0;
    /**
     * The platform type that gets the default manual; every other type gets the face manual.
     */
    private final int PLATFORM_TYPE_EASY7 = 0x0000;
    private final int PLATFORM_TYPE_FACE = 0x0001;
    private TinyWebView mWebView;

    private Handler mHandler;
    private RelativeLayout llNoDataError;
    private TextView txtSync;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Cleared by stopTimer; initWebView declares its own local url and does not use this field.
     */
    String url;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        initView();
        initWebView();

        // Created in onCreate on the main thread, so the handler runs its messages there, where
        // touching the WebView is allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STOP_REQUEST_WEBVIEW:
                        int progress = mWebView.getProgress();
                        // A page already at 100% is left alone; only an unfinished load is cut
                        // off.
                        if (progress < 100) {
                            stopTimer();
                            mHandler.post(runnable);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mWebView.stopLoading();
            // The toast is shown through the application context, not this activity.
            T.showShort(InitApplication.getInstance(), getResources().getString(R.string.network_error));
        }
    };

    /**
     * Can be called any number of times: after the first call timer is null, and later calls only
     * clear url.
     */
    private void stopTimer() {
        url = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Goes back through the web history first and closes the activity only when there is no page
     * to return to, the same as the hardware back key in onKeyDown.
     */
    public void onClickBack(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void initView() {
        mWebView = (TinyWebView) findViewById(R.id.manual_web_view);
        mWebView.setVisibility(View.VISIBLE);

        txtSync = (TextView) findViewById(R.id.txt_sync);
        txtSync.setOnClickListener(this);
        llNoDataError = (RelativeLayout) findViewById(R.id.ll_no_data);
        mWebView.setDelegate(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Needs a saved user. Any platform type other than PLATFORM_TYPE_EASY7 loads
        // index_face.html.
        String url = PLATFORM_TYPE_EASY7 != PT_LoginUtils.getUserInfo(this).getPlatformType() ? "file:///android_asset/helpAbout/html/index_face.html" : "file:///android_asset/helpAbout/html/index.html";

        mWebView.getSettings().setJavaScriptEnabled(true);   //设置使用够执行JS脚本
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDefaultFontSize(12); //设置字体大小
        mWebView.getSettings().setAppCacheEnabled(true); //开启H5(APPCache)缓存功能
        mWebView.requestFocus();
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //下面是设置是否需要缩放控件，默认是true需要缩放控件
        mWebView.getSettings().setBuiltInZoomControls(false);
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setSavePassword(false);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                stopTimer();
                showErrorView(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopTimer();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A page error and the delegate's onReceivedError both end in the same state:
                // timer stopped and error panel shown.
                super.onReceivedError(view, errorCode, description, failingUrl);
                stopTimer();
                showErrorView(true);
            }
        });
    }

    /**
     * true shows the error panel and false shows the web view, so exactly one of the two is
     * visible.
     */
    private void showErrorView(boolean b) {
        if (b) {
            mWebView.setVisibility(View.GONE);
            llNoDataError.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            llNoDataError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // Removes the whole cache directory of the app, not only cookies.
        cleanCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void cleanCookie() {
        File dir = getApplicationContext().getCacheDir();
        deleteFile(dir.getAbsoluteFile());
    }


    /**
     * Deletes children first and then the file or directory itself, because File.delete does not
     * remove a directory that still has entries.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_sync:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Reloading fires onPageStarted, which hides the error panel again.
     */
    private void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onReceivedError() {
        stopTimer();
        showErrorView(true);
    }
}
