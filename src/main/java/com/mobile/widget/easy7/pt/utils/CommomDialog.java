package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

/**
 * 带输入框的 CommomDialog：标题 + 输入框 + 确定/取消
 * 对话框本身沿用 com.mobile.support.common.util.CommomDialog（以自定义布局方式创建），
 * 这里只增加输入框、提交时的进度圈和把输入内容交给调用者的 OnCloseListener
 * 确定后对话框不关闭（调用者提交成功后自己 dismiss），取消即关闭
 */
public class CommomDialog extends com.mobile.support.common.util.CommomDialog implements View.OnClickListener {

    private final String title;
    private final OnCloseListener listener;
    private EditText inputEdit;
    /** 提交中的进度圈，调用者在请求开始/结束时显示/隐藏 */
    public CircleProgressBarView circleProgressBarView;

    public CommomDialog(Context context, int themeResId, String title, OnCloseListener listener) {
        super(context, themeResId, title, R.layout.dialog_commom_input);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 父类按自定义布局 setContentView，视图在这里取出并绑定
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        TextView titleTxt = (TextView) findViewById(R.id.txt_commom_dialog_title);
        inputEdit = (EditText) findViewById(R.id.edit_commom_dialog_input);
        Button submitBtn = (Button) findViewById(R.id.btn_commom_dialog_submit);
        Button cancelBtn = (Button) findViewById(R.id.btn_commom_dialog_cancel);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.commom_dialog_circleProgressBarView);
        titleTxt.setText(title);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commom_dialog_submit) {
            if (listener != null) {
                listener.onClick(inputEdit, inputEdit.getText().toString().trim());
            }
        } else if (id == R.id.btn_commom_dialog_cancel) {
            if (listener != null) {
                listener.onClickCancel(inputEdit);
            }
            dismiss();
        }
    }

    /**
     * 确定时收到输入框和输入内容，取消时收到输入框（用于收起键盘）
     */
    public interface OnCloseListener {
        void onClick(EditText editText, String str);

        void onClickCancel(EditText editText);
    }
}
