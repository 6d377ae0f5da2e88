package com.mobile.widget.easy7.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用户手册用的 WebView：页面标题表明加载出错（404、500、Error、无法打开）时通知 delegate
 * （HTTP 错误页不会走 WebViewClient.onReceivedError，只能从标题判断）
 */
public class TinyWebView extends WebView {

	private TinyWebViewDelegate delegate;

	public TinyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (isErrorTitle(title) && delegate != null) {
					delegate.onReceivedError();
				}
			}
		});
	}

	public void setDelegate(TinyWebViewDelegate delegate) {
		this.delegate = delegate;
	}

	private static boolean isErrorTitle(String title) {
		if (title == null) {
			return false;
		}
		return title.contains("404") || title.contains("500") || title.contains("Error")
				|| title.contains("找不到网页") || title.contains("网页无法打开");
	}

	public interface TinyWebViewDelegate {
		/** 页面加载出错 */
		void onReceivedError();
	}
}
