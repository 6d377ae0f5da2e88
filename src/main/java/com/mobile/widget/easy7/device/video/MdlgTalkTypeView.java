/*
 * Shows a popup that lets the user choose whether talk goes through an NVR or an IPC entry. The
 * constructor inflates the two-row layout once and wraps it in one PopupWindow, which the show and
 * hide methods reuse. A tap reports the choice to the delegate, if one is set, and closes the
 * popup.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.widget.easy7.R;

public class MdlgTalkTypeView implements View.OnClickListener {
    private Context context;
    private LinearLayout talkTypeLL;
    private LinearLayout talkNVRLL;
    private LinearLayout talkIPCLL;
    private PopupWindow talkTypePopupWindow;
    private MdlgTalkTypeViewDelegate delegate;

    public MdlgTalkTypeView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent, so the layout params checked in
        // showTalkTypeView start out null.
        talkTypeLL = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_talk_type_view, null);
        talkNVRLL = (LinearLayout) talkTypeLL.findViewById(R.id.videoplay_talk_type_nvr);
        talkIPCLL = (LinearLayout) talkTypeLL.findViewById(R.id.videoplay_talk_type_ipc);

        talkIPCLL.setOnClickListener(this);
        talkNVRLL.setOnClickListener(this);
        talkTypePopupWindow = new PopupWindow(talkTypeLL);
    }

    /**
     * Drops the popup below the anchor, offset by xPixel and yPixel and sized by width and height,
     * while the content fills the popup's width.
     */
    public void showTalkTypeView(View anchorview, int height, int width,
                                 int xPixel, int yPixel) {
        ViewGroup.LayoutParams p = talkTypeLL.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        p.height = height;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        talkTypeLL.setLayoutParams(p);

        talkTypePopupWindow.setHeight(height);
        talkTypePopupWindow.setWidth(width);
        talkTypePopupWindow.setFocusable(true);
        talkTypePopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        talkTypePopupWindow.showAsDropDown(anchorview, xPixel, yPixel);
    }

    /**
     * The popup is dismissed only while it is showing, so a call when it is already closed does
     * nothing.
     */
    public void hidePopupWindow() {
        if (talkTypePopupWindow.isShowing()) {
            talkTypePopupWindow.dismiss();
        }
    }

    //设置委托对象
    public void setDelegate(MdlgTalkTypeViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * onClickTalkType receives 1 for the NVR row and 2 for the IPC row.
     */
    public interface MdlgTalkTypeViewDelegate {
        void onClickTalkType(int type);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.videoplay_talk_type_nvr) {
            // The delegate is optional, and without one the tap only closes the popup.
            if (delegate != null)
                delegate.onClickTalkType(1);
            talkTypePopupWindow.dismiss();
        } else if (id == R.id.videoplay_talk_type_ipc) {
            if (delegate != null)
                delegate.onClickTalkType(2);
            talkTypePopupWindow.dismiss();
        }
    }

}
