/*
 * Activity that searches areas by caption and returns the chosen FaceArea entries to its caller.
 * Each text change from MfrmCrossSearchView builds a request from the logged-in user's host and
 * port, cancels any pending requests and queues the new one. NoHttp callbacks drive the view:
 * onStart shows loading, onSucceed parses a JSON array into crossAreaList and passes it to the
 * view, onFailed shows a no-list message, and onFinish hides loading. A tap on an entry of type
 * 20015, or a confirmed multi-selection, puts the list under "Devices" in the intent, sets result
 * code 2001 and finishes. onDestroy cancels and stops the queue.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字查询结果页
 */
public class MfrmCrossSearchController extends BaseController implements MfrmCrossSearchView.YL_MfrmCrossSearchViewDelegate,
        OnResponseListener<String> {

    private MfrmCrossSearchView mfrmDeviceSearchView;
    private RequestQueue        queue;
    private PTUser              user;
    /**
     * The request code sent with each search; the callbacks receive it as what but never branch on
     * it.
     */
    private final  int            SEARCH_ROAD = 1001;
    private String                roadCaption = "";
    /**
     * The same list object is refilled on every result and passed to the view, so the view may
     * hold this very reference.
     */
    private List<FaceArea>       crossAreaList = new ArrayList<>();

    public MfrmCrossSearchController() {
        super();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adds the watermark view only when the watermark setting for this screen is on.
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // The content view must be set before findViewById, and the delegate must be set before
        // the view can send text changes.
        setContentView(R.layout.activity_cross_search_controller);
        mfrmDeviceSearchView = findViewById(R.id.activity_yl_cross_search_view);
        mfrmDeviceSearchView.setDelegate(this);
        queue = NoHttp.newRequestQueue();
        // Cached once here for onListItemClick, while onTextChange reads the login info fresh each
        // time.
        user = PT_LoginUtils.getUserInfo(this);
    }

    @Override
    protected void getBundleData() {
        // Nothing is read from the intent; this method only returns early when there is none.
        if (getIntent() == null) {
            return;
        }
    }

    @Override
    public void onTextChange(String text) {
        // Without login info no URL can be built, so the user is told they are not logged in and
        // no request is sent.
        PTUser loginInfo = PT_LoginUtils.getUserInfo(this);
        if (loginInfo == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }

        roadCaption = text;
        String url = "http://" + loginInfo.getPtIp() + ":" + loginInfo.getPtPort()
                + "/Easy7/rest/obj/querySearchCMSAreaTree";
        Request<String> mDeviceList = NoHttp.createStringRequest(url);
        // Paging values are sent together with needPage=false, and the type 20015 matches the type
        // that onListItemClick accepts.
        mDeviceList.add("currentUserId", loginInfo.getUserId());
        mDeviceList.add("needPage", "false");
        mDeviceList.add("currentPage", 1);
        mDeviceList.add("pageSize", 10);
        mDeviceList.add("caption", roadCaption);
        mDeviceList.add("type", 20015);
        // Cancelling before adding leaves only the latest text's request pending, so a slower
        // earlier reply cannot overwrite newer results.
        queue.cancelAll();
        queue.add(SEARCH_ROAD, mDeviceList, this);
    }

    @Override
    public void OnClickBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves select mode if it is open and only otherwise closes the screen;
        // returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mfrmDeviceSearchView.isCheckOpen()) {
                mfrmDeviceSearchView.cancelLongClick();
            } else {
                OnClickBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The queue is cancelled and stopped before teardown so no reply reaches the view after
        // the activity is gone.
        queue.cancelAll();
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onListItemClick(FaceArea mDeviceSearchBean) {
        if (user == null) {
            return;
        }
        // Only entries whose typeId is 20015 are returned on a single tap; any other entry is
        // ignored.
        if (mDeviceSearchBean.getTypeId() == 20015) {
            List<FaceArea> list = new ArrayList<>();
            list.add(mDeviceSearchBean);
            selectFinish(list);
        }
    }

    @Override
    public void onClickClear() {
        // Empties only the controller's list; the view is not told here.
        crossAreaList.clear();
    }

    @Override
    public void onClickSelect(List<FaceArea> faceAreaList) {
        // Reuses the launching intent as the result, with the selection stored under "Devices" and
        // result code 2001.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Devices", (Serializable) faceAreaList);
        intent.putExtras(bundle);
        setResult(2001,intent);
        finish();
        selectFinish(faceAreaList);
    }

    private void selectFinish(List<FaceArea> mlistDevice) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Devices", (Serializable) mlistDevice);
        intent.putExtras(bundle);
        setResult(2001,intent);
        finish();
    }

    /**
     * json转Cross对象
     *
     * @param jsonObject
     * @return
     */
    private FaceArea dealJsonToCross(JSONObject jsonObject) {
        // optString and optInt yield "" and 0 for missing keys, so a sparse object still produces
        // a FaceArea instead of throwing.
        FaceArea mCrossSearchBean = new FaceArea();
        mCrossSearchBean.setId(jsonObject.optString("id"));
        mCrossSearchBean.setParentId(jsonObject.optString("parentId"));
        mCrossSearchBean.setDomainId(jsonObject.optString("domainId"));
        mCrossSearchBean.setGaysId(jsonObject.optString("gaysId"));
        mCrossSearchBean.setTypeId(jsonObject.optInt("typeId"));
        mCrossSearchBean.setCaption(jsonObject.optString("caption"));
        mCrossSearchBean.setObjId(jsonObject.optString("objId"));
        return mCrossSearchBean;
    }

    @Override
    public void onStart(int what) {
        // Clears any earlier message and shows the spinner before the reply arrives; onFinish
        // hides the spinner.
        mfrmDeviceSearchView.hideTextOnScreen();
        mfrmDeviceSearchView.showLoadingView(true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        try {
            // A reply that is not a success shows the no-list message and leaves the current
            // results in place.
            if (!response.isSucceed()) {
                mfrmDeviceSearchView.setTextOnScreen(getString(R.string.face_person_track_no_device_list));
            } else {
                // The body must be a JSON array; anything else throws a JSONException, which is
                // handled below with the same no-list message.
                JSONArray jsonArray = new JSONArray(response.get());
                // An empty array shows the no-data message and returns before the clear, so the
                // previous results stay in crossAreaList.
                if (jsonArray.length() <= 0) {
                    mfrmDeviceSearchView.setTextOnScreen(getString(R.string.face_person_track_no_data));
                    return;
                } else {
                    mfrmDeviceSearchView.hideTextOnScreen();
                }

                // The list is cleared before refilling so results from an earlier search do not
                // pile up.
                crossAreaList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    crossAreaList.add(dealJsonToCross(jsonObject));
                }

                mfrmDeviceSearchView.updateData(crossAreaList);
            }
        } catch (JSONException e) {
            mfrmDeviceSearchView.setTextOnScreen(getString(R.string.face_person_track_no_device_list));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Network or server failures show the same message as a failed reply.
        mfrmDeviceSearchView.setTextOnScreen(getString(R.string.face_person_track_no_device_list));
    }

    @Override
    public void onFinish(int what) {
        // Runs after both success and failure, so the spinner always ends up hidden.
        mfrmDeviceSearchView.showLoadingView(false);
    }

    @Override
    public void MainNotifyFun(int messageID, int param1, String strParam, int param2, Object object) {
    }

    @Override
    public void MessageNotify(int messageID, String strParam, int param1, int param2) {
    }
}
