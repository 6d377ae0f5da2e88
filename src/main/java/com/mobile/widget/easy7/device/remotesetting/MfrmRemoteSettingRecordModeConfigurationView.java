package com.mobile.widget.easy7.device.remotesetting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.common.po.RecRule;
import com.mobile.common.po.ServerTimeRecordEnable;
import com.mobile.common.po.TaskSchedule;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 定时录像配置界面: 一周七天, 每天四个时间段 (开始/结束时间, 以当天秒数计, 及使能).
 * 选择的星期、复制到、存储时长由控制器打开的选择界面回传.
 */
public class MfrmRemoteSettingRecordModeConfigurationView extends BaseView {

	protected static final int DAYS = 7;
	protected static final int RULES = 4;
	private static final int DAY_SECONDS = 24 * 60 * 60;

	private ImageView backImg;
	private TextView titleTxt;
	private LinearLayout weekLl;
	private TextView weekTxt;
	private LinearLayout copyLl;
	private TextView copyTxt;
	private LinearLayout storageTimeLl;
	private TextView storageTimeTxt;
	private LinearLayout saveLl;
	// BaseView 在构造时调用 initViews, 早于字段初始化, 所以数组在 initViews 里创建
	private TextView[] startTxts;
	private TextView[] endTxts;
	private ImageButton[] enableBtns;
	//进度条布局对象
	public CircleProgressBarView circleProgressBarView;

	//当前显示的星期 (0 为周一)
	private int currentDay;
	private int storageTime = -1;
	private ArrayList<Integer> copyToNum = new ArrayList<Integer>();
	//七天的时间段: [天][段] = {开始, 结束, 使能, 模式}
	private int[][][] rules;

	public MfrmRemoteSettingRecordModeConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_remote_setting_record_mode_configuration_view, this);
	}

	@Override
	protected void initViews() {
		startTxts = new TextView[RULES];
		endTxts = new TextView[RULES];
		enableBtns = new ImageButton[RULES];
		rules = new int[DAYS][RULES][4];
		backImg = (ImageView) findViewById(R.id.img_remote_setting_record_mode_configration_back);
		titleTxt = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_menu);
		weekLl = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_configration_week);
		weekTxt = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_week);
		copyLl = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_configration_copy);
		copyTxt = (TextView) findViewById(R.id.txt_remote_setting_record_mode_copyto);
		storageTimeLl = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_configration_storage_time);
		storageTimeTxt = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_storage_time);
		saveLl = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_configration_save);
		startTxts[0] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_one_chose_start);
		startTxts[1] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_two_chose_start);
		startTxts[2] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_three_chose_start);
		startTxts[3] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_four_chose_start);
		endTxts[0] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_one_chose_end);
		endTxts[1] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_two_chose_end);
		endTxts[2] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_three_chose_end);
		endTxts[3] = (TextView) findViewById(R.id.txt_remote_setting_record_mode_configration_date_four_chose_end);
		enableBtns[0] = (ImageButton) findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_one_chose_end_enable);
		enableBtns[1] = (ImageButton) findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_two_chose_end_enable);
		enableBtns[2] = (ImageButton) findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_three_chose_end_enable);
		enableBtns[3] = (ImageButton) findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_four_chose_end_enable);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		weekTxt.setText(context.getResources().getString(getMondayText()));
		showDay();
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		weekLl.setOnClickListener(this);
		copyLl.setOnClickListener(this);
		storageTimeLl.setOnClickListener(this);
		saveLl.setOnClickListener(this);
		for (int i = 0; i < RULES; i++) {
			startTxts[i].setOnClickListener(this);
			endTxts[i].setOnClickListener(this);
			enableBtns[i].setOnClickListener(this);
		}
	}

	@Override
	public void initData(Object... objects) {
		if (objects != null && objects.length > 0 && objects[0] instanceof ServerTimeRecordEnable) {
			updateRecordMode((ServerTimeRecordEnable) objects[0]);
		}
	}

	@Override
	protected void onClickListener(View v) {
		int id = v.getId();
		if (id == R.id.img_remote_setting_record_mode_configration_back) {
			if (delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate) {
				((MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate).onClickBack();
			}
		} else if (id == R.id.ll_remote_setting_record_mode_configration_week) {
			if (delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate) {
				((MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate).onClickDateWeek();
			}
		} else if (id == R.id.ll_remote_setting_record_mode_configration_copy) {
			if (delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate) {
				((MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate).onClickCopyTo();
			}
		} else if (id == R.id.ll_remote_setting_record_mode_configration_storage_time) {
			if (delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate) {
				((MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate).onClickStorageTime();
			}
		} else if (id == R.id.ll_remote_setting_record_mode_configration_save) {
			if (!checkRules()) {
				return;
			}
			if (delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate) {
				((MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate).onClickSave(getRecordMode());
			}
		} else {
			for (int i = 0; i < RULES; i++) {
				if (v == startTxts[i]) {
					showTimePicker(i, 0);
				} else if (v == endTxts[i]) {
					showTimePicker(i, 1);
				} else if (v == enableBtns[i]) {
					rules[currentDay][i][2] = rules[currentDay][i][2] == 1 ? 0 : 1;
					showDay();
				}
			}
		}
	}

	/**
	 * 选择时间段的开始(which=0)或结束(which=1)时间
	 */
	private void showTimePicker(final int rule, final int which) {
		if (rules[currentDay][rule][2] != 1) {
			T.showShort(context, context.getResources().getString(R.string.remote_setting_record_mode_plese_open_time_enable));
			return;
		}
		int seconds = rules[currentDay][rule][which];
		if (seconds >= DAY_SECONDS) {
			seconds = DAY_SECONDS - 60;
		}
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				int value = hourOfDay * 3600 + minute * 60;
				// 结束时间 00:00 表示一天结束
				if (which == 1 && value == 0) {
					value = DAY_SECONDS - 1;
				}
				rules[currentDay][rule][which] = value;
				showDay();
			}
		}, seconds / 3600, (seconds % 3600) / 60, true);
		dialog.show();
	}

	/**
	 * 检查: 开始时间小于结束时间, 已使能的时间段不重叠
	 */
	private boolean checkRules() {
		for (int d = 0; d < DAYS; d++) {
			for (int i = 0; i < RULES; i++) {
				int[] r = rules[d][i];
				if (r[2] != 1) {
					continue;
				}
				if (r[0] >= r[1]) {
					T.showShort(context, context.getResources().getString(R.string.remote_setting_record_mode_start_must_less_then_end));
					return false;
				}
				for (int j = i + 1; j < RULES; j++) {
					int[] o = rules[d][j];
					if (o[2] == 1 && r[0] < o[1] && o[0] < r[1]) {
						T.showShort(context, context.getResources().getString(R.string.remote_setting_record_mode_time_can_not_overlap));
						return false;
					}
				}
			}
		}
		return true;
	}

	private String formatTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		if (seconds >= DAY_SECONDS - 1) {
			return "24:00";
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
	}

	private void showDay() {
		for (int i = 0; i < RULES; i++) {
			int[] r = rules[currentDay][i];
			startTxts[i].setText(formatTime(r[0]));
			endTxts[i].setText(formatTime(r[1]));
			enableBtns[i].setSelected(r[2] == 1);
			enableBtns[i].setImageResource(r[2] == 1 ? R.drawable.turn_on : R.drawable.turn_off);
		}
	}

	/**
	 * 设置标题
	 */
	public void setTittle(String title) {
		if (title == null) {
			return;
		}
		titleTxt.setText(title);
	}

	/**
	 * 显示存储时长 (天)
	 */
	public void setStorageTime(int time) {
		storageTime = time;
		storageTimeTxt.setText(getStorageTimeText(time));
	}

	/**
	 * 初始显示的星期 (周一) 的文字
	 */
	protected int getMondayText() {
		return R.string.remote_setting_record_mode_configration_week_monday;
	}

	protected String getStorageTimeText(int time) {
		if (time <= 0) {
			return context.getResources().getString(R.string.remote_setting_record_mode_date_defult);
		}
		return String.valueOf(time);
	}

	/**
	 * 显示复制到的星期名
	 */
	public void setCopyTo(String s) {
		copyTxt.setText(s);
	}

	/**
	 * 复制到的星期序号 (0 为周一); 当前一天的时间段复制到这些天
	 */
	public void setCopyToNum(ArrayList<Integer> list) {
		copyToNum = list == null ? new ArrayList<Integer>() : list;
		for (Integer day : copyToNum) {
			if (day == null || day < 0 || day >= DAYS || day == currentDay) {
				continue;
			}
			for (int i = 0; i < RULES; i++) {
				rules[day][i] = rules[currentDay][i].clone();
			}
		}
	}

	/**
	 * 切换显示的星期
	 */
	public void setWeekTime(String week, int day) {
		if (day < 0 || day >= DAYS) {
			return;
		}
		currentDay = day;
		weekTxt.setText(week);
		copyTxt.setText("");
		copyToNum = new ArrayList<Integer>();
		showDay();
	}

	/**
	 * 显示设备读到的定时录像配置
	 */
	public void updateRecordMode(ServerTimeRecordEnable recordEnable) {
		if (recordEnable == null) {
			return;
		}
		rules = new int[DAYS][RULES][4];
		TaskSchedule[] schedules = recordEnable.getTime_record();
		if (schedules != null) {
			for (int d = 0; d < DAYS && d < schedules.length; d++) {
				if (schedules[d] == null || schedules[d].getRec_rule() == null) {
					continue;
				}
				RecRule[] recRules = schedules[d].getRec_rule();
				for (int i = 0; i < RULES && i < recRules.length; i++) {
					if (recRules[i] == null) {
						continue;
					}
					rules[d][i][0] = recRules[i].getStart_time();
					rules[d][i][1] = recRules[i].getEnd_time();
					rules[d][i][2] = recRules[i].getEnable();
					rules[d][i][3] = recRules[i].getMode();
				}
			}
		}
		setStorageTime(recordEnable.getStorage_time());
		showDay();
	}

	/**
	 * 按界面上的设置生成配置
	 */
	public ServerTimeRecordEnable getRecordMode() {
		ServerTimeRecordEnable recordEnable = new ServerTimeRecordEnable();
		recordEnable.setStorage_time(storageTime);
		TaskSchedule[] schedules = new TaskSchedule[DAYS];
		for (int d = 0; d < DAYS; d++) {
			TaskSchedule task = new TaskSchedule();
			RecRule[] recRules = new RecRule[RULES];
			for (int i = 0; i < RULES; i++) {
				RecRule rule = new RecRule();
				rule.setStart_time(rules[d][i][0]);
				rule.setEnd_time(rules[d][i][1]);
				rule.setEnable(rules[d][i][2]);
				rule.setMode(rules[d][i][3]);
				recRules[i] = rule;
			}
			task.setRec_rule(recRules);
			schedules[d] = task;
		}
		recordEnable.setTime_record(schedules);
		return recordEnable;
	}

	public interface MfrmRemoteSettingRecordModeConfigurationViewDalegate {
		void onClickDateWeek();

		void onClickCopyTo();

		void onClickStorageTime();

		void onClickSave(ServerTimeRecordEnable servertimeRecordEnable);

		void onClickBack();
	}
}
