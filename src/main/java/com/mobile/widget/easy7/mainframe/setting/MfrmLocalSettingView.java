/*
 * Shows the local settings screen, with rows for disk reserved space, screenshot count, favourite
 * group editing, the local password, the alarm message switch, area, split snap and picture
 * download, and forwards each click to a MfrmLocalSettingViewDelegate. setInflate fills this view
 * from the layout, initViews looks up the widgets and addListener registers them, so the lookups
 * must run before the listeners. The owner pushes state in through initData and the set methods.
 * The view keeps three on/off flags that decide which state a toggle click reports, and every
 * toggle is drawn with the turn_on and turn_off images.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.AreaUtils;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

public class MfrmLocalSettingView extends BaseView{
	
	protected LinearLayout llAreaSet;
	private LinearLayout llSettingDiskReservedSpace,llNumberOfScreenshots,llEditFavoriteGroup,llLocalsettingPassword,llLocalsettingAlarmMessage;
	private ImageButton alarmMessageEnableSwitch,settingDiskReservedSpace,numberOfScreenshots,
	localSettingPassword,editFavoriteGroup,splitSnapImgBtn,downLoadPictureBtn;
	private TextView txtDiskReservedSpaceNumber,txtScreenshotsNumber,txtScreenshotsNumberTitle,txtAlreadySettingLocalsettingPassword,txtAreaSet;
	/**
	 * Mirrors the alarm switch image. setAlarmMessageEnable sets it from outside and each switch
	 * click flips it; its value decides which state the click reports.
	 */
	private boolean alarmEnableFlag = false;
	private View view;
	/**
	 * True while split snap is on. It changes only when the owner calls setSplitSnapEnable or when
	 * the delegate accepts a click.
	 */
	private boolean splitSnapEnable = false;
	/**
	 * Read by the download switch click to pick the new state. setDownLoadPictureEnable sets only
	 * this flag and setDownLoadPictureState sets only the image, so a caller restoring state calls
	 * both.
	 */
	private boolean downLoadPictureEnable;

	public MfrmLocalSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating with this view as root attaches the layout to it and returns it, so view and
		// this find the same children; that is why some lookups below call findViewById directly.
		view = LayoutInflater.from(context).inflate(R.layout.fragment_localsetting,this);
	}
	/**
	 * Expects at least one argument. A null first value is logged and changes nothing;
	 * HAS_PASSWORD shows the password-set text and any other value shows the no-password text.
	 */
	public void initData(Object... data){
		if(data[0] == null){
			L.e("data[0]==null");
			return;
		}
			
		if(CommonMacro.HAS_PASSWORD.equals(data[0])){
			txtAlreadySettingLocalsettingPassword.setText(getResources().getString(R.string.setting_gesture_password_password));
		}else{
			txtAlreadySettingLocalsettingPassword.setText(getResources().getString(R.string.setting_gesture_password_nopassword));
		}
	}

	@Override
	protected void initViews() {
		// A failed lookup or area lookup is only printed, so the fields after it can stay null;
		// the listener and setter calls that come later depend on this block finishing.
		try {
			llSettingDiskReservedSpace  = (LinearLayout) view.findViewById(R.id.ll_setting_disk_reserved_space);
			settingDiskReservedSpace = (ImageButton) view.findViewById(R.id.imgbtn_setting_disk_reserved_space);
			llNumberOfScreenshots = (LinearLayout) view.findViewById(R.id.ll_number_of_screenshots);
			numberOfScreenshots = (ImageButton)view.findViewById(R.id.imgbtn_number_of_screenshots);
			splitSnapImgBtn = (ImageButton) view.findViewById(R.id.imgbtn_split_snap);
			llEditFavoriteGroup = (LinearLayout) view.findViewById(R.id.ll_edit_favorite_group);
			editFavoriteGroup = (ImageButton)view.findViewById(R.id.imgbtn_edit_favorite_group);
			llLocalsettingPassword = (LinearLayout)view.findViewById(R.id.ll_localsetting_password);
			localSettingPassword = (ImageButton)view.findViewById(R.id.imgbtn_localsetting_password);
			llLocalsettingAlarmMessage = (LinearLayout)findViewById(R.id.ll_localsetting_alarm_message);
			downLoadPictureBtn = (ImageButton) findViewById(R.id.imgbtn_localsetting_download_picture_enableswitch);
			
			txtDiskReservedSpaceNumber = (TextView) view.findViewById(R.id.txt_disk_reserved_space_number);
			txtScreenshotsNumber= (TextView) view.findViewById(R.id.txt_screenshots_number);
			txtScreenshotsNumberTitle = (TextView) view.findViewById(R.id.txt_number_of_screenshots);
			txtAlreadySettingLocalsettingPassword = (TextView)view.findViewById(R.id.txt_already_setting_localsetting_password);
			alarmMessageEnableSwitch = (ImageButton) findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch);

			txtAreaSet = (TextView) view.findViewById(R.id.txt_area_set);
			// Shows the name for the area code currently stored; updateAreaSet repeats this after
			// the area changes.
			txtAreaSet.setText(AreaUtils.getNameCNByAreaCode(context, AreaUtils.getArea(context)));
			llAreaSet = (LinearLayout) view.findViewById(R.id.ll_area_set);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	protected void addListener() {
		// Each setting is registered on both its row and its button, so a tap on either reaches
		// the same branch of onClickListener; the area setting registers only its row.
		llSettingDiskReservedSpace.setOnClickListener(this);
		settingDiskReservedSpace.setOnClickListener(this);
		llNumberOfScreenshots.setOnClickListener(this);
		numberOfScreenshots.setOnClickListener(this);
		llEditFavoriteGroup.setOnClickListener(this);
		editFavoriteGroup.setOnClickListener(this);
		llLocalsettingPassword.setOnClickListener(this);
		localSettingPassword.setOnClickListener(this);
		alarmMessageEnableSwitch.setOnClickListener(this);
		llAreaSet.setOnClickListener(this);
		splitSnapImgBtn.setOnClickListener(this);
		downLoadPictureBtn.setOnClickListener(this);
	}
	public void setDownLoadPictureEnable(boolean downLoadPictureEnable) {
		this.downLoadPictureEnable = downLoadPictureEnable;
	}
	public void setScreenshotsNmber(String number){
		txtScreenshotsNumber.setText(number);
	}
	public void setDiskReservedSpace(String space){
		txtDiskReservedSpaceNumber.setText(space);
	}
	
	public void setPTJpushViewGone(){
		// Hides the whole alarm message row, switch included.
		llLocalsettingAlarmMessage.setVisibility(View.GONE);
	}
	public void updateAreaSet(){
		// The null check lets this run even if initViews stopped before it found the area text.
		if (txtAreaSet!=null) txtAreaSet.setText(AreaUtils.getNameCNByAreaCode(context, AreaUtils.getArea(context)));
	}
	
	public void setAlarmMessageEnable(Boolean enable){
		alarmEnableFlag = enable;
		if(enable){
			alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_on);
		}else{
			alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_off);
		}
	}
	public void setSplitSnapEnable(Boolean enable){
		splitSnapEnable = enable;
		// While split snap is on, the screenshot count row and its button stop taking clicks and
		// the title turns gray; turning split snap off restores the clicks and the black text.
		if(enable){
			splitSnapImgBtn.setBackgroundResource(R.drawable.turn_on);
			llNumberOfScreenshots.setClickable(false);
			numberOfScreenshots.setClickable(false);
			txtScreenshotsNumberTitle.setTextColor(getResources().getColor(R.color.gray));
		}else{
			splitSnapImgBtn.setBackgroundResource(R.drawable.turn_off);
			llNumberOfScreenshots.setClickable(true);
			numberOfScreenshots.setClickable(true);
			txtScreenshotsNumberTitle.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	@Override
	protected void onClickListener(View v) {
		// Every branch acts only if the delegate implements MfrmLocalSettingViewDelegate, so
		// without such a delegate a click does nothing, and the switch images do not change
		// either.
		int id = v.getId();
		if (id == R.id.imgbtn_setting_disk_reserved_space || id == R.id.ll_setting_disk_reserved_space) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				((MfrmLocalSettingViewDelegate)delegate).onClickDiskReservedSpace();
			}
		} else if (id == R.id.imgbtn_number_of_screenshots || id == R.id.ll_number_of_screenshots) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				((MfrmLocalSettingViewDelegate)delegate).onClickNumberOfScreenshots();
			}
		} else if (id == R.id.imgbtn_edit_favorite_group || id == R.id.ll_edit_favorite_group) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				((MfrmLocalSettingViewDelegate)delegate).onClickEditFavoriteGroup();
			}
		} else if (id == R.id.imgbtn_localsetting_password || id == R.id.ll_localsetting_password) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				((MfrmLocalSettingViewDelegate)delegate).onClickLocalsettingPasswordButton();
			}
		} else if (id == R.id.imgbtn_localsetting_message_alarm_enableswitch) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				// The image and the reported state are the opposite of the current flag, which is
				// flipped afterwards. For example, with the flag false the switch shows turn_on,
				// reports true, and then the flag becomes true.
				if(alarmEnableFlag == false){
					alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_on);
					((MfrmLocalSettingViewDelegate)delegate).onClickAlarmMessageSwitch(true);
				}else{
					alarmMessageEnableSwitch.setBackgroundResource(R.drawable.turn_off);
					((MfrmLocalSettingViewDelegate)delegate).onClickAlarmMessageSwitch(false);
				}
				alarmEnableFlag = !alarmEnableFlag;
			}
		} else if (id == R.id.ll_area_set) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				((MfrmLocalSettingViewDelegate)delegate).onClickAreaSet();
			}
		} else if (id == R.id.imgbtn_split_snap) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				// The delegate gets the requested state and answers whether the change took. Only
				// a true answer flips the flag and redraws through setSplitSnapEnable, so a
				// refused change leaves the switch as it was.
				boolean isChanedOk = 
						((MfrmLocalSettingViewDelegate)delegate).onClickSplitSnap(!splitSnapEnable);
				if(isChanedOk){
					splitSnapEnable = !splitSnapEnable;
					setSplitSnapEnable(splitSnapEnable);
				}
			}
		} else if (id == R.id.imgbtn_localsetting_download_picture_enableswitch) {
			if(delegate instanceof MfrmLocalSettingViewDelegate){
				// Follows the same toggle pattern as the alarm switch, except that the image
				// changes before the delegate call when turning on and after it when turning off.
				if(downLoadPictureEnable == false){
					setDownLoadPictureState(true);
					((MfrmLocalSettingViewDelegate)delegate).onClickDownLoadPicture(true);
				}else{
					((MfrmLocalSettingViewDelegate)delegate).onClickDownLoadPicture(false);
					setDownLoadPictureState(false);
				}
				downLoadPictureEnable = !downLoadPictureEnable;
			}
		}
		
	}
	
	

	public void setDownLoadPictureState(Boolean enableFlag) {
		if (enableFlag == true) {
			downLoadPictureBtn.setBackgroundResource(R.drawable.turn_on);
		} else {
			downLoadPictureBtn.setBackgroundResource(R.drawable.turn_off);

		}

	}

	
	/**
	 * Callbacks from this view to its owner. Only onClickSplitSnap returns a value, and it tells
	 * the view whether to apply the change.
	 */
	public interface MfrmLocalSettingViewDelegate{
		void onClickDiskReservedSpace();
		void onClickNumberOfScreenshots();
		void onClickEditFavoriteGroup();
		void onClickLocalsettingPasswordButton();
		void onClickAlarmMessageSwitch(Boolean enableFlag);
		void onClickAreaSet();
		void onClickDownLoadPicture(Boolean enableFlag);
		boolean onClickSplitSnap(Boolean enableFlag);
	}
}
