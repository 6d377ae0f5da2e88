package com.mobile.support.common.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.support.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 按时间筛选的弹窗：选开始、结束日期（"yyyy-MM-dd HH:mm:ss"，开始 00:00:00，结束 23:59:59），确定后交给 delegate
 * 弹窗是否关闭由 delegate 决定（调用 dissPopupWindow）
 */
public class PT_MdlgFilterAlarmByTimeView implements View.OnClickListener {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Context context;
    private View view;
    private PopupWindow popupWindow;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private Button btnConfirm;
    private Button btnCancel;
    private Object delegate;

    private Calendar startCalendar;
    private Calendar endCalendar;

    public PT_MdlgFilterAlarmByTimeView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dlg_filter_alarm_view, null);
        txtStartTime = (TextView) view.findViewById(R.id.txt_filter_start_time);
        txtEndTime = (TextView) view.findViewById(R.id.txt_filter_end_time);
        btnConfirm = (Button) view.findViewById(R.id.btn_filter_confirm);
        btnCancel = (Button) view.findViewById(R.id.btn_filter_cancel);
        txtStartTime.setOnClickListener(this);
        txtEndTime.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // 默认：今天 00:00:00 到 23:59:59
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        updateTimeText();
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * 在 parent 所在窗口居中显示
     */
    public void showPopWindow(View parent, int width, int height) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, width, height, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void updateTimeText() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        txtStartTime.setText(sdf.format(startCalendar.getTime()));
        txtEndTime.setText(sdf.format(endCalendar.getTime()));
    }

    /**
     * 选日期: 开始为当天 00:00:00,结束为当天 23:59:59
     */
    private void pickDate(final Calendar calendar) {
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateTimeText();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_filter_start_time) {
            pickDate(startCalendar);
        } else if (id == R.id.txt_filter_end_time) {
            pickDate(endCalendar);
        } else if (id == R.id.btn_filter_confirm) {
            if (delegate instanceof PT_MdlgFilterAlarmByTimeViewDelegate) {
                ((PT_MdlgFilterAlarmByTimeViewDelegate) delegate).onClickFilterConfirm(
                        txtStartTime.getText().toString(), txtEndTime.getText().toString());
            } else {
                dissPopupWindow();
            }
        } else if (id == R.id.btn_filter_cancel) {
            dissPopupWindow();
        }
    }

    public interface PT_MdlgFilterAlarmByTimeViewDelegate {
        void onClickFilterConfirm(String startTime, String endTime);
    }
}
