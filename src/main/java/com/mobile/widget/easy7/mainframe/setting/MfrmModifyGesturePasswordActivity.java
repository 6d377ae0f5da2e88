/*
 * Lets the user set a new gesture password by drawing it twice on a LockView, and stores it salted
 * and hashed in the "pattern" preferences. The first accepted drawing is kept in tempPass and the
 * second must equal it; only then is the hash written and the screen closed. Every finished
 * drawing, accepted or not, schedules a reset of the lock view 200 ms later. hashPattern and
 * matchesPattern are static and use no activity state.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class MfrmModifyGesturePasswordActivity extends Activity implements LockView.CallBack, View.OnClickListener{
	protected LockView lockView;
	/**
	 * Holds the first drawing until it is confirmed. A failed confirmation keeps it, so the next
	 * drawing is compared with the same first one.
	 */
	private String tempPass = null;
	private TextView tvModifyGesturePasswordTip;
	private ImageView imgModifyGestureBack;
    private static final int START = 0; // 开始
    private static final long END = 200L; // 解锁间隔时间过时间
	SharedPreferences.Editor mEditor;
	SharedPreferences sharedPreferences;
	@Override
	protected void onStart() {
		super.onStart();
		//水印
		if(WaterMarkForModuleUtil.getWaterMaker(this)){
			new WaterMakerUtil(this);
			WaterMakerUtil.addWaterMarkView(this, 25);
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_password_modify);

        initView();
        initOnClickListener();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    private  void initOnClickListener(){
    	lockView.setCallBack(this);
    	imgModifyGestureBack.setOnClickListener(this);
    }


    private void initView() {
    	sharedPreferences = getSharedPreferences("pattern", MODE_PRIVATE);
		mEditor = sharedPreferences.edit();
    	lockView = (LockView) findViewById(R.id.lock_view);
    	tvModifyGesturePasswordTip = (TextView)findViewById(R.id.tv_modify_gesturepassword_tip);
    	imgModifyGestureBack = (ImageView)findViewById(R.id.img_modify_gesture_back);
	}

	@Override
	public void onFinish(String pw) {
		// A drawing shorter than three characters is refused at either step and leaves tempPass
		// unchanged.
		if(pw.length()<3){
			lockView.setError();
			Toast.makeText(this, getResources().getString(R.string.setting_gesture_password_toasttip), Toast.LENGTH_SHORT).show();
		}else if(tempPass == null){
			tempPass = pw;
			tvModifyGesturePasswordTip.setText(getResources().getString(R.string.setting_gesture_password_confrim));
		}else if(tempPass.equals(pw)){
			mEditor.putString("pattern", hashPattern(pw));
			mEditor.commit();
			this.finish();
			Toast.makeText(this, getResources().getString(R.string.setting_gesture_password_toastsuccess), Toast.LENGTH_SHORT).show();
		}else {
			lockView.setError();
			Toast.makeText(this, getResources().getString(R.string.setting_gesture_password_toastfailure), Toast.LENGTH_SHORT).show();
		}
		// The Handler sends an empty message after END milliseconds, and its callback resets the
		// lock view, clearing the error or the finished drawing.
		new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				lockView.resetView();
				return false;
			}
		}).sendEmptyMessageDelayed(START, END);
	}

	@Override
	public void onClick(View v) {
		
		// Only the back image registers this listener, so any click here closes the screen without
		// saving.
		this.finish();
	}

	/**
	 * The stored form of a gesture, "salt:hash": a random salt and the SHA-256 of salt and gesture.
	 */
	public static String hashPattern(String pw) {
		// The salt is a random 64-bit value written in hex without leading zeros, so it has at
		// most 16 characters and never contains a colon.
		String salt = Long.toHexString(new SecureRandom().nextLong());
		return salt + ":" + sha256(salt + pw);
	}

	/**
	 * Whether the drawn gesture is the stored one. A stored value without a salt is a gesture that
	 * an earlier version saved as it was drawn.
	 */
	public static boolean matchesPattern(String saved, String pw) {
		// Splitting at the first colon works because the salt has no colon; the rest of the string
		// is the 64-character hex hash.
		int colon = saved.indexOf(':');
		if (colon < 0) {
			return saved.equals(pw);
		}
		return saved.substring(colon + 1).equals(sha256(saved.substring(0, colon) + pw));
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte is written as two lowercase hex digits, which gives 64 characters for a
			// SHA-256 digest.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
