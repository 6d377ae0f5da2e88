package com.mobile.widget.easy7.pt.device;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设备树的面包屑导航. 与 com.mobile.support.common.widget.CrumbsView 相同 (Holder 与
 * OnCrumbsViewChangeListener 也从那里继承), 这个名字供设备树界面与其布局使用.
 */
public class CrumbsView extends com.mobile.support.common.widget.CrumbsView {

    public CrumbsView(Context context) {
        super(context);
    }

    public CrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrumbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
