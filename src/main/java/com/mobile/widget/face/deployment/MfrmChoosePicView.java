/*
 * Shows the three choices of the picture-source dialog, take photo, pick from gallery and cancel,
 * and turns taps on them into delegate callbacks. The layout is inflated into this view, its
 * controls are looked up and bound to this view's click handler, which maps the tapped id to the
 * matching MfrmChoosePicViewViewDalegate method.
 */
package com.mobile.widget.face.deployment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.face.R;

public class MfrmChoosePicView extends BaseView {

    private TextView txtTakePicture;
    private TextView txtSelectPicture;
    private LinearLayout llCancel;

    public MfrmChoosePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Object... params) {
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(
                R.layout.activity_choose_pic_view, this);
    }

    @Override
    protected void initViews() {
        llCancel = (LinearLayout) findViewById(R.id.ll_pic_cancel);
        txtSelectPicture = (TextView) findViewById(R.id.txt_select_pic);
        txtTakePicture = (TextView) findViewById(R.id.txt_take_photo);
    }

    @Override
    protected void addListener() {
        // This view is the listener for all three controls, so every tap reaches onClickListener.
        llCancel.setOnClickListener(this);
        txtSelectPicture.setOnClickListener(this);
        txtTakePicture.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each tap is forwarded only if the delegate implements MfrmChoosePicViewViewDalegate;
        // otherwise it is dropped.
        int id = v.getId();
        if (id == R.id.ll_pic_cancel) {// 取消
            if (delegate instanceof MfrmChoosePicViewViewDalegate) {
                ((MfrmChoosePicViewViewDalegate) delegate).onClickCancel();
            }
        } else if (id == R.id.txt_select_pic) { // 选择图集
            if (delegate instanceof MfrmChoosePicViewViewDalegate) {
                ((MfrmChoosePicViewViewDalegate) delegate)
                        .onClickSelectPicture();
            }
        } else if (id == R.id.txt_take_photo) { // 拍照
            if (delegate instanceof MfrmChoosePicViewViewDalegate) {
                ((MfrmChoosePicViewViewDalegate) delegate)
                        .onClickTakePicture();
            }
        }
    }

    /**
     * MfrmChoosePicController implements these and registers itself via setDelegate in
     * onCreateFunc.
     */
    public interface MfrmChoosePicViewViewDalegate {
        public void onClickCancel();

        public void onClickSelectPicture();

        public void onClickTakePicture();
    }

}
