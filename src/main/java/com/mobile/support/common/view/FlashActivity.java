/*
 * Shows a full-screen, untitled splash layout and closes itself about 1500 ms after creation. A
 * Timer fires a task on its own background thread, the task sends message code WHAT to a Handler
 * made in onCreate, and that handler calls finish on the main thread.
 */
package com.mobile.support.common.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.support.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class FlashActivity extends Activity {
    private int WHAT = 1;
    private MyHandler myHandler;
    private Timer timer;
    private MyTimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash);

        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage and finish run there.
        myHandler = new MyHandler();
        timer = new Timer();

        task = new MyTimerTask();
        timer.schedule(task, 1500);

        int id = getIntent().getIntExtra("resId", -1);
        // Without the extra the default is -1, and the layout keeps its own background.
        if (id != -1) {
            View view = findViewById(R.id.img_flash_view);
            view.setBackgroundResource(id);
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling stops a still-pending task from sending the finish message after the
            // activity is gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, so the splash cannot be left early.
        return true;
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            myHandler.sendEmptyMessage(WHAT);
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT) {
                finish();
            }
        }
    }
}
