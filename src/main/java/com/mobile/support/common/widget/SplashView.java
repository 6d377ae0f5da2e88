/*
 * Draws a plain white view that fades to fully transparent over 1000 ms, then hands the position
 * given to showAnimation back to a delegate. setDelegate must be called before the fade ends,
 * since onAnimationEnd calls the delegate without a null check.
 */
package com.mobile.support.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mobile.support.common.R;

public class SplashView extends View
{
    private static final int ANINATIONTIME = 1000;

    private Context context;

    private MdlgSplashViewDelegate delegate;

    private int index;

    public SplashView(Context context1)
    {
        super(context1);
        context = context1;
    }

    public SplashView(Context context1, AttributeSet attrs)
    {
        super(context1, attrs);
        context = context1;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.white));
    }

    public void showAnimation(int position)
    {
        index = position;
        Animation ap = new AlphaAnimation(1f, 0f);
        ap.setDuration(ANINATIONTIME);
        // Keeps the final zero alpha after the fade, so the view stays invisible instead of
        // snapping back.
        ap.setFillAfter(true);
        startAnimation(ap);
    }

    public void setDelegate(MdlgSplashViewDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected void onAnimationEnd()
    {
        super.onAnimationEnd();
        // Resource 0 removes any background drawable.
        setBackgroundResource(0);
        delegate.onSetAnimationEnd(index);
    }

    public interface MdlgSplashViewDelegate
    {
        void onSetAnimationEnd(int index);
    }
}
