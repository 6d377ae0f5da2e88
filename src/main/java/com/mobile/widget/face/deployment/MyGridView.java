/*
 * A GridView that measures itself at the full height of all its rows, so that a scrolling parent
 * shows every item.
 */
package com.mobile.widget.face.deployment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 重写GridView
 * 解决显示不全的问题
 *
 */

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthmeasurespec,int heightmeasurespec){
        // Integer.MAX_VALUE>>2 fits within the size bits that a MeasureSpec shares with its mode.
        // AT_MOST with this value lets the grid report the height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthmeasurespec,expandSpec);
    }
}
