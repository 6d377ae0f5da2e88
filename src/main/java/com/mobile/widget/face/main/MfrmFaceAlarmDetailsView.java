/*
 * Displays the details of a face-recognition alarm. It shows the captured picture, the list of
 * matched targets with their registration pictures and personal fields, a full-screen zoomable
 * picture overlay, and a dialog for choosing police to dispatch. The host first calls initData
 * with an Alarm, which decides whether the dispatch and deal-state rows appear. It then calls
 * updateInfo or updateOtherInfo; each picks a layout through setView and fills the fields. Glide
 * loads the pictures asynchronously and sets the isTakeGet and isCtrlGet flags, and picture taps
 * are ignored until those flags are set. Taps flip isOpenBg, start a load into the overlay and
 * report the new value to the host through the delegate interface. The host can read or overwrite
 * isOpenBg and calls setImgBackground to show or hide the overlay.
 */
package com.mobile.widget.face.main;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.common.po.Alarm;
import com.mobile.support.common.alarm.AlarmDetailPoliceAdapter;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.FaceAlarmInfo;
import com.mobile.support.common.po.FaceAlarmInfoData;
import com.mobile.support.common.po.FaceTemp;
import com.mobile.support.common.po.Police;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.T;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMarkBg;
import com.mobile.wiget.util.L;

import java.util.List;
import java.util.UUID;

/**
 * Custom view whose widgets are looked up once in initViews and then reused by every fill and
 * click method. It also acts as the delegate of the overlay TouchImageView, and it reports user
 * actions to a host delegate through the interface below.
 */
public class MfrmFaceAlarmDetailsView extends BaseView implements TouchImageView.TouchImageViewDelegate {
	
	/**
	 * Callbacks the host implements. Each one is invoked from onClickListener when the matching
	 * control is tapped.
	 */
	public interface MfrmFaceAlarmDetailsViewDelegate {
		void onClickBack();
		/**
		 * Receives the value of isOpenBg after it has been toggled, so true means the overlay
		 * should now be shown.
		 */
		void setImgBackground(boolean openBg);
		void onClckAlarmRemotePlay();
		void onClickSendPoliceList();
		/**
		 * Called only with a selection that is neither null nor empty, and only after the dispatch
		 * dialog has been dismissed.
		 */
		void onClickSendPolice(List<Police> items);
		void onClickUpdateFaceState();
		/**
		 * Receives the target id of the first matched target, not the one currently chosen among
		 * the thumbnails.
		 */
		void onClickAddCaught(String msg);
	}
	
	private ImageView backImg;
	private ImageView catPictureImg, cotrolPiatureImg;
	private TouchImageView bgImg;
	private ImageView catPictureImgLeft;
	private ImageView waterMaskImg;
	
	private TextView sceneImgText;
	
	private TextView alarmNameText;
	private TextView similarityText;
	private TextView sexText;
	private TextView ageText;
	private TextView alaridentityText, caseNunTxt,controlUnitText,  controlDepartmentText;
	
	private TextView birthText, nativeText, positionText,timeText,additionalInfo;
	private TextView currentAddressTxt, responsiblepoliceTxt, policephonenumTxt, librarycaptionTxt;
	
	private TextView alarmDetailTypeTxt, alarmDealStateTxt;
	/**
	 * Alarm details passed to updateInfo. It stays null until then, which is why the picture-tap
	 * branches check it before starting overlay loads.
	 */
	private FaceAlarmInfo alarmInfo;
	private View infoLine;
	private View locationLine;
	private View dateLine;
	/** 相似度 */
	private TextView contrast;
	private TextView catchTxt;
	/**
	 * Rows whose visibility setView switches together, depending on the chosen layout and on
	 * whether there are matched targets.
	 */
	private RelativeLayout timeRl, positionRl, typeDescRl, targetRl, alarmRemotePlayRl, alarmSendPoliceRl;
	private RelativeLayout nameRl, similarityRl, sexRl, ageRl, identityRl, birthRl, nativeRl,subordinateRegionRl,
	 controlUnitRl,caseNumRl;
	
	private RelativeLayout alarmDealStateRl, alarmpictureRl, middleresulutRl;
	
	private TextView controlPicTxt;
	private LinearLayout viewList;
	private HorizontalScrollView horizontalScrollView;
	/** 圆形进度条 */
	private CircleProgressBarView progressBarView;
	private RelativeLayout currentaddressRl;
	private RelativeLayout responsiblepoliceRl;
	private RelativeLayout policephoneRl;
	private RelativeLayout backgroundRl;
	private RelativeLayout additionalInfoRl;
	private RelativeLayout faceAlarmBgRl;
	private RelativeLayout rlAddCaught;
	private TextView txtBtnAddCaught;
	private LinearLayout waterMaskLL;
	private ImageView imgDealState, alarmSendPoliceImg,imgFaceAlarmCaught;
	
	/**
	 * Created once, together with its dialog, in showSendThePoliceDialog.
	 */
	private ListView pliceListView;
	/**
	 * Built lazily on the first showSendThePoliceDialog call and reused for later calls; null
	 * until then.
	 */
	private Dialog sendThePoliceDlg;
	private ScrollView slvAlarmInfo;
	
	/** 派警人员Adapter */
	private AlarmDetailPoliceAdapter alarmDetailPoliceAdapter;
	
	/**
	 * Whether the full-screen picture overlay is meant to be open. Each picture or overlay tap
	 * flips it, and the host can read it with getOpenGroundState or set it with setGroundState.
	 */
	private boolean isOpenBg = false;
	/**
	 * isTakeGet becomes true once the captured picture has loaded, and isCtrlGet once a target's
	 * registration picture has loaded. Until then taps on those pictures do nothing. resetState
	 * clears both flags.
	 */
	private boolean isTakeGet = false, isCtrlGet = false;
	/** Target of the latest load aimed at the enlarged picture view. */
	private SimpleTarget<GlideDrawable> bgTarget;
	
	public MfrmFaceAlarmDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this view as the root attaches the inflated layout directly to it, so
		// findViewById in initViews can reach every child.
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_face_alarmdetail_view, this);
	}

	/**
	 * Set by initData. updateInfo reads its id, so initData must run before updateInfo.
	 */
	private Alarm alarm;
	
	@Override
	public void initData(Object... objDatas) {
		// The first argument must be an Alarm, otherwise the cast throws ClassCastException. A
		// null alarm is logged and leaves the rows as they were.
		alarm = (Alarm) objDatas[0];
		if (this.alarm == null) {
			L.e("this.alarm == null");
			return;
		}
		// Position 1 is the only value that shows the dispatch row; every other value hides it.
		if (alarm.getPosition() == 1) {
			alarmSendPoliceRl.setVisibility(View.VISIBLE);
		} else {
			alarmSendPoliceRl.setVisibility(View.GONE);
		}
		setAlarmState(alarm.getiAlarmStatus());
	}
	
	// 根据告警状态设置处理情况显示
	public void setAlarmState(int alarmState) {
		// State 3 shows the deal-state row with an enabled icon, state 2 shows it with a disabled
		// icon, and any other state hides both the deal-state row and the dispatch row. For
		// example, state 2 leaves the dispatch row visible but without a click listener, so
		// tapping it starts nothing.
		if (alarmState == 3) {
			alarmDealStateRl.setVisibility(View.VISIBLE);
			imgDealState.setImageResource(R.drawable.alarm_deal_enable);
			imgDealState.setEnabled(true);
			alarmDealStateTxt.setText(R.string.alarm_has_push);
			alarmSendPoliceImg.setImageResource(R.drawable.yl_alarm_send_the_police);
		} else if (alarmState == 2) {
			alarmDealStateRl.setVisibility(View.VISIBLE);
			imgDealState.setImageResource(R.drawable.alarm_deal_unable);
			imgDealState.setEnabled(false);
			alarmDealStateTxt.setText(R.string.alarm_has_deal);
			// Detaches the listener that addListener put on the dispatch row, so in state 2 the
			// row is shown with the enabled-send image but ignores taps.
			alarmSendPoliceRl.setOnClickListener(null);
			alarmSendPoliceImg.setImageResource(R.drawable.yl_alarm_send_police_enable);
		} else {
			alarmDealStateRl.setVisibility(View.GONE);
			alarmSendPoliceRl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		// Looks up every widget used elsewhere. It must run before addListener, initData or any
		// fill method, because those dereference these fields without null checks.
		catPictureImgLeft = (ImageView) findViewById(R.id.alarm_alarmpictureleft);
		catPictureImg = (ImageView) findViewById(R.id.alarm_alarmpicture);
		cotrolPiatureImg = (ImageView) findViewById(R.id.alarm_alarmcontrolpicture);
		sceneImgText = (TextView) findViewById(R.id.device_face_alarm_scene_txt);

		alarmNameText = (TextView) findViewById(R.id.tv_alarm_alarmname);// 姓名
		similarityText = (TextView) findViewById(R.id.tv_alarm_alarsimilarity);// 相似度
		sexText = (TextView) findViewById(R.id.tv_alarm_alarmsex);// 性别
		ageText = (TextView) findViewById(R.id.tv_alarm_alarmage);// 年龄
		alaridentityText = (TextView) findViewById(R.id.tv_alarm_alaridentity);// 身份证
		
		controlUnitText = (TextView) findViewById(R.id.tv_alarm_control_unit);
		controlDepartmentText = (TextView) findViewById(R.id.tv_alarm_control_department);
		
		birthText = (TextView) findViewById(R.id.tv_alarm_birth);// 生日
		nativeText = (TextView) findViewById(R.id.tv_alarm_native);// 籍贯
		positionText = (TextView) findViewById(R.id.tv_alarm_position);// 抓拍点名称
		timeText = (TextView) findViewById(R.id.tv_alarm_position_time);// 抓拍时间

		backgroundRl = (RelativeLayout) findViewById(R.id.alarmdetails_bg);
		backImg = (ImageView) findViewById(R.id.img_alarmpicture_top_return);// 返回
		// The layout element with this id must be a TouchImageView, since resetZoom and
		// setDelegate are called on it later.
		bgImg = (TouchImageView) findViewById(R.id.catchpicturebg);// 原图
		faceAlarmBgRl = (RelativeLayout)findViewById(R.id.face_alarm_view);
		// Alpha is on a 0–255 scale, so 100 makes the scene label's background partly transparent
		// over the picture.
		sceneImgText.getBackground().setAlpha(100);
		// Black backdrop behind the overlay; setImgBackground only toggles its visibility.
		backgroundRl.setBackgroundColor(getResources().getColor(R.color.black));

		progressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
		
		contrast = (TextView) findViewById(R.id.alarm_contrast);// 相似度
		viewList = (LinearLayout)findViewById(R.id.alarm_face_viewList);

		additionalInfo = (TextView) findViewById(R.id.tv_alarm_additional_info_txt);

		controlPicTxt = (TextView)findViewById(R.id.device_face_alarm_control_pic_txt);
		
		nameRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarmname_show);
		similarityRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarsimilarity_show);
		sexRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarmsex_show);
		birthRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarmage_birth);
		ageRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarmage_show);
		nativeRl = (RelativeLayout)findViewById(R.id.rl_alarm_alarmage_native);
		identityRl = (RelativeLayout)findViewById(R.id.rl_alarm_alaridentity_show);
		controlUnitRl = (RelativeLayout)findViewById(R.id.rl_alarm_control_unit);
		subordinateRegionRl = (RelativeLayout)findViewById(R.id.rl_alarm_device_name);
		
		positionRl = (RelativeLayout)findViewById(R.id.rl_alarm_position_show);
		timeRl = (RelativeLayout)findViewById(R.id.rl_alarm_position_time_show);
		additionalInfoRl = (RelativeLayout)findViewById(R.id.re_alarm_device_additional_info);
		typeDescRl = (RelativeLayout)findViewById(R.id.rl_alarm_type_state);
		targetRl = (RelativeLayout)findViewById(R.id.rl_alarm_target_caption);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		
		currentAddressTxt = (TextView) findViewById(R.id.tv_alarm_current_address_state);
		responsiblepoliceTxt = (TextView) findViewById(R.id.tv_alarm_responsible_police_state);
		policephonenumTxt = (TextView) findViewById(R.id.tv_alarm_police_phone_state);
		librarycaptionTxt = (TextView) findViewById(R.id.tv_alarm_target_caption_state);
		alarmDetailTypeTxt = (TextView) findViewById(R.id.tv_alarm_state_detail);

		catchTxt = (TextView)findViewById(R.id.device_face_alarm_catch_pic_txt);
		currentaddressRl = (RelativeLayout)findViewById(R.id.rl_alarm_current_address);
		responsiblepoliceRl = (RelativeLayout)findViewById(R.id.rl_alarm_responsible_police);
		policephoneRl = (RelativeLayout)findViewById(R.id.rl_alarm_police_phone);
		alarmpictureRl = (RelativeLayout)findViewById(R.id.relativeLayout_alarmpicture);
		middleresulutRl = (RelativeLayout)findViewById(R.id.middleresulut);
		infoLine = (View)findViewById(R.id.line_alarm_position_time_show);
		locationLine = (View)findViewById(R.id.line_alarm_type_state);
		dateLine = (View)findViewById(R.id.line_alarm_position_show);
		
		alarmRemotePlayRl = (RelativeLayout)findViewById(R.id.relativelayout_alarmpicture_bottom_left);
		slvAlarmInfo = (ScrollView)findViewById(R.id.slv_alarm_device_alarminfo);
		waterMaskImg = (ImageView)findViewById(R.id.waterMaskImg);
		waterMaskLL = (LinearLayout)findViewById(R.id.ll_waterMaskImg);
		
		alarmSendPoliceRl = (RelativeLayout)findViewById(R.id.rl_send_police_list);
		alarmDealStateRl = (RelativeLayout)findViewById(R.id.rl_alarm_deal_state);
		alarmDealStateTxt = (TextView) findViewById(R.id.txt_alarm_detail_state);
		imgDealState = (ImageView) findViewById(R.id.img_alarm_detail_deal);
		
		alarmSendPoliceImg = (ImageView)findViewById(R.id.img_alarm_send_police);
		caseNunTxt = (TextView)findViewById(R.id.tv_alarm_case_num);
		caseNumRl = (RelativeLayout)findViewById(R.id.rl_alarm_case_num);
		
		rlAddCaught = (RelativeLayout) findViewById(R.id.rl_add_caught);
		txtBtnAddCaught = (TextView) findViewById(R.id.txt_btn_add_caught);
		imgFaceAlarmCaught = (ImageView) findViewById(R.id.img_face_alarm_caught);
	}

	/**
	 * Always hides the add-capture button and shows the caught badge only when isCaught is true.
	 * updateInfo uses this when the alarm has no id.
	 */
	public void setCaughtViewNone(boolean isCaught) {
		rlAddCaught.setVisibility(View.GONE);
		if (isCaught) {
			imgFaceAlarmCaught.setVisibility(View.VISIBLE);
		} else {
			imgFaceAlarmCaught.setVisibility(View.GONE);
		}
	}

	/**
	 * When the target is already caught, shows the badge and hides the button. Otherwise it hides
	 * the badge and offers the button, except when FACE_PLAT_FORM_TYPE is 0, where the button
	 * stays hidden too.
	 */
	public void setCaughtView(boolean isCaught) {
		// 已经抓拍
		if (isCaught) {
			imgFaceAlarmCaught.setVisibility(View.VISIBLE);
			rlAddCaught.setVisibility(View.GONE);
		} else {
			if (CommonMacro.FACE_PLAT_FORM_TYPE == 0) {
				rlAddCaught.setVisibility(View.GONE);
			} else {
				rlAddCaught.setVisibility(View.VISIBLE);
			}
			imgFaceAlarmCaught.setVisibility(View.GONE);
		}
	}

	/**
	 * The watermark text is a localized label followed by the phone number, drawn by WaterMarkBg
	 * as the background of the watermark image.
	 */
	public void setWaterMask(String phone){
		Resources res = getResources();
		String description = res.getString(R.string.setting_login_device_user);
		waterMaskImg.setBackground(new WaterMarkBg(description + phone, 25));
	}

	/**
	 * Maps alarm type codes 0 to 5 to their label. Any other code leaves the label with whatever
	 * text it already had.
	 */
	private void setStrType(int type){
		switch(type){
			case 0://人脸抓拍告警
				alarmDetailTypeTxt.setText(R.string.type_face_catch_alarm);
				break;
			case 1://人脸告警
				alarmDetailTypeTxt.setText(R.string.type_face_normal_alarm);
				break;
			case 2://人脸频次告警
				alarmDetailTypeTxt.setText(R.string.type_face_frequency_alarm);
				break;
			case 3://人脸白名单告警
				alarmDetailTypeTxt.setText(R.string.type_face_whitelist_alarm);
				break;
			case 4://人脸时长告警
				alarmDetailTypeTxt.setText(R.string.type_face_timelength_alarm);
				break;
			case 5://人脸提示音告警
				alarmDetailTypeTxt.setText(R.string.type_face_prompttone_alarm);
				break;
		}
	}

	/**
	 * Chooses one of three layouts. With state true and no targets, only the capture picture,
	 * position, time, type and extra info are shown. With state true and targets, every target
	 * row, the thumbnail strip and both pictures are shown. With state false, the picture area and
	 * target rows are hidden and the divider lines are shown. In the state-true branches this
	 * reads alarmInfo's target list.
	 */
	private void setView(boolean state){
		if(state){
			waterMaskLL.setVisibility(View.VISIBLE);
			if(alarmInfo.getTargetData().size() == 0){
				middleresulutRl.setVisibility(View.VISIBLE);
				additionalInfoRl.setVisibility(View.VISIBLE);
				typeDescRl.setVisibility(View.VISIBLE);
				positionRl.setVisibility(View.VISIBLE);
				timeRl.setVisibility(View.VISIBLE);
				targetRl.setVisibility(View.GONE);
				nameRl.setVisibility(View.GONE);
				similarityRl.setVisibility(View.GONE);
				sexRl.setVisibility(View.GONE);
				ageRl.setVisibility(View.GONE);
				nativeRl.setVisibility(View.GONE);
				birthRl.setVisibility(View.GONE);
				identityRl.setVisibility(View.GONE);
				subordinateRegionRl.setVisibility(View.GONE);
				controlUnitRl.setVisibility(View.GONE);
				caseNumRl.setVisibility(View.GONE);
				contrast.setVisibility(View.GONE);
				sceneImgText.setVisibility(View.GONE);
				catchTxt.setVisibility(View.GONE);
				currentaddressRl.setVisibility(View.GONE);
				responsiblepoliceRl.setVisibility(View.GONE);
				policephoneRl.setVisibility(View.GONE);
				alarmpictureRl.setVisibility(View.VISIBLE);
				cotrolPiatureImg.setVisibility(View.GONE);
				controlPicTxt.setVisibility(View.GONE);
				horizontalScrollView.setVisibility(View.GONE);
				infoLine.setVisibility(View.GONE);
				locationLine.setVisibility(View.GONE);
				dateLine.setVisibility(View.GONE);
				catPictureImg.setVisibility(View.GONE);
				catPictureImgLeft.setVisibility(View.VISIBLE);
				
				// The cast only holds because the parent of alarmpictureRl is a RelativeLayout.
				// The 260dp height gives the single centered capture picture more room than the
				// 180dp used when targets are shown.
				RelativeLayout.LayoutParams pictureRelativeLayoutParams = (RelativeLayout.LayoutParams) alarmpictureRl.getLayoutParams();
				pictureRelativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// dip2px turns density-independent units into pixels, so the area keeps the same
				// physical size on screens of different density.
				pictureRelativeLayoutParams.height = DensityUtil.dip2px(context,260);
				alarmpictureRl.setLayoutParams(pictureRelativeLayoutParams);
				
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) catPictureImgLeft.getLayoutParams();
				relativeLayoutParams.width = DensityUtil.dip2px(context,160);
				relativeLayoutParams.height = DensityUtil.dip2px(context, 200);
				// Adds the centering rule to the picture's existing params, so the rule stays in
				// place on later calls.
				relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				catPictureImgLeft.setLayoutParams(relativeLayoutParams);

				RelativeLayout.LayoutParams slvAlarmInfoLayoutParams = (RelativeLayout.LayoutParams) slvAlarmInfo.getLayoutParams();
				// Resets the bottom margin to zero because the with-targets branch sets it to
				// 80dp. Without this reset, switching layouts would keep the old gap.
				slvAlarmInfoLayoutParams.bottomMargin = DensityUtil.dip2px(context, 0);
				slvAlarmInfo.setLayoutParams(slvAlarmInfoLayoutParams);
			}else{
				middleresulutRl.setVisibility(View.VISIBLE);
				additionalInfoRl.setVisibility(View.VISIBLE);
				typeDescRl.setVisibility(View.VISIBLE);
				positionRl.setVisibility(View.VISIBLE);
				timeRl.setVisibility(View.VISIBLE);

				targetRl.setVisibility(View.VISIBLE);
				nameRl.setVisibility(View.VISIBLE);
				similarityRl.setVisibility(View.VISIBLE);
				sexRl.setVisibility(View.VISIBLE);
				ageRl.setVisibility(View.VISIBLE);
				nativeRl.setVisibility(View.VISIBLE);
				birthRl.setVisibility(View.VISIBLE);
				identityRl.setVisibility(View.VISIBLE);
				subordinateRegionRl.setVisibility(View.VISIBLE);
				controlUnitRl.setVisibility(View.VISIBLE);
				caseNumRl.setVisibility(View.VISIBLE);
				contrast.setVisibility(View.VISIBLE);
				sceneImgText.setVisibility(View.VISIBLE);
				catchTxt.setVisibility(View.VISIBLE);
				catPictureImg.setVisibility(View.VISIBLE);
				catPictureImgLeft.setVisibility(View.GONE);
				currentaddressRl.setVisibility(View.VISIBLE);
				responsiblepoliceRl.setVisibility(View.VISIBLE);
				policephoneRl.setVisibility(View.VISIBLE);
				cotrolPiatureImg.setVisibility(View.VISIBLE);
				controlPicTxt.setVisibility(View.VISIBLE);
				horizontalScrollView.setVisibility(View.VISIBLE);
				alarmpictureRl.setVisibility(View.VISIBLE);

				// The divider lines appear only in the partial layout; both full-layout branches
				// hide them.
				infoLine.setVisibility(View.GONE);
				locationLine.setVisibility(View.GONE);
				dateLine.setVisibility(View.GONE);

				RelativeLayout.LayoutParams slvAlarmInfoLayoutParams = (RelativeLayout.LayoutParams) slvAlarmInfo.getLayoutParams();
				// Leaves 80dp below the scroll area in the layout with matched targets, and only
				// there.
				slvAlarmInfoLayoutParams.bottomMargin = DensityUtil.dip2px(context, 80);
				slvAlarmInfo.setLayoutParams(slvAlarmInfoLayoutParams);

				RelativeLayout.LayoutParams pictureRelativeLayoutParams = (RelativeLayout.LayoutParams) alarmpictureRl.getLayoutParams();
				pictureRelativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				pictureRelativeLayoutParams.height = DensityUtil.dip2px(context,180);
				alarmpictureRl.setLayoutParams(pictureRelativeLayoutParams);
			}
		}else{
			// The partial layout hides the watermark along with the picture area and all target
			// rows.
			waterMaskLL.setVisibility(View.GONE);

			middleresulutRl.setVisibility(View.GONE);
			additionalInfoRl.setVisibility(View.GONE);
			typeDescRl.setVisibility(View.VISIBLE);
			positionRl.setVisibility(View.VISIBLE);
			timeRl.setVisibility(View.VISIBLE);

			targetRl.setVisibility(View.GONE);
			nameRl.setVisibility(View.GONE);
			similarityRl.setVisibility(View.GONE);
			
			sexRl.setVisibility(View.GONE);
			ageRl.setVisibility(View.GONE);
			nativeRl.setVisibility(View.GONE);
			birthRl.setVisibility(View.GONE);
			identityRl.setVisibility(View.GONE);
			
			subordinateRegionRl.setVisibility(View.GONE);
			controlUnitRl.setVisibility(View.GONE);
			caseNumRl.setVisibility(View.GONE);
			contrast.setVisibility(View.GONE);
			sceneImgText.setVisibility(View.GONE);
			
			catchTxt.setVisibility(View.GONE);
			currentaddressRl.setVisibility(View.GONE);
			responsiblepoliceRl.setVisibility(View.GONE);
			policephoneRl.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.GONE);
			
			infoLine.setVisibility(View.VISIBLE);
			locationLine.setVisibility(View.VISIBLE);
			dateLine.setVisibility(View.VISIBLE);
			
			alarmpictureRl.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams slvAlarmInfoLayoutParams = (RelativeLayout.LayoutParams) slvAlarmInfo.getLayoutParams();
			slvAlarmInfoLayoutParams.bottomMargin = DensityUtil.dip2px(context, 0);
			slvAlarmInfo.setLayoutParams(slvAlarmInfoLayoutParams);
		}
	}
	
	/**
	 * Data most recently given to updateOtherInfo.
	 */
	private FaceTemp faceTemp;
	/**
	 * Fills position and time, using the no-data placeholder when a value is null or empty. The
	 * level string is parsed as an int for setStrType, so a value that is not a number throws
	 * NumberFormatException.
	 */
	private void setOtherData(FaceTemp faceTemp){
		if (faceTemp.getRoadCaption()!= null && !"".equals(faceTemp.getRoadCaption())) {
			positionText.setText(faceTemp.getRoadCaption());
		} else {
			positionText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceTemp.getDate() != null && !"".equals(faceTemp.getDate())) {
			timeText.setText(faceTemp.getDate());
		} else {
			timeText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		setStrType(Integer.parseInt(faceTemp.getLevel()));
	}

	/**
	 * The target whose registration picture and fields are on screen. setData sets it to the first
	 * target, a thumbnail tap replaces it, and the control-picture tap opens its registration
	 * picture in the overlay.
	 */
	private FaceAlarmInfoData alarmInfoData;
	/**
	 * Reads the target list from both the field alarmInfo and the parameter info. updateInfo
	 * passes the same object as both.
	 */
	private void setData(FaceAlarmInfo info){
		// An empty target list means the alarm matched no one, so the capture goes into the
		// centered left picture and both caught controls are hidden.
		if(alarmInfo.getTargetData().size() == 0){//非比中告警
			catPictureImg.setVisibility(View.GONE);
			catPictureImgLeft.setVisibility(View.VISIBLE);
			rlAddCaught.setVisibility(View.GONE);
			imgFaceAlarmCaught.setVisibility(View.GONE);

			// A random UUID signature gives every request a new cache key, so an earlier result
			// cached for the same path is never reused. The SimpleTarget is not bound to a view,
			// which lets the callback set isTakeGet before showing the drawable. On failure
			// onResourceReady never fires, so the flag stays false.
			Glide.with(context).load(info.getPath()).error(R.drawable.alarmpicture)
					.signature(new StringSignature(UUID.randomUUID().toString()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable >() {
				@Override
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
					isTakeGet = true;
					catPictureImgLeft.setImageDrawable(glideDrawable);
				}
			});
		}else{
			// Here the button and badge are made visible first; updateInfo then calls
			// setCaughtView or setCaughtViewNone, which decides their final state.
			catPictureImg.setVisibility(View.VISIBLE);
			catPictureImgLeft.setVisibility(View.GONE);
			rlAddCaught.setVisibility(View.VISIBLE);
			imgFaceAlarmCaught.setVisibility(View.VISIBLE);

			Glide.with(context).load(info.getPath()).error(R.drawable.alarmpicture)
					.signature(new StringSignature(UUID.randomUUID().toString()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable >() {
				@Override
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
					isTakeGet = true;
					catPictureImg.setImageDrawable(glideDrawable);
				}
			});
		}

		if(info.getStrDescription() != null && !"".equals(info.getStrDescription())){
			// Only the description is trimmed; the other fields are shown as received.
			additionalInfo.setText(info.getStrDescription().trim());
		}else{
			additionalInfo.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if(info.getFaceroadcaption() != null && !"".equals(info.getFaceroadcaption())){
			positionText.setText(info.getFaceroadcaption());
		}else{
			positionText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if(info.getConstructiondate() != null && !"".equals(info.getConstructiondate())){
			timeText.setText(info.getConstructiondate());
		}else{
			timeText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		// The data type string goes through Integer.parseInt, so a value that is not a number
		// throws before any target is shown.
		setStrType(Integer.parseInt(info.getDatatype()));

		if(info.getTargetData().size() != 0){
			if(info.getTargetData() == null || info.getTargetData().size() <= 0){
				T.showShort(context, R.string.identification_result_is_null);
				return;
			}
			// The first target is shown by default. Its picture and fields are replaced only when
			// the user taps another thumbnail.
			alarmInfoData = (FaceAlarmInfoData) info.getTargetData().get(0);
			Glide.with(context).load(alarmInfoData.getRegistpath()).error(R.drawable.alarmpicture)
					.signature(new StringSignature(UUID.randomUUID().toString()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable >() {
				@Override
				public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
					isCtrlGet = true;
					cotrolPiatureImg.setImageDrawable(glideDrawable);
				}
			});

			// Fills the target rows from the selected target. The shared listener below repeats
			// this on each thumbnail tap.
			setTextInfo(info, alarmInfoData);

			// Clears thumbnails from the previous call, so calling updateInfo again does not stack
			// two strips.
			viewList.removeAllViews();

			// Each thumbnail is 70×80dp with a 5dp inset around its picture and a 20dp similarity
			// label along the bottom.
			int width = DensityUtil.dip2px(context, 70);;
			int height = DensityUtil.dip2px(context, 80);;
			int marg = DensityUtil.dip2px(context, 5);;
			int textViewH = DensityUtil.dip2px(context, 20);;

			// One listener serves every thumbnail. It reads the index from the tapped container's
			// tag, makes that target current, reloads the control picture and refills the text
			// rows. For example, tapping the third thumbnail reads tag 2 and shows target 2.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int tag = (Integer) view.getTag();
					alarmInfoData = (FaceAlarmInfoData) info.getTargetData().get(tag);
					Glide.with(context).load(alarmInfoData.getRegistpath()).error(R.drawable.alarmpicture)
							.signature(new StringSignature(UUID.randomUUID().toString()))
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable >() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							// Set again here because a thumbnail tap can come before the first
							// control-picture load has finished.
							isCtrlGet = true;
							cotrolPiatureImg.setImageDrawable(glideDrawable);
						}
					});

					setTextInfo(info, alarmInfoData);
				}
			};

			// Builds one tappable container for each target, in list order. Its tag is the
			// target's index in info's target list.
			for (int i = 0; i < info.getTargetData().size(); i++) {
				FaceAlarmInfoData faceData = (FaceAlarmInfoData) info.getTargetData().get(i);
				//view容器
				RelativeLayout relativeLayout = new RelativeLayout(context);
				//设置容器属性
				ViewGroup.LayoutParams Parms = new ViewGroup.LayoutParams(width, height);
				relativeLayout.setLayoutParams(Parms);

				//图片
				ImageView imageView = new ImageView(context);
				RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				videoParams.setMargins(marg, marg, marg, marg);
				imageView.setLayoutParams(videoParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The placeholder stays visible until Glide delivers the picture. Unlike the other
				// loads, thumbnails carry no random signature, so the same path can be served from
				// cache.
				imageView.setImageResource(R.drawable.alarmpicture);
				Glide.with(context).load(faceData.getRegistpath()).error(R.drawable.alarmpicture).into(imageView);

				relativeLayout.addView(imageView);

				//相似度显示
				TextView tView = new TextView(context);
				RelativeLayout.LayoutParams tViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewH);
				tViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				tViewParams.setMargins(marg, 0, marg, 0);
				tView.setLayoutParams(tViewParams);

				// The label shows the similarity followed by a percent sign; for example, a
				// similarity of 87 becomes "87%".
				tView.setText(faceData.getSimilar() + "%");
				tView.setGravity(17);
				tView.setBackgroundColor(0x99444444);
				tView.setTextColor(Color.WHITE);

				relativeLayout.addView(tView);

				// The index is stored autoboxed as an Integer, and the listener unboxes it with a
				// cast.
				relativeLayout.setTag(i);
				relativeLayout.setOnClickListener(onClickListener);

				viewList.addView(relativeLayout);
			}
		}
	}

	@Override
	protected void addListener() {
		// Registers this view as click listener for each tappable control; their ids are matched
		// in onClickListener.
		catPictureImgLeft.setOnClickListener(this);
		catPictureImg.setOnClickListener(this);
		cotrolPiatureImg.setOnClickListener(this);
		sceneImgText.setOnClickListener(this);
		backImg.setOnClickListener(this);
		bgImg.setOnClickListener(this);
		// Makes the overlay report single taps to onClickSingle.
		bgImg.setDelegate(this);
		alarmRemotePlayRl.setOnClickListener(this);
		alarmSendPoliceRl.setOnClickListener(this);
		imgDealState.setOnClickListener(this);
		txtBtnAddCaught.setOnClickListener(this);
	}

	/**
	 * Dispatches on the id of the tapped view. Dialog buttons reach this method too, because
	 * showSendThePoliceDialog registers this view as their listener.
	 */
	@Override
	protected void onClickListener(View v) {
		int vId = v.getId();
		if (vId == R.id.img_alarmpicture_top_return) {
			if (delegate instanceof MfrmFaceAlarmDetailsViewDelegate) {
				((MfrmFaceAlarmDetailsViewDelegate) delegate).onClickBack();
			}
		} else if (vId == R.id.alarm_alarmpictureleft || vId == R.id.alarm_alarmpicture) {
			// Ignores taps until the capture picture has loaded, so the overlay never opens on a
			// picture that is still empty.
			if (!isTakeGet) {
				return;
			}
			// Flipped before the delegate check, so the stored state changes even when no suitable
			// delegate is set.
			isOpenBg = !isOpenBg;
			if (delegate instanceof MfrmFaceAlarmDetailsViewDelegate) {
				if(alarmInfo != null){
					// Disables the overlay until the new drawable arrives, cancels any earlier
					// loads aimed at it, and resets the zoom. Without the cancels, an older,
					// slower load could replace this picture after it appears.
					bgImg.setEnabled(false);
					Glide.clear(bgImg);
					clearBgTarget();
					bgImg.resetZoom();
					Glide.with(context).load(alarmInfo.getPath()).error(R.drawable.alarmpicture)
							.signature(new StringSignature(UUID.randomUUID().toString())).fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(bgTarget = new SimpleTarget<GlideDrawable >() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							bgImg.setEnabled(true);
							bgImg.setImageDrawable(glideDrawable);
						}
					});
				}
				((MfrmFaceAlarmDetailsViewDelegate) delegate).setImgBackground(isOpenBg);
			}
		} else if (vId == R.id.alarm_alarmcontrolpicture) {
			// Opens the registration picture of the currently selected target, which is not
			// necessarily the first one.
			if (!isCtrlGet) {
				return;
			}
			isOpenBg = !isOpenBg;
			if (delegate instanceof MfrmFaceAlarmDetailsViewDelegate) {
				bgImg.setEnabled(false);
				if(alarmInfo != null){
					Glide.clear(bgImg);
					clearBgTarget();
					bgImg.resetZoom();
					Glide.with(context).load(alarmInfoData.getRegistpath()).error(R.drawable.alarmpicture)
							.signature(new StringSignature(UUID.randomUUID().toString())).fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(bgTarget = new SimpleTarget<GlideDrawable >() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							bgImg.setEnabled(true);
							bgImg.setImageDrawable(glideDrawable);
						}
					});
				}
				((MfrmFaceAlarmDetailsViewDelegate) delegate).setImgBackground(isOpenBg);
			}
		} else if (vId == R.id.catchpicturebg) {
			// Tapping the open overlay only flips the state and tells the host; no picture is
			// loaded.
			isOpenBg = !isOpenBg;
			if (delegate instanceof MfrmFaceAlarmDetailsViewDelegate) {
				((MfrmFaceAlarmDetailsViewDelegate)delegate).setImgBackground(isOpenBg);
			}
		} else if (vId == R.id.device_face_alarm_scene_txt) {
			// The scene label opens getBigpath instead of getPath, which the capture-picture taps
			// load.
			isOpenBg = !isOpenBg;
			if (delegate instanceof MfrmFaceAlarmDetailsViewDelegate) {
				if(alarmInfo != null){
					bgImg.setEnabled(false);
					Glide.clear(bgImg);
					clearBgTarget();
					bgImg.resetZoom();
					Glide.with(context).load(alarmInfo.getBigpath()).error(R.drawable.alarmpicture)
							.signature(new StringSignature(UUID.randomUUID().toString())).fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(bgTarget = new SimpleTarget<GlideDrawable >() {
						@Override
						public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
							bgImg.setEnabled(true);
							bgImg.setImageDrawable(glideDrawable);
						}
					});
				}
				((MfrmFaceAlarmDetailsViewDelegate) delegate).setImgBackground(isOpenBg);
			}
		} else if (vId == R.id.relativelayout_alarmpicture_bottom_left) { /* 告警录像 */
			((MfrmFaceAlarmDetailsViewDelegate) delegate).onClckAlarmRemotePlay();
		}else if (vId == R.id.rl_send_police_list) { /* 点击派警图片 发送页面*/
			((MfrmFaceAlarmDetailsViewDelegate) delegate).onClickSendPoliceList();
		}else if (vId == R.id.txt_send_the_police_cancel){ /* 取消派警*/
			// Closes the dialog without touching the selection held by the adapter.
			dismissSendThePoliceDialog();
		}else if (vId == R.id.txt_send_the_police_sure){ /* 确认派警*/
			// An empty or null selection shows a prompt and keeps the dialog open, so the user can
			// pick again.
			List<Police> items = alarmDetailPoliceAdapter.getSelectPolice();
			if (items == null || items.size()<=0){
				T.showShort(context,R.string.yl_alarm_please_select_send_police);
				return;
			}
			if (delegate!=null && delegate instanceof MfrmFaceAlarmDetailsViewDelegate){
				// The dialog closes before the host is notified.
				dismissSendThePoliceDialog();
				((MfrmFaceAlarmDetailsViewDelegate) delegate).onClickSendPolice(items);
			}
		} else if (vId == R.id.img_alarm_detail_deal) { // 处理情况  已处理
			((MfrmFaceAlarmDetailsViewDelegate) delegate).onClickUpdateFaceState();
		}else if(vId == R.id.txt_btn_add_caught){
			// Uses the first target even when another thumbnail is selected. An empty or null id,
			// or an empty target list, shows the same no-target-id prompt.
			if (alarmInfo.getTargetData().size() > 0){
				String targetId = ((FaceAlarmInfoData) alarmInfo.getTargetData().get(0)).getTargetId();
				if ("".equals(targetId) || targetId == null){
					T.showShort(context,R.string.face_alarm_add_capture_info_alarm_no_target_id);
				}else {
					((MfrmFaceAlarmDetailsViewDelegate) delegate).onClickAddCaught(targetId);
				}
			}else {
				T.showShort(context,R.string.face_alarm_add_capture_info_alarm_no_target_id);
			}
		}
	}

	/**
	 * Does nothing when the dialog was never built or is not showing.
	 */
	public void dismissSendThePoliceDialog(){
		if (sendThePoliceDlg != null && sendThePoliceDlg.isShowing()) {
			sendThePoliceDlg.dismiss();
		}
	}
	
	/**
	 * Lets the host read whether the overlay is meant to be open, for example to decide what a
	 * back press does.
	 */
	public boolean getOpenGroundState(){
		return isOpenBg;
	}

	/**
	 * Cancels the pending overlay load, if there is one, and drops the reference so a second call
	 * does nothing.
	 */
	private void clearBgTarget(){
		if (bgTarget != null) {
			Glide.clear(bgTarget);
			bgTarget = null;
		}
	}
	
	/**
	 * Overwrites the overlay state without changing any visibility; setImgBackground does that.
	 */
	public void setGroundState(boolean isOpen){
		isOpenBg = isOpen;
	}

	/**
	 * Single taps on the overlay are ignored here; closing it goes through the click on
	 * catchpicturebg.
	 */
	@Override
	public void onClickSingle() {
	}
	
	/**
	 * Opening shows the black backdrop with the placeholder picture until a load started in
	 * onClickListener delivers its drawable, and it stops the two main pictures from taking
	 * clicks. Closing restores their clicks and uses INVISIBLE, so the backdrop keeps its place in
	 * the layout.
	 */
	public void setImgBackground(boolean isOpen){
		if(isOpen){
			backgroundRl.setVisibility(View.VISIBLE);
			bgImg.setImageResource(R.drawable.alarmpicture);
			catPictureImg.setClickable(false);
			cotrolPiatureImg.setClickable(false);
		}else{
			catPictureImg.setClickable(true);
			cotrolPiatureImg.setClickable(true);
			backgroundRl.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 隐藏标题栏
	 */
	public  void hiddenTitleView(){		
		faceAlarmBgRl.setSystemUiVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示标题栏
	 */
	public void showTitleView(){
		faceAlarmBgRl.setSystemUiVisibility(View.VISIBLE);
	}

	/**
	 * 设置进度条显示状态
	 * @param state
	 */
	public void showProgressView(boolean state){
		// Shows or hides the circular progress indicator.
		if (state){
			progressBarView.showProgressBar();
		}else{
			progressBarView.hideProgressBar();
		}
	}

	//fullLayout为true表示显示完整布局 false表示显示部分布局
	public void updateInfo(FaceAlarmInfo info, boolean fullLayout) {
		if (info == null) {
			return;
		}
		this.alarmInfo = info;
		setView(fullLayout);
		setData(this.alarmInfo);
		boolean isCaught = false;
		// Only runs with targets, so the button and badge that setData made visible stay that way
		// when the list is empty.
		if(this.alarmInfo.getTargetData().size() > 0){
			if(null == alarm.getId() || "".equals(alarm.getId())) {
				isCaught = ((FaceAlarmInfoData) this.alarmInfo.getTargetData().get(0)).getCaptureType() == 1;
				setCaughtViewNone(isCaught);
			}else {
				isCaught = ((FaceAlarmInfoData) this.alarmInfo.getTargetData().get(0)).getCaptureType() == 1;
				setCaughtView(isCaught);
			}
		}
	}

	//state为true表示显示完整布局 false表示显示部分布局
	public void updateOtherInfo(FaceTemp faceTemp, boolean state){
		if(null == faceTemp){
			return;
		}
		this.faceTemp = faceTemp;
		setView(state);
		setOtherData(this.faceTemp);
	}

	/**
	 * Each row shows the no-data placeholder when its value is null or empty. Sex "1" maps to
	 * female and "0" to male; any other number shows the placeholder, and text that is not a
	 * number throws NumberFormatException.
	 */
	private void setTextInfo(FaceAlarmInfo info,FaceAlarmInfoData faceAlarmInfoData){
		if (faceAlarmInfoData.getTargetcaption() != null && !"".equals(faceAlarmInfoData.getTargetcaption())) {
			alarmNameText.setText(faceAlarmInfoData.getTargetcaption());
		} else {
			alarmNameText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getSimilar() != null && !"".equals(faceAlarmInfoData.getSimilar())) {
			similarityText.setText(faceAlarmInfoData.getSimilar() + "%");
		} else {
			similarityText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getRegistsex() != null && !"".equals(faceAlarmInfoData.getRegistsex())) {
			if (Integer.parseInt(faceAlarmInfoData.getRegistsex()) == 1) {
				sexText.setText(R.string.device_face_gender_female);
			} else if (Integer.parseInt(faceAlarmInfoData.getRegistsex()) == 0) {
				sexText.setText(R.string.device_face_gender_male);
			} else {
				sexText.setText(R.string.face_targetlibrary_selection_view_no_data);
			}
		} else {
			sexText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getRegistage() != null && !"".equals(faceAlarmInfoData.getRegistage())) {
			ageText.setText(faceAlarmInfoData.getRegistage());
		} else {
			ageText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getRegistcardid() != null && !"".equals(faceAlarmInfoData.getRegistcardid())) {
			alaridentityText.setText(faceAlarmInfoData.getRegistcardid());
		} else {
			alaridentityText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}
		
		if (faceAlarmInfoData.getCaseNum() != null && !"".equals(faceAlarmInfoData.getCaseNum())) {
			caseNunTxt.setText(""+faceAlarmInfoData.getCaseNum());
		} else {
			caseNunTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
		}
		
		if (faceAlarmInfoData.getControlUnit() != null && !"".equals(faceAlarmInfoData.getControlUnit())) {
			controlUnitText.setText(""+faceAlarmInfoData.getControlUnit());
		} else {
			controlUnitText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}
		
		if (faceAlarmInfoData.getRegistbelongarea() != null && !"".equals(faceAlarmInfoData.getRegistbelongarea())) {
			controlDepartmentText.setText(""+faceAlarmInfoData.getRegistbelongarea());
		} else {
			controlDepartmentText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getRegistbirthday() != null && !"".equals(faceAlarmInfoData.getRegistbirthday())) {
			birthText.setText(faceAlarmInfoData.getRegistbirthday());
		} else {
			birthText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getRegistnation() != null && !"".equals(faceAlarmInfoData.getRegistnation())) {
			nativeText.setText(""+faceAlarmInfoData.getRegistnation());
		} else {
			nativeText.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		// This similarity label is written without the null or empty check used for the row above.
		contrast.setText(faceAlarmInfoData.getSimilar() + "%");

		if (faceAlarmInfoData.getTargetaddress() != null && !"".equals(faceAlarmInfoData.getTargetaddress())) {
			currentAddressTxt.setText(faceAlarmInfoData.getTargetaddress());
		} else {
			currentAddressTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getResponsiblepolice() != null && !"".equals(faceAlarmInfoData.getResponsiblepolice())) {
			responsiblepoliceTxt.setText(faceAlarmInfoData.getResponsiblepolice());
		} else {
			responsiblepoliceTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getPolicephonenum() != null && !"".equals(faceAlarmInfoData.getPolicephonenum())) {
			policephonenumTxt.setText(faceAlarmInfoData.getPolicephonenum());
		} else {
			policephonenumTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
		}

		if (faceAlarmInfoData.getLibrarycaption() != null && !"".equals(faceAlarmInfoData.getLibrarycaption())) {
			librarycaptionTxt.setText(faceAlarmInfoData.getLibrarycaption());
		} else {
			librarycaptionTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
		}
	}

	/**
	 * Clears both loaded flags, so picture taps are ignored until the new loads succeed.
	 */
	public void resetState(){
		isCtrlGet = false;
		isTakeGet = false;
	}

	/**
	 * The first call builds the dialog and its adapter and routes both buttons to this view's
	 * onClickListener. Later calls only hand the new lists to the existing adapter and refresh it.
	 * In both cases the dialog is shown at the end.
	 */
	public void showSendThePoliceDialog(List<List<Police>> items){
		View.OnClickListener onClickListener = this;
		if (sendThePoliceDlg == null){
			sendThePoliceDlg = new Dialog(context, R.style.dialog);
			sendThePoliceDlg.setContentView(R.layout.dialog_alarm_details_send_the_police);
			
			pliceListView = (ListView) sendThePoliceDlg.findViewById(R.id.lv_send_the_police);
			// 获取选择list后 显示选择的对象
			alarmDetailPoliceAdapter = new AlarmDetailPoliceAdapter(context ,items);
			pliceListView.setAdapter(alarmDetailPoliceAdapter);
			
			TextView txtSendThePoliceCancel = (TextView)sendThePoliceDlg.findViewById(R.id.txt_send_the_police_cancel);
			TextView txtSendThePoliceSure = (TextView)sendThePoliceDlg.findViewById(R.id.txt_send_the_police_sure);
			
			txtSendThePoliceCancel.setOnClickListener(onClickListener);
			txtSendThePoliceSure.setOnClickListener(onClickListener);
		}else{
			alarmDetailPoliceAdapter.updataList(items);
			alarmDetailPoliceAdapter.notifyDataSetChanged();
		}
		sendThePoliceDlg.show();
	}
}
