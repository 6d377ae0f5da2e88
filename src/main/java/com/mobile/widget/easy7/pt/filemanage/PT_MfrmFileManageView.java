/*
 * A file manager screen built on the shared one, with the advanced search control collapsed and
 * the red-point callback turned into a no-op.
 */
package com.mobile.widget.easy7.pt.filemanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmFileManageView;

/**
 * PT 版的文件管理界面
 */
public class PT_MfrmFileManageView  extends MfrmFileManageView{

	public PT_MfrmFileManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 去掉搜索功能
	 */
	public void hideAdvancedSearch() {
		showAllFileImg.setVisibility(View.GONE);
		// Collapses the button by setting its width to zero instead of hiding it, leaving only a
		// right margin of 5dp, converted to pixels by DensityUtil.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)seniotSearchBtn.getLayoutParams();
		layoutParams.width = 0;
		layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 5.0F), 0);
		seniotSearchBtn.setLayoutParams(layoutParams);
	}
	/**
	 * An empty body, so calls to show or hide the red point have no effect on this screen.
	 */
	public void changeRedPointState(boolean isShow){}
}
