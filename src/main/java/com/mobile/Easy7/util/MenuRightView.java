package com.mobile.Easy7.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.Easy7.R;

public class MenuRightView extends LinearLayout {
    private Context context;
    private View view;
    private static final int VIDEOLADINGTIMER=1000*120;
    private static final int handLerHideTimer=3*1000;
    public ImageView imgView;
    private Handler hideHandler;
    public MenuRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.include_menuright_view, this);
        // Consumes every touch on the inflated view so that taps do not fall through to views
        // underneath while the menu is shown.
        view.setOnTouchListener(new MyTouch());
    }

    public void showProgressBar() {

        view.setVisibility(VISIBLE);

    }

    public void hideProgressBar() {
        view.setVisibility(GONE);
    }

    private class MyTouch implements OnTouchListener{
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
        
    }
    
    /**
     * Shows the view, then hides it after handLerHideTimer (3 s). Earlier pending hides are
     * cancelled, so each call gets its full display time. Handler()
     * binds to the calling thread's Looper, so call this on a Looper thread.
     */
    public void handLerHide(){
        view.setVisibility(VISIBLE);
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideProgressBar();
			}
		}, handLerHideTimer);
    }
}
