/*
 * Shows a captured image as a small thumbnail popup anchored at the top right of a given view, and
 * tells a delegate when it is tapped. The popup and its views are built once in the constructor;
 * each showCaptureView loads the file through Glide, with a 10% thumbnail pass and center
 * cropping, then sizes and shows the popup. Tapping the thumbnail area notifies the delegate, if
 * set, and dismisses the popup.
 */
package com.mobile.support.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.support.common.R;
import com.mobile.support.common.util.ScreenUtils;

public class MdlgShowCaptureView implements View.OnClickListener {

    private Context context;

    private ImageView captureThumbnailImg;

    private MdlgShowPictureViewDelegate delegate;

    private PopupWindow capturePopupWindow;

    public MdlgShowCaptureView(Context context) {
        super();
        this.context = context;
        initViews();
    }

    private void initViews() {

        LayoutInflater factory = LayoutInflater.from(context);
        LinearLayout linerLayout = (LinearLayout) factory.inflate(R.layout.dlg_videoplay_show_capture_view, null);

        RelativeLayout captureLayout = linerLayout
                .findViewById(R.id.rl_capturethumbnail);

        captureThumbnailImg = linerLayout
                .findViewById(R.id.img_capturethumbnail);

        TextView captureTitleLabel = linerLayout
                .findViewById(R.id.txt_capturethumbnail);
        captureTitleLabel.setText(R.string.device_videoplay_show_capture);

        captureLayout.setOnClickListener(this);

        // Made without a size, so setCaptureSize must set width and height before every show.
        capturePopupWindow = new PopupWindow(linerLayout);

    }

    public void showCaptureView(String filePath, View parentView, int offsetX, int offsetY) {
        Glide.with(context).load(filePath)
                .thumbnail(0.1f)
                .centerCrop()
                .into(captureThumbnailImg);

        setCaptureSize(parentView, offsetX, offsetY);
    }

    public void setCaptureSize(View viewToShow, int offsetX, int offsetY) {

        // Sizes from the shorter screen side, width one third and height one quarter; a 1080×1920
        // screen gives 360×270.
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            capturePopupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 3);
            capturePopupWindow.setHeight(ScreenUtils.getScreenWidth(context) / 4);
        } else {
            capturePopupWindow.setWidth(ScreenUtils.getScreenHeight(context) / 3);
            capturePopupWindow.setHeight(ScreenUtils.getScreenHeight(context) / 4);
        }
        // Focusable lets the popup take key input, so Back dismisses it.
        capturePopupWindow.setFocusable(true);
        Drawable drawable = new BitmapDrawable(null, "");
        capturePopupWindow.setBackgroundDrawable(drawable);
        // With TOP | RIGHT gravity, offsetX is measured leftward from the right edge and offsetY
        // down from the top of the window holding viewToShow.
        capturePopupWindow.showAtLocation(viewToShow, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
    }

    public void hidePopupWindow() {
        if (capturePopupWindow.isShowing()) {
            capturePopupWindow.dismiss();
        }
    }

    public void setDelegate(MdlgShowPictureViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_capturethumbnail) {
            if (null != delegate) {
                delegate.onClickToShowImageView();
            }
            // Dismisses even when no delegate is set.
            capturePopupWindow.dismiss();
        }
    }

    public interface MdlgShowPictureViewDelegate {
        void onClickToShowImageView();
    }
}
