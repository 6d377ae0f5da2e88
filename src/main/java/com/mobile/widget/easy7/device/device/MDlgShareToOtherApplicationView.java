package com.mobile.widget.easy7.device.device;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.io.File;

/**
 * 分享图片(二维码、截图)到其他应用的底部对话框。
 * 用法: new MDlgShareToOtherApplicationView(context); setShareFilePath(path); show();
 */
public class MDlgShareToOtherApplicationView extends Dialog implements View.OnClickListener {

	private static final String PACKAGE_WECHAT = "com.tencent.mm";
	private static final String CLASS_WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";

	private Context context;
	private String shareFilePath;		// 要分享的文件路径

	public MDlgShareToOtherApplicationView(Context context) {
		super(context, R.style.shareDialogTheme);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dlg_share_to_other_application);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.txt_share_wechat)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_share_wechat_friend)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_share_qq)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_share_other)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_share_cancel)).setOnClickListener(this);
	}

	/**
	 * 设置要分享的文件
	 * @param path 文件绝对路径
	 */
	public void setShareFilePath(String path) {
		this.shareFilePath = path;
	}

	public String getShareFilePath() {
		return shareFilePath;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_share_cancel) {
			dismiss();
			return;
		}
		Intent intent = buildShareIntent();
		if (intent == null) {
			dismiss();
			return;
		}
		if (id == R.id.txt_share_wechat) {
			intent.setPackage(PACKAGE_WECHAT);
			startShare(intent);
		} else if (id == R.id.txt_share_wechat_friend) {
			intent.setComponent(new ComponentName(PACKAGE_WECHAT, CLASS_WECHAT_TIMELINE));
			startShare(intent);
		} else if (id == R.id.txt_share_qq) {
			intent.setPackage(PACKAGE_QQ);
			startShare(intent);
		} else if (id == R.id.txt_share_other) {
			Intent chooser = Intent.createChooser(intent, context.getString(R.string.device_share_msgTitle));
			startShare(chooser);
		}
		dismiss();
	}

	/**
	 * 生成分享图片的Intent,文件不存在时提示并返回null
	 */
	private Intent buildShareIntent() {
		if (shareFilePath == null || "".equals(shareFilePath)) {
			L.e("shareFilePath == null");
			return null;
		}
		File file = new File(shareFilePath);
		if (!file.exists()) {
			L.e("share file not exist: " + shareFilePath);
			T.showShort(context, R.string.media_share_file_not_exist);
			return null;
		}
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private void startShare(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.e("no application to share: " + e.getMessage());
			T.showShort(context, R.string.media_share_app_not_installed);
		}
	}
}
