/*
 * Pop-up menu with two stream choices for cloud playback. Tapping an option reports its value to
 * the delegate (middle gives 1, super gives 0), highlights that option and closes the popup.
 * showStream sizes the popup and drops it below a given view. The layout and the PopupWindow are
 * built once in the constructor and reused for every showing.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 云录像设置区别码流
 */
public class MdlgRemoteSettingStreamView implements View.OnClickListener {
    private Context context;
    private MfrmRemoteSettingStreamViewDelegate delegate;
    private PopupWindow popupWindow;
    private LinearLayout linearLayoutSetStream;
    private TextView txtMiddleDefinition;
    private TextView txtSuperDefinition;

    public MdlgRemoteSettingStreamView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        linearLayoutSetStream = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dlg_remoteplay_settingstream_view, null);
        txtMiddleDefinition = (TextView) linearLayoutSetStream.findViewById(R.id.txt_middle_definition);
        txtSuperDefinition = (TextView) linearLayoutSetStream.findViewById(R.id.txt_super_definition);

        txtMiddleDefinition.setOnClickListener(this);
        txtSuperDefinition.setOnClickListener(this);

        // The window wraps the inflated layout; its size is set on each showStream call instead.
        popupWindow = new PopupWindow(linearLayoutSetStream);
    }

    public void showStream(View parentView, int height, int width, int xoff, int yoff) {
        popupWindow.setHeight(height);
        popupWindow.setWidth(width);
        // Focusable so the popup takes input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAsDropDown(parentView, xoff, yoff);
    }

    @Override
    public void onClick(View v) {
        // setDelegate must have been called before the popup is tapped. The order is: report the
        // value first, then update the highlight, then close.
        int id = v.getId();
        if (id == R.id.txt_middle_definition) {
            delegate.onClickSettingStream(1);
            setTextHighlighting(1);
            dissMissStream();
        } else if (id == R.id.txt_super_definition) {
            delegate.onClickSettingStream(0);
            setTextHighlighting(0);
            dissMissStream();
        }
    }

    public void dissMissStream() {
        popupWindow.dismiss();
    }

    /**
     * 1 highlights the middle option and turns super black; 0 does the reverse. Any other value
     * leaves both colors unchanged.
     */
    public void setTextHighlighting(int definition) {
        switch (definition) {
            case 1:
                txtSuperDefinition.setTextColor(Color.BLACK);
                txtMiddleDefinition.setTextColor(context.getResources().getColor(R.color.button_nomorl_bg));
                break;

            case 0:
                txtSuperDefinition.setTextColor(context.getResources().getColor(R.color.button_nomorl_bg));
                txtMiddleDefinition.setTextColor(Color.BLACK);
                break;
        }
    }

    public void setDelegate(MfrmRemoteSettingStreamViewDelegate delegate) {
        this.delegate = delegate;
    }

    public interface MfrmRemoteSettingStreamViewDelegate {
        void onClickSettingStream(int stream);
    }

}
