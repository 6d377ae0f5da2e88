package com.mobile.widget.face.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框（精确到分钟，格式 yyyy-MM-dd HH:mm），只能选 startDate 到 endDate 之间的时间。
 * show(textView) 从 textView 的文字（不能解析时取当前时间）开始选，确定后把结果写回 textView，
 * 再交给 ResultHandler（可以为 null）。
 */
public class FaceTimeSelector {

    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();

    public FaceTimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start != null) {
            startCalendar.setTime(start);
        }
        if (end != null) {
            endCalendar.setTime(end);
        }
        // 范围反了就交换
        if (startCalendar.after(endCalendar)) {
            long temp = startCalendar.getTimeInMillis();
            startCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
            endCalendar.setTimeInMillis(temp);
        }
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.US);
        sdf.setLenient(false);
        try {
            return sdf.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把时间限制在可选范围内
     */
    private Calendar clamp(Calendar calendar) {
        if (calendar.before(startCalendar)) {
            calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (calendar.after(endCalendar)) {
            calendar.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        return calendar;
    }

    /**
     * 弹出选择框，确定后结果写入 textView
     */
    public void show(final TextView textView) {
        Calendar current = Calendar.getInstance();
        Date shown = textView == null ? null : parse(textView.getText().toString());
        if (shown != null) {
            current.setTime(shown);
        }
        clamp(current);

        View view = LayoutInflater.from(context).inflate(R.layout.dlg_face_time_selector, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.face_time_selector_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.face_time_selector_time);
        datePicker.setMinDate(startCalendar.getTimeInMillis());
        datePicker.setMaxDate(endCalendar.getTimeInMillis());
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(current.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setTitle(R.string.face_time_selector_title)
                .setView(view)
                .setNegativeButton(R.string.face_time_selector_cancel, null)
                .setPositiveButton(R.string.face_time_selector_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar selected = Calendar.getInstance();
                        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        selected.set(Calendar.MILLISECOND, 0);
                        String time = new SimpleDateFormat(FORMAT, Locale.US).format(clamp(selected).getTime());
                        L.i("FaceTimeSelector select " + time);
                        if (textView != null) {
                            textView.setText(time);
                        }
                        if (handler != null) {
                            handler.handle(time);
                        }
                    }
                })
                .show();
    }

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
