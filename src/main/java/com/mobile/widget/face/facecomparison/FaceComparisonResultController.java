/*
 * Shows the result of comparing two faces. It reads a similarity text and a serialized list of
 * comparison results from the launching intent's extras and passes both to its
 * FaceComparisonResultView. It finishes when that view reports a back click. On each start it also
 * overlays a watermark when the module setting enables it.
 */
package com.mobile.widget.face.facecomparison;

import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMakerUtil;

import java.util.List;

public class FaceComparisonResultController extends BaseController implements FaceComparisonResultView.FaceComparisonResultViewDelegate {
    private FaceComparisonResultView faceComparisonResultView;
    private String similarity;
    private List<ComparisonResult> list = null;
    private boolean hasWaterMark = false;
    //调用bundle通讯获取对比结果
    @Override
    protected void getBundleData() {
        // If there are no extras, both fields keep their defaults, and the view later gets a null
        // list, which it ignores.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle && !"".equals(bundle)) {
            similarity = bundle.getString("similarity");
            // The cast to a list is unchecked, so the element type is not verified here.
            list = (List<ComparisonResult>) bundle.getSerializable("list");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_comparisonresult_controller);
        faceComparisonResultView = (FaceComparisonResultView) findViewById(R.id.device_face_alarm_comparisonresult_view);
        faceComparisonResultView.setDelegate(this);
        faceComparisonResultView.setFaceComparisonResultInfo(list,similarity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The setting is read in onStart, so it is checked again each time the screen becomes
        // visible.
        hasWaterMark = WaterMarkForModuleUtil.getWaterMaker(FaceComparisonResultController.this);
        if (hasWaterMark) {
            new WaterMakerUtil(FaceComparisonResultController.this);
            WaterMakerUtil.addWaterMarkView(FaceComparisonResultController.this, 25);
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void MainNotifyFun(int arg1, int arg2, String arg3, int arg4, Object arg5) {

    }

    @Override
    public void MessageNotify(int nID, String strContent, int userData, int xmlLen) {

    }
}
