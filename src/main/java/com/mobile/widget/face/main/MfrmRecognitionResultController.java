/*
 * Activity that shows a list of recognition results passed in through the intent, adds an optional
 * watermark overlay and closes when the view reports a back tap.
 */
package com.mobile.widget.face.main;

import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMakerUtil;

import java.util.List;

public class MfrmRecognitionResultController extends BaseController implements MfrmRecognitionResultView.MfrmRecognitionResultViewDelegate {

    private MfrmRecognitionResultView mfrmRecognitionResultView;

    private List<RecognitionResult> recognitionResults = null;
    private boolean hasWaterMark=false;

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every onStart; when the watermark setting is on, WaterMakerUtil adds an
        // overlay view to this activity, with 25 passed as given.
        hasWaterMark= WaterMarkForModuleUtil.getWaterMaker(MfrmRecognitionResultController.this);
        if (hasWaterMark){
            WaterMakerUtil md5Util = new WaterMakerUtil(MfrmRecognitionResultController.this);
            md5Util.addWaterMarkView(MfrmRecognitionResultController.this,25);
        }
    }

    @Override
    public void MainNotifyFun(int nType, int nRspCode, String objData, int lparam, Object param) {

    }

    @Override
    public void MessageNotify(int nTransId, String object, int nParam, int eMsgResult) {

    }

    @Override
    protected void getBundleData() {
        Bundle bundle = MfrmRecognitionResultController.this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // The "list" extra is cast unchecked to a RecognitionResult list; a missing bundle leaves
        // recognitionResults null.
        recognitionResults = (List<RecognitionResult>) bundle.getSerializable("list");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        MfrmRecognitionResultController.this.setContentView(R.layout.activity_recognition_result_controller);
        mfrmRecognitionResultView = (MfrmRecognitionResultView) findViewById(R.id.mfrmRecognitionResultView);
        mfrmRecognitionResultView.setDelegate(this);

        // If no list arrived, showData returns early and the view keeps its initial state.
        mfrmRecognitionResultView.showData(recognitionResults);
    }

    @Override
    public void onClickBack() {
        // Finishes without setting any result for the caller.
        MfrmRecognitionResultController.this.finish();
    }
}
