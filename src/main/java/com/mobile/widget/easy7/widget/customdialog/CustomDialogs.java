package com.mobile.widget.easy7.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 通用对话框：可带输入框（setEdit）与两行说明文字，确定/取消按钮交给 OnClickEditDialogListener
 * 视图在构造时就建好，所以 show() 之前即可 getEdit() 填入内容
 * 直接继承 Dialog：调用者会通过父类的 mShowing 控制 dismiss 是否生效
 */
public class CustomDialogs extends Dialog implements View.OnClickListener {

	private final EditText edit;
	private final TextView editTitleSecondTxt;
	private final TextView editTitleThirdTxt;
	private final Button positiveBtn;
	private final Button negativeBtn;
	/** true：点击按钮、回调之后对话框自己关闭 */
	private boolean closeOnClick = false;
	private OnClickEditDialogListener editListener;

	public CustomDialogs(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_custom_dialogs);
		edit = (EditText) findViewById(R.id.edit_custom_dialogs);
		editTitleSecondTxt = (TextView) findViewById(R.id.txt_custom_dialogs_title_second);
		editTitleThirdTxt = (TextView) findViewById(R.id.txt_custom_dialogs_title_third);
		positiveBtn = (Button) findViewById(R.id.btn_custom_dialogs_positive);
		negativeBtn = (Button) findViewById(R.id.btn_custom_dialogs_negative);
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);
		setEdit(false);
		setCancleButton(false);
	}

	/**
	 * @param close true：按钮回调之后自动 dismiss
	 */
	public void setOnCloseListener(boolean close) {
		this.closeOnClick = close;
	}

	/**
	 * 是否显示输入框
	 */
	public void setEdit(boolean show) {
		edit.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public EditText getEdit() {
		return edit;
	}

	/** 第二行说明文字（输入提示） */
	public void setEditTitleSecond(String text) {
		editTitleSecondTxt.setText(text);
		editTitleSecondTxt.setVisibility(View.VISIBLE);
	}

	/** 第三行说明文字（补充说明） */
	public void setEditTitleThird(String text) {
		editTitleThirdTxt.setText(text);
		editTitleThirdTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否显示取消按钮
	 */
	public void setCancleButton(boolean show) {
		negativeBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setNegativeButton(String name) {
		negativeBtn.setText(name);
	}

	public void setPositiveButton(String name) {
		positiveBtn.setText(name);
	}

	public void setEditListener(OnClickEditDialogListener listener) {
		this.editListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_custom_dialogs_positive) {
			if (editListener != null) {
				editListener.onClick(this, edit);
			}
		} else if (id == R.id.btn_custom_dialogs_negative) {
			if (editListener != null) {
				editListener.onClickNo(this, edit);
			}
		} else {
			return;
		}
		if (closeOnClick) {
			dismiss();
		}
	}

	/**
	 * 确定、取消按钮的回调
	 */
	public interface OnClickEditDialogListener {
		void onClick(Dialog dialog, EditText editText);

		void onClickNo(Dialog dialog, EditText editText);
	}
}
