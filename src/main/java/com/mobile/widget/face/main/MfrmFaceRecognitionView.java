/*
 * Face-recognition entry screen view that inflates its layout, wires click listeners and turns
 * each tap into a call on MfrmFaceRecognitionDelegate, leaving the real work to whichever
 * controller set the delegate. A chosen photo is drawn into the camera image through Glide with
 * both caches bypassed. The close-photo icon's visibility doubles as the flag that a photo is
 * loaded. The similarity field is kept to two decimal places, and its clear icon follows whether
 * the field holds text. Tapping recognition hands the field's trimmed text to the delegate.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.WaterMarkBg;
import com.mobile.widget.face.R;

public class MfrmFaceRecognitionView extends BaseView {

    private ImageView systemCameraImg;
    private RelativeLayout targetLibraryRl;
    private RelativeLayout recognitionRl;
    private TextView targetLibraryTxt;
    private ImageView closePhotoImg;
    public CircleProgressBarView circleProgressBarView;
    private EditText similarityEdit;
    private ImageView clearImg;
    private ImageView waterMaskImg;
    private ImageView imgTitleLeftIcon;
    private ImageView imgTitleBackIcon;
    private ImageView systemCameraImgAdd;

    public MfrmFaceRecognitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_face_recognition_view, this);
    }

    @Override
    protected void initViews() {
        systemCameraImg = (ImageView)findViewById(R.id.face_system_camrea);
        targetLibraryRl = (RelativeLayout)findViewById(R.id.target_library_rl);
        recognitionRl = (RelativeLayout)findViewById(R.id.recognition_rl);
        targetLibraryTxt = (TextView)findViewById(R.id.txt_choose);
        closePhotoImg = (ImageView)findViewById(R.id.img_photo_clear);
        circleProgressBarView=(CircleProgressBarView)findViewById(R.id.circleProgressBarView);
        similarityEdit = (EditText)findViewById(R.id.edit_face_similarity);
        clearImg = (ImageView)findViewById(R.id.img_clear);
        // The watcher is attached before the default similarity text is set below, so that setText
        // already runs the watcher and shows the clear icon from the start.
        checkInput(similarityEdit, clearImg);
        waterMaskImg = (ImageView)findViewById(R.id.waterMaskImg);
        imgTitleLeftIcon = (ImageView)findViewById(R.id.imgTitleLeftIcon);
        imgTitleBackIcon = (ImageView)findViewById(R.id.imgTitleBackIcon);
        similarityEdit.setText(getResources().getString(R.string.default_90));
    }

    /**
     * Swaps the left title icon for the back icon; both are routed to onClickMenu, so only the
     * icon shown changes, not the callback.
     */
    public void setScpsTitleView() {
        imgTitleLeftIcon.setVisibility(View.GONE);
        imgTitleBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the watermark text from the localized user label followed by userName, passes 25 to
     * WaterMarkBg as given, and uses the result as the watermark image's background.
     */
    public void setWaterMask(String userName) {
        WaterMarkBg waterMarkBg = new WaterMarkBg(getResources().getString(R.string.setting_login_device_user)+userName,25);
        waterMaskImg.setBackground(waterMarkBg);
    }

    private void checkInput(final EditText editText, final ImageView imgClear) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keep at most two digits after the decimal point
                if (s.toString().contains(".")) {
                    // Counts the characters after the dot. For "12.345" that is 6 - 1 - 2 = 3,
                    // which exceeds 2, so the text is cut at the dot's index + 3, giving "12.34".
                    // setText re-enters this watcher, but the shortened text has only two
                    // decimals, so it stops there. The cursor is moved to the end because setText
                    // resets it.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only when the trimmed text is non-empty, so a field holding
                // only spaces keeps it hidden.
                String editStr = editText.getText().toString().trim();
                if (s.length() >= 0) {
                    if (editStr != null && !editStr.equals("")) {
                        imgClear.setVisibility(View.VISIBLE);
                    } else {
                        imgClear.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setText(String text) {
        targetLibraryTxt.setText(text);
    }

    /**
     * Only a non-null path reveals the close icon; a null path leaves the icon as it was and Glide
     * shows the error drawable. The timestamp signature, skipMemoryCache and
     * DiskCacheStrategy.NONE force a fresh load on every call, so a file rewritten at the same
     * path shows its new content.
     */
    public void setImg(String path) {
        if (path!=null){
            setVisibility(true);
        }
        Glide.with(context).load(path).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.img_default_error).into(systemCameraImg);
    }

    @Override
    protected void addListener() {
        systemCameraImg.setOnClickListener(this);
        targetLibraryRl.setOnClickListener(this);
        recognitionRl.setOnClickListener(this);
        closePhotoImg.setOnClickListener(this);
        clearImg.setOnClickListener(this);
        imgTitleLeftIcon.setOnClickListener(this);
        imgTitleBackIcon.setOnClickListener(this);
    }

    /**
     * Boolean overload that shares View's method name. true only reveals the close icon; false
     * hides it and resets the camera image to the default drawable, again bypassing both caches.
     */
    public void setVisibility(boolean  isShow){
        if (isShow){
            closePhotoImg.setVisibility(View.VISIBLE);
        } else {
            closePhotoImg.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.img_default_error).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(systemCameraImg);
        }
    }

    /**
     * Reports whether a photo counts as loaded, read from the close icon's visibility that setImg
     * and setVisibility drive.
     */
    public boolean isFlag() {
        return closePhotoImg.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void onClickListener(View v) {
        // Each branch checks the delegate's type, so with no delegate or one of another type the
        // tap does nothing.
        if (v.getId() == R.id.face_system_camrea) {
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickSystemCamera();
            }
        } else if (v.getId() == R.id.target_library_rl) {
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickTargetLibrary();
            }
        } else if (v.getId() == R.id.recognition_rl) {
            // The text is trimmed but not parsed or range-checked here; an empty string is passed
            // on as it is.
            String similarity = similarityEdit.getText().toString().trim();
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickRecognition(similarity);
            }
        } else if (v.getId() == R.id.img_photo_clear) {
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickClearPhoto();
            }
        }else if (v.getId() == R.id.img_clear) {
            // Clearing is handled locally without the delegate; the emptied text fires the
            // watcher, which hides the clear icon again.
            similarityEdit.setText("");
        } else if (v.getId() == R.id.imgTitleLeftIcon) {
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickMenu();
            }
        } else if (v.getId() == R.id.imgTitleBackIcon) {
            // The back icon reports the same onClickMenu as the left icon, so the delegate cannot
            // tell the two apart.
            if (null != delegate && delegate instanceof MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) {
                ((MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate) delegate).onClickMenu();
            }
        }
    }

    /**
     * Implemented by the hosting controller to receive this screen's taps; onClickRecognition
     * carries the trimmed similarity text.
     */
    public interface MfrmFaceRecognitionDelegate {
        void onClickSystemCamera();
        void onClickTargetLibrary();
        void onClickRecognition(String similarity);
        void onClickClearPhoto();
        void onClickMenu();
    }
}
