/*
 * Screen that shows one group's capture list. It registers with EventBus in onCreateFunc, takes
 * the sticky event tagged 200 and passes its trajectory list to MfrmTrackListView. It closes when
 * that view reports the back button.
 */
package com.mobile.widget.face.persontrack;

import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.widget.face.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MfrmTrackListViewController extends BaseController implements MfrmTrackListView.MfrmTrackListViewDelegate {
    private MfrmTrackListView mfrmTrackListView;
    private List<TrajectoryInfo> trajectoryInfoList =new ArrayList<>(  );


    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_track_list_view_controller);
        mfrmTrackListView = (MfrmTrackListView) findViewById(R.id.mfrm_track_list_view);

        mfrmTrackListView.setDelegate(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Events tagged 100 belong to the map screen and are skipped. A null list leaves the view as
     * it was.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void Event(MessageEvent effectEvent){
        if (effectEvent.getFROM()!= 200){
            return;
        }
        trajectoryInfoList=effectEvent.getTrajectoryInfos();
        if(trajectoryInfoList!=null) {
            refreshView();
        }
    }

    private void refreshView(){
        mfrmTrackListView.updateList(trajectoryInfoList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void getBundleData() {

    }
    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }
}
