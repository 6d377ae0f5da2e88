/*
 * Lists seven help topics, each as a row with an arrow image, and forwards taps to the inherited
 * delegate. initViews binds each row and arrow, addListener registers this view as the click
 * listener for all fourteen, and onClickListener maps the tapped id to one MfrmHelpViewDelegate
 * callback per topic. addListener uses the fields that initViews sets, so it must run after it.
 * The view has no data of its own; its content comes entirely from the layout.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

public class MfrmHelpView extends BaseView {

	private RelativeLayout videoplayRL;
	private ImageView videoplayImg;

	private RelativeLayout remoteplayRL;
	private ImageView remoteplayImg;

	/**
	 * These three rows are protected while the other four are private, so subclasses can reach
	 * only the device manage, remote setting and local setting rows.
	 */
	protected RelativeLayout devicemanageRL;
	private ImageView devicemanageImg;

	private RelativeLayout filemanageRL;
	private ImageView filemanageImg;

	protected RelativeLayout remotesettingRL;
	private ImageView remotesettingImg;

	protected RelativeLayout localsettingRL;
	private ImageView localsettingImg;

	private RelativeLayout alarmManageRL;
	private ImageView alarmManageImg;

	public MfrmHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this as root attaches the layout to this view, so the lookups in initViews find
		// its rows.
		view = LayoutInflater.from(context).inflate(R.layout.fragment_help,
				this);
	}

	/**
	 * Nothing to load, because the topic list is fixed by the layout.
	 */
	@Override
	public void initData(Object... objs) {

	}

	@Override
	protected void initViews() {
		videoplayRL = (RelativeLayout) findViewById(R.id.relativelayout_help_videoplay);
		videoplayImg = (ImageView) findViewById(R.id.img_help_videoplay_arrow);

		remoteplayRL = (RelativeLayout) findViewById(R.id.relativelayout_help_remoteplay);
		remoteplayImg = (ImageView) findViewById(R.id.img_help_remoteplay_arrow);

		devicemanageRL = (RelativeLayout) findViewById(R.id.relativelayout_help_devicemanage);
		devicemanageImg = (ImageView) findViewById(R.id.img_help_devicemanage_arrow);

		filemanageRL = (RelativeLayout) findViewById(R.id.relativelayout_help_filemanage);
		filemanageImg = (ImageView) findViewById(R.id.img_help_filemanage_arrow);

		remotesettingRL = (RelativeLayout) findViewById(R.id.relativelayout_help_remotesetting);
		remotesettingImg = (ImageView) findViewById(R.id.img_help_remotesetting_arrow);

		localsettingRL = (RelativeLayout) findViewById(R.id.relativelayout_help_localsetting);
		localsettingImg = (ImageView) findViewById(R.id.img_help_localsetting_arrow);

		alarmManageRL = (RelativeLayout) findViewById(R.id.relativelayout_help_alarm);
		alarmManageImg = (ImageView) findViewById(R.id.img_help_alarmmanage_arrow);
	}

	@Override
	protected void addListener() {
		// The row and its arrow are both registered, and onClickListener treats either id as the
		// same topic, so tapping the arrow alone also opens the topic.
		videoplayRL.setOnClickListener(this);
		videoplayImg.setOnClickListener(this);

		remoteplayRL.setOnClickListener(this);
		remoteplayImg.setOnClickListener(this);

		devicemanageRL.setOnClickListener(this);
		devicemanageImg.setOnClickListener(this);

		filemanageRL.setOnClickListener(this);
		filemanageImg.setOnClickListener(this);

		remotesettingRL.setOnClickListener(this);
		remotesettingImg.setOnClickListener(this);

		localsettingRL.setOnClickListener(this);
		localsettingImg.setOnClickListener(this);

		alarmManageRL.setOnClickListener(this);
		alarmManageImg.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// Each branch accepts two ids, the row's and the arrow's; an id that matches no branch is
		// ignored.
		int id = v.getId();
		if (id == R.id.relativelayout_help_videoplay || id == R.id.img_help_videoplay_arrow) {
			// instanceof is false for null, so a missing delegate, or one that does not implement
			// MfrmHelpViewDelegate, makes every tap do nothing.
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickVideoPlayHelp();
			}
		} else if (id == R.id.relativelayout_help_remoteplay || id == R.id.img_help_remoteplay_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickRemotePlayHelp();
			}
		} else if (id == R.id.relativelayout_help_devicemanage || id == R.id.img_help_devicemanage_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickDeviceManageHelp();
			}
		} else if (id == R.id.relativelayout_help_filemanage || id == R.id.img_help_filemanage_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickFileManageHelp();
			}
		} else if (id == R.id.relativelayout_help_remotesetting || id == R.id.img_help_remotesetting_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickRemoteSettingHelp();
			}
		} else if (id == R.id.relativelayout_help_localsetting || id == R.id.img_help_localsetting_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickLocalSettingHelp();
			}
		} else if (id == R.id.relativelayout_help_alarm || id == R.id.img_help_alarmmanage_arrow) {
			if (delegate instanceof MfrmHelpViewDelegate) {
				((MfrmHelpViewDelegate) delegate).onClickAlarmManageHelp();
			}
		}
	}

	/**
	 * Has one callback per topic, in the same order as the rows; MfrmHelpController implements it
	 * and numbers the callbacks 1 to 7 when it starts the content screen.
	 */
	public interface MfrmHelpViewDelegate {
		void onClickVideoPlayHelp();

		void onClickRemotePlayHelp();

		void onClickDeviceManageHelp();

		void onClickFileManageHelp();

		void onClickRemoteSettingHelp();

		void onClickLocalSettingHelp();

		void onClickAlarmManageHelp();
	}

}
