/*
 * Shows three tappable views, cancel, take picture and select picture, and forwards each tap to
 * the delegate when that delegate implements MfrmPhotoSelectionViewDalegate. The layout is
 * inflated in setInflate, the views are looked up in initViews and the listeners are attached in
 * addListener. initViews must run before addListener, because addListener uses the fields it
 * fills. The view is its own click listener, and onClickListener dispatches by view id.
 */
package com.mobile.widget.face.facecomparison;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.face.R;

public class MfrmPhotoSelectionView extends BaseView {

     private TextView txtSelectPicture;
     private TextView txtTakePicture;
    private LinearLayout llCancel;


    public MfrmPhotoSelectionView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void initData(Object... args) {
    }

    @Override
    protected void setInflate() {
        // Inflates into this view, so the layout's children become its children and findViewById
        // can find them.
        view= LayoutInflater.from(context).inflate(R.layout.activity_photo_selection_view,this);
    }

    /**
     *
     * 介绍： 初始化各个view列表
     */
    @Override
    protected void initViews() {
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        txtSelectPicture=(TextView)findViewById(R.id.txt_select_picture);
        txtTakePicture=(TextView)findViewById(R.id.txt_take_picture);
    }

    /**
     *
     * 介绍： 给view绑定监听事件
     */
    @Override
    protected void addListener() {
        llCancel.setOnClickListener(this);
        txtSelectPicture.setOnClickListener(this);
        txtTakePicture.setOnClickListener(this);
    }


    /**
     * Taps are ignored when the delegate is null or does not implement the interface, because
     * instanceof is false in both cases.
     */
    @Override
    protected void onClickListener(View view) {
        int id=view.getId();
        if(id==R.id.ll_cancel){
            if(super.delegate instanceof MfrmPhotoSelectionViewDalegate)
                ((MfrmPhotoSelectionViewDalegate)super.delegate).onClickCancel();
        }else if(id==R.id.txt_take_picture){
            if(super.delegate instanceof MfrmPhotoSelectionViewDalegate)
                ((MfrmPhotoSelectionViewDalegate)super.delegate).onClickTakePicture();
        }else if(id==R.id.txt_select_picture){
            if(super.delegate instanceof MfrmPhotoSelectionViewDalegate){
                ((MfrmPhotoSelectionViewDalegate)super.delegate).onClickSelectPicture();
            }
        }

    }


    /**
     * MfrmPhotoSelectionController implements this and registers itself through setDelegate.
     */
    public interface MfrmPhotoSelectionViewDalegate{


        /**
         * 取消
         */
        public void onClickCancel();

        /**
         * 拍照
         */
        public void onClickTakePicture();


        /**
         * 从相册中选择
         */
        public void onClickSelectPicture();



    }






}
