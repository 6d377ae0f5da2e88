/*
 * Builds the capture-upload form: a photo slot with a clear button, a capture date picked through
 * FaceTimeSelector, and fields for person, unit and area. Clicks on the controls reach the
 * delegate only if it implements MfrmUploadCaptureDelegate. The host sends the photo back through
 * setImg or setVisibility, and can read isFlag to learn whether a photo is shown.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.DateformatUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.FaceTimeSelector;

import java.util.Calendar;

public class MfrmUploadCaptureView extends BaseView {
    /**
     * 日期格式（精确到分钟：yyyy-MM-dd HH:mm）
     */
    public final static String FORMAT_DATE2 = "yyyy-MM-dd HH:mm";
    public CircleProgressBarView circleProgressBarView;

    private ImageView imgPictureSelect;
    private ImageView closePhotoImg;
    private FaceTimeSelector faceTimeSelector;
    private TextView txtCaptureDate;
    private ImageView imgJumpDate;
    private ImageView imgBack;
    private RelativeLayout rlBtnSave;
    private TextView editPerson;
    private TextView editUnit;
    private TextView editArea;

    public MfrmUploadCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_upload_capturel_view, this);
    }

    @Override
    protected void initViews() {
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        imgPictureSelect = (ImageView) findViewById(R.id.img_picture_select);
        closePhotoImg = (ImageView) findViewById(R.id.img_photo_clear);
        txtCaptureDate = (TextView) findViewById(R.id.txt_capture_date);
        imgJumpDate = (ImageView) findViewById(R.id.img_jump_date);
        imgBack = (ImageView) findViewById(R.id.img_upload_back);
        rlBtnSave = (RelativeLayout) findViewById(R.id.rl_btn_save);
        // These fields are EditText in the layout but are held as TextView, which is enough
        // because only getText is used.
        editPerson = (EditText) findViewById(R.id.edit_capture_person);
        editUnit = (EditText) findViewById(R.id.edit_capture_unit);
        editArea = (EditText) findViewById(R.id.edit_capture_area);
        //获取时间
        Calendar calendar = Calendar.getInstance();
        // The picker's upper bound is the end of today. The date stays current and the time is
        // forced to 23:59, so any time from 1980-01-01 00:00 through tonight can be chosen;
        // leftover seconds vanish in the minute format.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        faceTimeSelector = new FaceTimeSelector(context, null, "1980-01-01 00:00", DateformatUtil.format(calendar.getTimeInMillis(), FORMAT_DATE2));
    }

    @Override
    protected void addListener() {
        imgPictureSelect.setOnClickListener(this);
        closePhotoImg.setOnClickListener(this);
        txtCaptureDate.setOnClickListener(this);
        imgJumpDate.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        rlBtnSave.setOnClickListener(this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void onClickListener(View v) {
        int id = v.getId();
        // Each delegate call is guarded by instanceof, so clicks do nothing until a delegate
        // implementing MfrmUploadCaptureDelegate is set.
        if (id == R.id.img_picture_select) {
            if (delegate instanceof MfrmUploadCaptureDelegate) {
                ((MfrmUploadCaptureDelegate) delegate).onClickSystemCamera();
            }
        } else if (id == R.id.img_photo_clear) {
            if (delegate instanceof MfrmUploadCaptureDelegate) {
                ((MfrmUploadCaptureDelegate) delegate).onClickClearPhoto();
            }
        } else if (id == R.id.txt_capture_date || id == R.id.img_jump_date) {
            // The date text and the arrow icon both open the same selector, which is handed the
            // date text view.
            faceTimeSelector.show(txtCaptureDate);
        } else if (id == R.id.img_upload_back) {
            if (delegate instanceof MfrmUploadCaptureDelegate) {
                ((MfrmUploadCaptureDelegate) delegate).onClickBack();
            }
        } else if (id == R.id.rl_btn_save) {
            // Values are read before the keyboard is hidden and passed unchecked, so empty fields
            // arrive as empty strings and the date is whatever text the date view shows.
            String person = editPerson.getText().toString();
            String unit = editUnit.getText().toString();
            String area = editArea.getText().toString();
            String captureDate = txtCaptureDate.getText().toString();
            closeSoft();
            if (delegate instanceof MfrmUploadCaptureDelegate) {
                ((MfrmUploadCaptureDelegate) delegate).onClickSave(person, unit, area, captureDate);
            }
        }

    }

    public void closeSoft() {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(editPerson.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(editUnit.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(editArea.getWindowToken(), 0);
    }

    public boolean isFlag() {
        // 0 is View.VISIBLE, so this is true while the clear button shows: after setImg with a
        // non-null path or setVisibility(true), and until setVisibility(false).
        return closePhotoImg.getVisibility() == 0;
    }

    public void setImg(String path) {
        if (path != null) {
            setVisibility(true);
        }
        // A time-based signature plus disabled memory and disk caches makes every call read the
        // path anew, so a photo rewritten at the same file still shows its new content. A failed
        // load shows click_add, and a null path leaves the clear button unchanged.
        Glide.with(context).load(path)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.click_add).into(imgPictureSelect);
    }

    public void setVisibility(boolean isShow) {
        if (isShow) {
            closePhotoImg.setVisibility(VISIBLE);
        } else {
            closePhotoImg.setVisibility(GONE);
            // Hiding resets the slot to the click_add placeholder, with the same cache bypass as
            // setImg.
            Glide.with(context).load(R.drawable.click_add)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgPictureSelect);
        }
    }

    /**
     * MfrmUploadCapture 接口回调
     */
    public interface MfrmUploadCaptureDelegate {
        void onClickSystemCamera();

        void onClickSave(String person, String unit, String area, String captureDate);

        void onClickClearPhoto();

        void onClickBack();
    }
}
