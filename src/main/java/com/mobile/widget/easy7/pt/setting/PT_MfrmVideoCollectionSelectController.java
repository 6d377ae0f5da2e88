/*
 * Runs a window as wide as the screen for choosing HD, SD or default video collection, and it
 * serves as its own selection view's delegate. Each choice sets the chosen constant as the result
 * code, puts the same value in an extra under a key specific to that choice, and then finishes. A
 * touch that no view handles closes it without setting a result, so the caller gets a cancelled
 * result. A watermark is added in onStart when the module setting asks for one.
 */
package com.mobile.widget.easy7.pt.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;

public class PT_MfrmVideoCollectionSelectController extends BaseController implements PT_MfrmVideoCollectionSelectView.MfrmVideoCollectionSelectDalegate {
    private PT_MfrmVideoCollectionSelectView videoCollectionSelectView;
    private boolean hasWaterMark = false;

    @Override
    public void MainNotifyFun(int msgFlag, int msgId, String errorStr, int seq, Object reserve2) {
    }

    @Override
    public void MessageNotify(int msgFlag, String account, int msgId, int msgCode) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The setting is read on every start, so the watermark is checked again each time the
        // screen comes back.
        hasWaterMark = WaterMarkForModuleUtil.getWaterMaker(this);
        if (hasWaterMark) {
            new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_collection_select_controller);
        videoCollectionSelectView = (PT_MfrmVideoCollectionSelectView) findViewById(R.id.mfrm_video_collection_selection_view);
        // The view forwards its row taps here through this delegate link.
        videoCollectionSelectView.setDelegate(this);
        setViewStyle();
    }

    private void setViewStyle() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets the window width to the full display width. The height comes from the layout and
        // theme.
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
    }

    /**
     * 高清采集
     */
    @Override
    public void onClickVideoHD() {
        // The result code itself identifies the choice, and the extra key differs per choice, so
        // the caller must read the key that matches the code.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("VideoCollectionHD", CommonMacro.VIDEO_COLLECTION_HD);
        intent.putExtras(bundle);
        setResult(CommonMacro.VIDEO_COLLECTION_HD, intent);
        finish();
    }

    /**
     * 标清采集
     */
    @Override
    public void onClickVideoSD() {
        // SD works the same way as HD, under the key "VideoCollectionSD".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("VideoCollectionSD", CommonMacro.VIDEO_COLLECTION_SD);
        intent.putExtras(bundle);
        setResult(CommonMacro.VIDEO_COLLECTION_SD, intent);
        finish();
    }

    /**
     * 默认采集
     */
    @Override
    public void onClickVideoFD() {
        // Default works the same way, under the key "VideoCollectionFD".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("VideoCollectionFD", CommonMacro.VIDEO_COLLECTION_FD);
        intent.putExtras(bundle);
        setResult(CommonMacro.VIDEO_COLLECTION_FD, intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
