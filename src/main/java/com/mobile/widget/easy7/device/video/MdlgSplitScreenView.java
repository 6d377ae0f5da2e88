/*
 * Shows a full-width popup strip of four buttons that switch the video view to one, four, nine or
 * sixteen split panes. The constructor inflates the strip and creates one PopupWindow, which
 * showPartScreen and hidePartScreen reuse. Each button click calls the matching delegate method
 * and then closes the popup, so the delegate set through setDelegate has to be in place before the
 * strip is shown.
 */
package com.mobile.widget.easy7.device.video;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;

public class MdlgSplitScreenView implements View.OnClickListener {
    private Context context;
    private LinearLayout partScreenLl;
    private LinearLayout partScreenParentLl;
    private ImageView fourSplitScreenImg, nineSplitScreenImg, sixteenSplitScreenImg, oneSplitScreenImg;

    private PopupWindow partScreenPopupWindow;
    private MdlgSplitScreenViewDelegate delegate;

    public MdlgSplitScreenView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The strip is inflated with a null parent, so its root has no layout params until
        // showPartScreen supplies them.
        partScreenLl = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dlg_videoplay_splittscreen_view, null);
        partScreenParentLl = (LinearLayout) partScreenLl.findViewById(R.id.ltv_bottom_partscreenitem);
        oneSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_onesplitscreen);
        fourSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_foursplitscreen);
        nineSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_ninesplitscreen);
        sixteenSplitScreenImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_sixteensplitscreen);

        oneSplitScreenImg.setOnClickListener(this);
        fourSplitScreenImg.setOnClickListener(this);
        nineSplitScreenImg.setOnClickListener(this);
        sixteenSplitScreenImg.setOnClickListener(this);

        partScreenPopupWindow = new PopupWindow(partScreenLl);
    }

    /**
     * Opens the strip under the anchor at the full window width and the given height, so the
     * caller sets only the height.
     */
    public void showPartScreen(View anchorview, int height) {
        ViewGroup.LayoutParams p = partScreenLl.getLayoutParams();
        // Only the first call creates params, and later calls reuse them and just overwrite the
        // height and width.
        if (p == null) {
            p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        p.height = height;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        partScreenLl.setLayoutParams(p);

        partScreenPopupWindow.setHeight(height);
        partScreenPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        partScreenPopupWindow.setFocusable(true);
        partScreenPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The horizontal offset is converted from 0 dp and the vertical offset is 0, both measured
        // from the anchor's bottom-left corner.
        partScreenPopupWindow.showAsDropDown(anchorview, DensityUtil.dip2px(context, 0), 0);
    }

    public void hidePartScreen() {
        partScreenPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each branch maps a button id to its pane count, and an id that matches none does nothing
        // and keeps the popup open.
        int id = v.getId();
        if (id == R.id.btn_videoplay_onesplitscreen) {
            delegate.onClick1SplitScreen();
            partScreenPopupWindow.dismiss();
        } else if (id == R.id.btn_videoplay_foursplitscreen) {
            delegate.onClick4SplitScreen();
            partScreenPopupWindow.dismiss();
        } else if (id == R.id.btn_videoplay_ninesplitscreen) {
            delegate.onClick9SplitScreen();
            partScreenPopupWindow.dismiss();
        } else if (id == R.id.btn_videoplay_sixteensplitscreen) {
            delegate.onClick16SplitScreen();
            partScreenPopupWindow.dismiss();
        }
    }

    //设置委托对象
    public void setDelegate(MdlgSplitScreenViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Has one method per layout: 1, 4, 9 or 16 panes.
     */
    public interface MdlgSplitScreenViewDelegate {
        void onClick1SplitScreen();

        void onClick4SplitScreen();

        void onClick9SplitScreen();

        void onClick16SplitScreen();
    }


}
