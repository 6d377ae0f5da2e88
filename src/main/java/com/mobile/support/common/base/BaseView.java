/*
 * Abstract LinearLayout whose constructor runs setInflate, initViews and addListener in that
 * order, and whose every click is routed to onClickListener.
 */
package com.mobile.support.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout implements View.OnClickListener{
    protected Context context;
    protected View   view;

    /**
     * Untyped, so subclasses must cast it to whatever they expect.
     */
    protected Object delegate;//方便子类通讯

    /**
     * 初始化界面
     * @param context
     */
    public BaseView(Context context , AttributeSet attributeSet)
    {
        super(context,attributeSet);
        this.context = context;
        // These hooks run inside this constructor, before a subclass's own field initializers run,
        // so subclass fields set in their declarations are not set yet here.
        setInflate();
        initViews();
        addListener();
    }

    /**
     * 设置数据
     */
    public abstract void initData(Object... objects);


    protected abstract void setInflate();

    protected abstract void initViews();

    protected abstract void onClickListener(View view);

    protected abstract void addListener();


    public void setDelegate(Object object){
        this.delegate = object;
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

}
