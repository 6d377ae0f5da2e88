/*
 * Caps an EditText's content at a byte length. After each change, text that is too long in bytes
 * is cut with getWholeText and put back, and the cursor is restored, or moved to the new end if it
 * would fall past it. getWholeText counts each char as 1, 2 or 3 bytes by its code value and stops
 * before the char that would pass the limit.
 */
package com.mobile.widget.face.deployment;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLimitTextWatcher implements TextWatcher
{
	/** 监听目标控件 */
	private EditText mEditText;

	/** 最大字节长度 */
	private int mMaxBytes;

	/** 构造方法 */
	public MaxLimitTextWatcher(EditText editText, int maxBytes)
	{
		this.mEditText = editText;
		this.mMaxBytes = maxBytes;
	}
	public void afterTextChanged(Editable editable)
	{}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{}
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		Editable editable = mEditText.getText();
		// setText below re-enters this method through the watcher, so the cut text must come back
		// within the limit for the repeat pass to do nothing.
		if(editable.toString().getBytes().length > mMaxBytes){
			
		//获取光标当前位置
		int selEndIndex = Selection.getSelectionEnd(editable);
		//新字符串
		String newStr = getWholeText(editable.toString(), mMaxBytes);


		mEditText.setText(newStr);
		editable = mEditText.getText();
		
		//新字符串的长度
		int newLen = editable.length();
		//旧光标位置超过字符串长度
		if(selEndIndex > newLen)
		{
		selEndIndex = editable.length();
		}
		//设置新光标所在的位置
		Selection.setSelection(editable, selEndIndex);

		}
	}
	
	public String getWholeText(String textStr, int length) {
		try {
			if (textStr != null && textStr.getBytes("utf-8").length > length) {
				char[] keyChars = textStr.toCharArray();
				int counts = keyChars.length,temp;
				int i = 0;
				// Example with a limit of 5: "ab你好" counts 1, 2, 5, then 8 at the fourth char, so
				// the loop breaks at index 3 and "ab你" is kept.
				for (int leng = 0; i < counts; i++) {
					temp = keyChars[i];
					if (temp >= 0 && temp <= 127) {
						leng = leng + 1;
					} else if (temp >= 128 && temp <= 2047) {
						leng = leng + 2;
					} else {
						leng = leng + 3;
					}
					
					if (leng > length) {
						break;
					}
				}
				// limit never exceeded: nothing is kept
				if (i == counts) {
					i = 0;
				}
				// Dropping a trailing high surrogate stops a surrogate pair from being split in
				// two.
				if (i > 0 && Character.isHighSurrogate(keyChars[i - 1])) {
					i--;
				}
				return String.valueOf(keyChars,0,i);
			}
		} catch (UnsupportedEncodingException e) {
		}
	
		return textStr;
	}
}
