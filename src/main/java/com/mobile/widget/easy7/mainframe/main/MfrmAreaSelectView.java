/*
 * Lays out the area-selection form and forwards its clicks. The text field and the image button
 * both raise onClickAreaSelect, and the commit button raises onClickConmit, on the delegate
 * inherited from BaseView. The controller reads and writes the chosen area through getTextViewInfo
 * and setTextViewInfo.
 */
package com.mobile.widget.easy7.mainframe.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

public class MfrmAreaSelectView extends BaseView {
    private ImageButton imgbtnAreaSelect;
    private TextView textView;
    private Button btnAreaSelectConmit;//提交按钮
    MfrmAreaSelectDelegate delegate;

    public MfrmAreaSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MfrmAreaSelectDelegate {
        void onClickAreaSelect();

        void onClickConmit();
    }


    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_area_select, this);
    }

    @Override
    protected void initViews() {
        textView = (TextView) findViewById(R.id.text_area_select);
        btnAreaSelectConmit = (Button) findViewById(R.id.btn_area_select_conmit);
        imgbtnAreaSelect = (ImageButton) findViewById(R.id.imgbtn_mainframe_area_select);
    }

    @Override
    protected void addListener() {
        textView.setOnClickListener(this);
        btnAreaSelectConmit.setOnClickListener(this);
        imgbtnAreaSelect.setOnClickListener(this);
    }

    public void setTextViewInfo(String str) {
        textView.setText(str);
    }

    public String getTextViewInfo() {
        // Converts the displayed text to a String; the controller treats an empty result as no
        // selection.
        return textView.getText().toString();
    }

    @Override
    protected void onClickListener(View paramView) {
        int id = paramView.getId();
        // Both controls share one action, so tapping either the text or the icon opens the same
        // picker.
        if (id == R.id.text_area_select || id == R.id.imgbtn_mainframe_area_select) {
            // Reads the delegate inherited from BaseView; a missing or mismatched delegate makes
            // the click do nothing.
            if (super.delegate instanceof MfrmAreaSelectDelegate)
                ((MfrmAreaSelectDelegate) (super.delegate)).onClickAreaSelect();
        } else if (id == R.id.btn_area_select_conmit) {
            if (super.delegate instanceof MfrmAreaSelectDelegate)
                ((MfrmAreaSelectDelegate) (super.delegate)).onClickConmit();
        }
    }

    @Override
    public void initData(Object... paramVarArgs) {
    }


}
