/*
 * Activity for choosing target libraries. On create it fetches all compare libraries from the
 * server named in the logged-in user's info using a NoHttp string request, parses the JSON into
 * TargetLibrary items, restores ticks from the libraries passed in the intent and hands the list
 * to MfrmTargetLibrarySelectionView. The view keeps the same list object, so ticks toggled there
 * are what onClickSure reads. Confirming returns the ticked libraries under "list" with RESULT_OK.
 * The queue's callbacks drive the progress bar and error toasts, and onDestroy cancels and stops
 * the queue.
 */
package com.mobile.widget.face.main;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMakerUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmTargetLibrarySelectionController extends BaseController implements MfrmTargetLibrarySelectionView.MfrmTargetLibrarySelectionViewDelegate, OnResponseListener<String> {

    private MfrmTargetLibrarySelectionView mfrmTargetLibrarySelectionView;

    /**
     * Request id given to the queue and compared in each callback to recognise this request.
     */
    private static final int GET_TARGET_LIBRARY_WHAT = 0x00;

    private RequestQueue queue;
    private List<TargetLibrary> targetLibraries = null;
    /**
     * Libraries ticked on an earlier visit, read from the "targetLibraries" extra; this may stay
     * null.
     */
    private List<TargetLibrary> currentSelectLibraries = null;
    private boolean hasWaterMark=false;

    @Override
    protected void onStart() {
        super.onStart();
        hasWaterMark= WaterMarkForModuleUtil.getWaterMaker(MfrmTargetLibrarySelectionController.this);
        if (hasWaterMark){
            WaterMakerUtil md5Util = new WaterMakerUtil(MfrmTargetLibrarySelectionController.this);
            md5Util.addWaterMarkView(MfrmTargetLibrarySelectionController.this,25);
        }
    }

    @Override
    public void MessageNotify(int nTransId, String object, int nParam, int eMsgResult) {

    }

    @Override
    protected void getBundleData() {
        Bundle bundle = MfrmTargetLibrarySelectionController.this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        currentSelectLibraries = (List<TargetLibrary>) bundle.getSerializable("targetLibraries");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        MfrmTargetLibrarySelectionController.this.setContentView(R.layout.activity_facetargetlibrary_selection_controller);
        mfrmTargetLibrarySelectionView = (MfrmTargetLibrarySelectionView) findViewById(R.id.mfrmTargetLibrarySelectionView);
        mfrmTargetLibrarySelectionView.setDelegate(this);

        // The queue and an empty list are created before the request, so the callbacks and the
        // parser find both ready.
        queue = NoHttp.newRequestQueue();
        targetLibraries = new ArrayList<TargetLibrary>();
        getTargetLibraryList();
    }

    /**
     * 获取目标库列表
     */
    private void getTargetLibraryList() {
        PTUser ptUser = PT_LoginUtils.getUserInfo(MfrmTargetLibrarySelectionController.this);
        // Without stored user info no request is sent and the list stays empty.
        if (null ==ptUser) {
            T.showShort(this, R.string.pt_not_login);
            return;
        }
        // The URL is built from the user's stored server IP and port, and the user id is sent as
        // the currentUserId parameter.
        Request<String> stringRequest = NoHttp.createStringRequest("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/FACSServer/rest/faceControl/queryAllCompareLibrary");
        stringRequest.add("currentUserId", ptUser.getUserId());
        queue.add(GET_TARGET_LIBRARY_WHAT, stringRequest, this);
    }

    @Override
    public void onClickBack() {
        MfrmTargetLibrarySelectionController.this.finish();
    }

    @Override
    public void onClickSure() {
        // Nothing happens before data has loaded or when the server returned no libraries.
        if (targetLibraries.size() <= 0)
            return;
        List<TargetLibrary> targetLibrariess = new ArrayList<TargetLibrary>();
        for (TargetLibrary targetLibrary : targetLibraries) {
            if (targetLibrary.isSelect()) {
                targetLibrariess.add(targetLibrary);
            }
        }

        if (targetLibrariess.size() == 0) {
            T.showShort(this, R.string.please_select_targetlibrary);
            return;
        } else if (targetLibrariess.size() > 200) {
            T.showShort(this, R.string.target_lib_count_error);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) targetLibrariess);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        MfrmTargetLibrarySelectionController.this.finish();
    }

    @Override
    public void onClickSelectAll() {
        int selectNum = 0;
        for (TargetLibrary targetLibrary : targetLibraries) {
            if (targetLibrary.isSelect()) {
                selectNum++;
            }
        }
        // Works as a toggle. When every item is ticked, all are cleared and the label offers
        // select-all; otherwise all are ticked and the label offers select-none. An empty list
        // counts as all ticked (0 == 0) and takes the clearing branch.
        if (selectNum == targetLibraries.size()) {
            mfrmTargetLibrarySelectionView.setText(false);
            for (TargetLibrary targetLibrary : targetLibraries) {
                targetLibrary.setSelect(false);
            }
        } else {
            mfrmTargetLibrarySelectionView.setText(true);
            for (TargetLibrary targetLibrary : targetLibraries) {
                targetLibrary.setSelect(true);
            }
        }
        mfrmTargetLibrarySelectionView.showData(targetLibraries);
    }

    @Override
    public void onStart(int what) {
        if(what == GET_TARGET_LIBRARY_WHAT) {
            mfrmTargetLibrarySelectionView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            // A response that is not a success shows the failure toast. After that the JSON must
            // carry "ret" equal to 0 before "content" is read.
            if (!response.isSucceed()) {
                T.showShort(MfrmTargetLibrarySelectionController.this, R.string.get_targetlibrary_failed);
                return;
            }
            JSONObject jsonObject = new JSONObject(response.get().toString());
            if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
                T.showShort(this, R.string.get_targetlibrary_failed);
                return;
            }
            if(what == GET_TARGET_LIBRARY_WHAT) {
                if (jsonObject.has("content")) {
                    JSONArray array = jsonObject.getJSONArray("content");
                    // analysisTargetLibraryData appends into the targetLibraries field and returns
                    // it, so the assignment below keeps the same list object that the view then
                    // shares.
                    List<TargetLibrary> tempTargetLibraries = analysisTargetLibraryData(array);
                    tempTargetLibraries = getNewTargetLibraries(tempTargetLibraries, currentSelectLibraries);
                    targetLibraries = tempTargetLibraries;
                    mfrmTargetLibrarySelectionView.showData(targetLibraries);
                }
            }
        } catch (JSONException e) {
            if(what == GET_TARGET_LIBRARY_WHAT)
                T.showShort(MfrmTargetLibrarySelectionController.this, R.string.get_targetlibrary_failed);
            e.printStackTrace();
        }
    }

    /**
     * 获取更新勾选状态后的数据数组
     */
    private List<TargetLibrary> getNewTargetLibraries(List<TargetLibrary> tempTargetLibraryList, List<TargetLibrary> currentSelectLibraryList) {
        // When nothing was passed in, returns the fetched list unchanged without touching the
        // label.
        if (currentSelectLibraryList == null || currentSelectLibraryList.size() == 0) {
            return tempTargetLibraryList;
        }
        int num = 0;
        for (int i=0; i<currentSelectLibraryList.size(); i++) {
            for (TargetLibrary targetLibrary : tempTargetLibraryList) {
                // Copies each earlier item's tick onto the fetched item with the same id. num
                // counts id matches, not ticks, so an id listed twice earlier counts twice. If all
                // 3 fetched items match 3 earlier ones, num is 3 and the label offers select-none.
                if (targetLibrary.getId().equals(currentSelectLibraryList.get(i).getId())) {
                    targetLibrary.setSelect(currentSelectLibraryList.get(i).isSelect());
                    num++;
                }
            }
        }
        if (num == tempTargetLibraryList.size()){
            mfrmTargetLibrarySelectionView.setText(true);
        } else {
            mfrmTargetLibrarySelectionView.setText(false);
        }
        return tempTargetLibraryList;
    }

    /**
     * 解析目标库JSONArray数据
     */
    private List<TargetLibrary> analysisTargetLibraryData(JSONArray targetLibraryJsonArray) {
        // Each parsed item is added to the targetLibraries field rather than to a new list, and
        // that field is returned. A key missing from an entry leaves that property unset. A
        // malformed entry stops parsing, and the items added so far are kept.
        if (targetLibraryJsonArray == null) {
            return null;
        }
        try {
            for (int i=0; i<targetLibraryJsonArray.length(); i++) {
                TargetLibrary targetLibrary = new TargetLibrary();
                JSONObject jsonObject = targetLibraryJsonArray.getJSONObject(i);
                if (jsonObject.has("id")) {
                    targetLibrary.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("caption")) {
                    targetLibrary.setStrCaption(jsonObject.getString("caption"));
                }
                targetLibraries.add(targetLibrary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetLibraries;
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Exception exception = response.getException();
        // Only the catch-all branch finishes the activity. Network, timeout, unknown-host and
        // connection errors just show a toast and leave the screen open.
        if (exception instanceof NetworkError) {// 网络不好
            T.showShort(MfrmTargetLibrarySelectionController.this, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {// 请求超时
            com.mobile.support.common.util.T.showShort(this, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            com.mobile.support.common.util.T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {// 连接错误
            com.mobile.support.common.util.T.showShort(this, R.string.network_error);
        } else {// 其它错误
            if(what == GET_TARGET_LIBRARY_WHAT) {
                T.showShort(MfrmTargetLibrarySelectionController.this, R.string.get_targetlibrary_failed);
                MfrmTargetLibrarySelectionController.this.finish();
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs for any request id and hides the progress bar that onStart(int) showed.
        mfrmTargetLibrarySelectionView.circleProgressBarView.hideProgressBar();

    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests and stops the queue before the activity is torn down.
        if (queue != null) {
            queue.cancelAll();
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void MainNotifyFun(int nType, int nRspCode, String objData, int lparam, Object param) {

    }
}
