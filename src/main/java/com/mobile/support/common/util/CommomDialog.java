package com.mobile.support.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.support.common.R;

/**
 * Works in two modes. With layoutResID -1 it shows dialog_common, whose text views initView fills
 * and wires to the click handler: submit goes to the listener, cancel dismisses. Any other value
 * only inflates that layout.
 */
public class CommomDialog extends Dialog implements
        View.OnClickListener {
    /**
     * -1 means no custom layout. Only the constructors that take layoutResID change it.
     */
    private int layoutResID = -1;
    private Context mContext;
    private TextView messageTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView contentTxt;
    private EditText updateEdit;
    private String message;
    private String content;
    private OnCloseListener listener;
    private String positiveName;
    private String negativeName;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.mContext = context;
        this.message = message;
    }
    public CommomDialog(Context context, int themeResId, String message,int layoutResID) {
        super(context, themeResId);
        this.mContext = context;
        this.message = message;
        this.layoutResID= layoutResID;
    }

    public CommomDialog(Context context, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.message = message;
        this.listener = listener;
    }
    public CommomDialog(Context context, int themeResId, String message, OnCloseListener listener,int layoutResID) {
        super(context, themeResId);
        this.mContext = context;
        this.message = message;
        this.listener = listener;
        this.layoutResID=layoutResID;
    }

    /**
     * For subclasses that need to set cancelable and a cancel listener directly.
     */
    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Writes to the view immediately, so the view must already exist.
     */
    public CommomDialog setMessage(String message) {
        this.message = message;
        messageTxt.setText(message);
        return this;
    }

    /**
     * The title replaces the stored message and the displayed text.
     */
    public void updateTitle(String title) {
        this.message = title;
        messageTxt.setText(title);
    }




    public CommomDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;

    }

    /**
     * Read only in initView during onCreate, so set the name before the dialog is shown. A null or
     * empty name keeps the view's existing text.
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the default layout turns off cancel-on-touch-outside. A custom layout keeps the
        // Dialog default and gets no message, button names or click wiring.
        if(layoutResID==-1) {
            setContentView(R.layout.dialog_common);
            messageTxt = (TextView) findViewById(R.id.txt_commom_dialog_message);
            submitTxt = (TextView) findViewById(R.id.txt_commom_dialog_submit);
            cancelTxt = (TextView) findViewById(R.id.txt_commom_dialog_cancel);
            initView();
            setCanceledOnTouchOutside(false);
        }else{
            setContentView(layoutResID);
        }
    }

    private void initView() {
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTxt.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_commom_dialog_submit) {
            if (listener != null) {
                listener.onClick(this);
            }
        } else if (id == R.id.txt_commom_dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Receives the dialog on which the click happened.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog);
    }
}
