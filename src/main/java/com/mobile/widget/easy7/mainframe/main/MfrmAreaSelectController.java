/*
 * Runs the area-selection screen: taps on the view open DlgAreaSelectInfo for a result, and the
 * returned country and continent fill the view's text. Commit closes the screen only once that
 * text is non-empty. AlREADYCLICK is the guard shared by onClickAreaSelect and onActivityResult,
 * and it keeps a second picker from opening while one is pending.
 */
package com.mobile.widget.easy7.mainframe.main;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.SaveMessage;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

public class MfrmAreaSelectController extends BaseController implements MfrmAreaSelectView.MfrmAreaSelectDelegate {
    private MfrmAreaSelectView areaSelectView;
    private SaveMessage saveMessage;
    /**
     * Passed as the request code; onActivityResult does not check it and switches on the result
     * code instead.
     */
    private int resultNum = 0;
    private final String MSG = "HAD";
    private int AlREADYCLICK = 0;//防止快速点击

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_area_select_controller);
        areaSelectView = (MfrmAreaSelectView) findViewById(R.id.mainframe_main_areaSelectViewWfrm);
        areaSelectView.setDelegate(MfrmAreaSelectController.this);
        saveMessage = new SaveMessage(this);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onClickAreaSelect() {
        if (AlREADYCLICK == 0) {
            Intent intent = new Intent();
            intent.setClass(MfrmAreaSelectController.this, DlgAreaSelectInfo.class);
            MfrmAreaSelectController.this.startActivityForResult(intent, resultNum);
            // Records the MSG marker through SaveMessage each time the picker is opened.
            saveMessage.saveMsg(MSG);
            AlREADYCLICK = 1;//1表示处于已点击状态;
        }
    }

    @Override
    public void onClickConmit() {
        // Commit is refused with a toast until a selection has filled the text.
        if (areaSelectView.getTextViewInfo() == null || "".equals(areaSelectView.getTextViewInfo())) {
            T.showShort(this, getResources().getString(R.string.mainframe_areaselect_not_chose));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            L.i("data == null");
            return;
        }
        switch (resultCode) {
            case 0:
                String continents = data.getStringExtra("continents");
                String country = data.getStringExtra("country");
                // Joins country first, then continent, so country X and continent Y become X,Y; a
                // missing extra appears as the text null.
                String info = country + "," + continents;
                areaSelectView.setTextViewInfo(info);
                AlREADYCLICK = 0;//恢复AlREADYCLICK
                break;
            case 1:
                // Result code 1 means nothing was chosen, so only the guard is reset and the text
                // keeps its old value.
                AlREADYCLICK = 0;//没选择，取消点击
                break;
        }
    }

    @Override
    public void MessageNotify(int wParam, String pGId, int lParam, int msgId) {

    }

    @Override
    public void MainNotifyFun(int iSessionCreater, int flags, String session, int msgId, Object pMsgContent) {

    }
}
