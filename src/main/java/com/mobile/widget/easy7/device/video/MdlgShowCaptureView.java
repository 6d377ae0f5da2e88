/*
 * Shows a small popup with a thumbnail of a captured picture, pinned to the top-right of the
 * anchor's window. showCaptureView starts loading the image into the thumbnail view with Glide and
 * then sizes and opens the popup through setCaptureSize. Tapping the thumbnail notifies the
 * optional delegate and closes the popup, and hidePopupWindow closes it from outside.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;

public class MdlgShowCaptureView implements View.OnClickListener {
    private Context context;
    private LinearLayout captureLl;
    private RelativeLayout captureThumbnailLl;
    private ImageView captureThumbnailImg;
    private TextView captureThumbnailTxt;

    private PopupWindow capturePopupWindow;
    private MdlgShowPictureViewDelegate delegate;

    public MdlgShowCaptureView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated once with a null parent, and the same layout and PopupWindow are
        // reused for every capture shown.
        captureLl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_show_capture_view, null);
        captureThumbnailLl = (RelativeLayout) captureLl.findViewById(R.id.rl_capturethumbnail);
        captureThumbnailImg = (ImageView) captureLl.findViewById(R.id.img_capturethumbnail);
        captureThumbnailTxt = (TextView) captureLl.findViewById(R.id.txt_capturethumbnail);

        captureThumbnailTxt.setText(R.string.device_videoplay_show_capture);


        captureThumbnailLl.setOnClickListener(this);
        capturePopupWindow = new PopupWindow(captureLl);
    }

    /**
     * 显示图片
     */
    public void showCaptureView(String url, View anchorview, int xPixel, int yPixel) {
        // Glide first shows a copy at a tenth of the size while the full image loads, and
        // center-crops it to fill the thumbnail. The load runs asynchronously, so the popup can
        // open before the picture appears.
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .into(captureThumbnailImg);

        setCaptureSize(anchorview, xPixel, yPixel);
    }

    /**
     * 设置界面大小
     */
    public void setCaptureSize(View anchorview, int xPixel, int yPixel) {
        // The size comes from the shorter screen side, so the popup is the same in either
        // orientation. On a 1080 by 1920 screen it is 360 wide and 270 high, and on a 1920 by 1080
        // screen it is the same.
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            capturePopupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 3);
            capturePopupWindow.setHeight(ScreenUtils.getScreenWidth(context) / 4);
        } else {
            capturePopupWindow.setWidth(ScreenUtils.getScreenHeight(context) / 3);
            capturePopupWindow.setHeight(ScreenUtils.getScreenHeight(context) / 4);
        }

        capturePopupWindow.setFocusable(true);
        capturePopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // With TOP and RIGHT gravity, xPixel is measured leftward from the right edge and yPixel
        // downward from the top.
        capturePopupWindow.showAtLocation(anchorview, Gravity.TOP | Gravity.RIGHT, xPixel, yPixel);
    }

    public void hidePopupWindow() {
        if (capturePopupWindow.isShowing()) {
            capturePopupWindow.dismiss();
        }
    }

    //设置委托对象
    public void setDelegate(MdlgShowPictureViewDelegate delegate) {
        this.delegate = delegate;
    }

    public interface MdlgShowPictureViewDelegate {
        void onClickToShowImageView();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_capturethumbnail) {
            // The delegate may be unset, and the popup still closes.
            if (delegate != null) delegate.onClickToShowImageView();
            capturePopupWindow.dismiss();
        }
    }


}
