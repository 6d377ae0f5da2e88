/*
 * Shows a popup that lets the user pick a video stream quality: a middle item, a super item and,
 * unless it is hidden, a custom item. The constructor inflates the layout once and wraps it in one
 * PopupWindow, which every show and hide call reuses. Callers size and place the popup through
 * showStreamView or showStreamParamView, and the second also highlights the current choice. A tap
 * is reported to the delegate set by setDelegate and closes the popup, so setDelegate has to be
 * called before any item can be tapped, as onClick calls the delegate directly.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

public class MdlgSettingStreamView implements View.OnClickListener {
    private Context context;
    private LinearLayout setStreamLl;
    private LinearLayout db_session_stream_content;
    private LinearLayout middleDefinitionLl, superDefinitionLl;
    private LinearLayout llVideoplayCustom;
    private TextView middleDefinitionTV, spuerDefinitionTV, customTV;
    private ImageView imgLine;

    private PopupWindow streamPopupWindow;
    private MdlgSettingStreamViewDelegate delegate;

    public MdlgSettingStreamView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * The layout is inflated with a null parent, so its root has no layout params until a show
     * method assigns them.
     */
    private void initViews() {
        setStreamLl = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dlg_videoplay_settingstream_view, null);
        db_session_stream_content = (LinearLayout) setStreamLl
                .findViewById(R.id.linear_stream);
        llVideoplayCustom = (LinearLayout) setStreamLl
                .findViewById(R.id.ll_videoplay_custom);

        middleDefinitionTV = (TextView) setStreamLl
                .findViewById(R.id.txt_middle_definition);
        spuerDefinitionTV = (TextView) setStreamLl
                .findViewById(R.id.txt_super_definition);
        customTV = (TextView) setStreamLl.findViewById(R.id.txt_custom);

        imgLine = (ImageView) setStreamLl.findViewById(R.id.img_line);
        middleDefinitionLl = (LinearLayout) setStreamLl
                .findViewById(R.id.Ll_middle_definition);
        superDefinitionLl = (LinearLayout) setStreamLl
                .findViewById(R.id.Ll_super_definition);
        addListener();

        streamPopupWindow = new PopupWindow(setStreamLl);
    }

    /**
     * Only the middle and super rows and the custom text take clicks, and onClick tells them apart
     * by view id.
     */
    private void addListener() {
        customTV.setOnClickListener(this);
        middleDefinitionLl.setOnClickListener(this);
        superDefinitionLl.setOnClickListener(this);
    }

    /**
     * Opens the popup below the anchor, shifted by xPixel and yPixel, at the given popup width and
     * height, while the content itself always fills the popup's width.
     */
    public void showStreamView(View anchorview, int height, int width,
                               int xPixel, int yPixel) {
        ViewGroup.LayoutParams p = setStreamLl.getLayoutParams();
        // The params are null on the first call because the layout was inflated without a parent,
        // and later calls reuse and overwrite the params set here.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        p.height = height;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setStreamLl.setLayoutParams(p);

        streamPopupWindow.setHeight(height);
        streamPopupWindow.setWidth(width);
        streamPopupWindow.setFocusable(true);
        streamPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        streamPopupWindow.showAsDropDown(anchorview, xPixel, yPixel);
    }


    /**
     * Works like showStreamView but always builds fresh params, and it also marks the current
     * quality. A streamType of 1 turns the middle label green and the others black, and 0 turns
     * the super label green. Any other value leaves the colors as the previous call set them.
     */
    public void showStreamParamView(View anchorview, int height, int width,
                                    int xPixel, int yPixel, int streamType) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setStreamLl.setLayoutParams(p);

        streamPopupWindow.setHeight(height);
        streamPopupWindow.setWidth(width);
        streamPopupWindow.setFocusable(true);
        streamPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        streamPopupWindow.showAsDropDown(anchorview, xPixel, yPixel);
        if (streamType == 1) {
            middleDefinitionTV.setTextColor(context.getResources().getColor(R.color.tittle_background_green));
            spuerDefinitionTV.setTextColor(Color.BLACK);
            customTV.setTextColor(Color.BLACK);
        } else if (streamType == 0) {
            middleDefinitionTV.setTextColor(Color.BLACK);
            spuerDefinitionTV.setTextColor(context.getResources().getColor(R.color.tittle_background_green));
            customTV.setTextColor(Color.BLACK);
        }
    }


    @Override
    public void onClick(View v) {
        // The middle row reports 1 and the super row reports 2 to the delegate, and the popup
        // closes after the delegate returns.
        int id = v.getId();
        if (id == R.id.Ll_middle_definition) {
            delegate.onClickSettingStream(1);
            streamPopupWindow.dismiss();
        } else if (id == R.id.Ll_super_definition) {
            delegate.onClickSettingStream(2);
            streamPopupWindow.dismiss();
        } else if (id == R.id.txt_custom) {
            // For the custom item the popup is closed before the delegate is asked to open the
            // custom view.
            streamPopupWindow.dismiss();
            delegate.onClickShowCustomStreamView();
        }
    }

    //设置委托对象
    public void setDelegate(MdlgSettingStreamViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives taps: onClickSettingStream gets 1 for the middle row or 2 for the super row.
     */
    public interface MdlgSettingStreamViewDelegate {
        void onClickSettingStream(int i);

        void onClickShowCustomStreamView();
    }

    public void hidenStreamParamView() {
        streamPopupWindow.dismiss();
    }

    /**
     * Removes the custom row and its divider line, leaving only the two fixed qualities, and
     * nothing in this class shows them again.
     */
    public void hideCustomItem() {
        llVideoplayCustom.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }

    public void showCustomSetting() {
    }

}
