/*
 * Runs the favorite-group editing screen. On creation it loads every favorite group from the
 * business singleton and hands that list to the view. It then registers itself as the view's
 * delegate and renders the groups. Rename and delete requests come back through the delegate
 * callbacks and are applied through the business controller. After each change the whole list is
 * fetched again and re-rendered, so the screen shows the stored state rather than a local edit.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.os.Bundle;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;

import java.util.List;

/**
 * 编辑设备组
 * 更改设备组名，删除设备组内通道设备，删除设备组
 */
public class MfrmEditFavoriteGroupController extends BaseController implements MfrmEditFavoriteGroupView.MfrmEditFavoriteGroupViewDelegate {
    private MfrmEditFavoriteGroupView mfrmEditFavoriteGroupView;
    /**
     * The same list instance is passed to the view. The selection flags that onClickDelete reads
     * are therefore held on the objects the view displays.
     */
    private List<FavouriteGroup> favouriteGroupsList;

    @Override
    protected void onStart() {
        super.onStart();
        // The watermark is added on every start, not only on creation, but only when the module
        // setting turns it on.
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            waterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mainfram_setting_favorite_group_controller);
        mfrmEditFavoriteGroupView = (MfrmEditFavoriteGroupView) findViewById(R.id.setting_edit_group);
        // This must run before showFavoriteGroup, because it fills favouriteGroupsList, which
        // would otherwise be null and only logged by the view.
        initDate();
        mfrmEditFavoriteGroupView.setDelegate(this);
        mfrmEditFavoriteGroupView.showFavoriteGroup(favouriteGroupsList);

    }

    private void initDate() {
        // Both this controller and the view keep this reference, through the view's initData.
        favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroup();

        mfrmEditFavoriteGroupView.initData(favouriteGroupsList);
    }

    @Override
    public void MainNotifyFun(int msgId, int sessionId, String sessionState, int arg1, Object obj) {

    }

    @Override
    public void MessageNotify(int msgId, String error, int arg1, int arg2) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onclickEditGroupName(String groupId, String newgroupName) {
        BusinessController.getInstance().modifyFavoriteGroup(groupId, newgroupName);
        // The list is fetched again after the rename so that the new name comes from storage, not
        // from the dialog text.
        favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroup();
        mfrmEditFavoriteGroupView.showFavoriteGroup(favouriteGroupsList);
    }

    @Override
    public void onClickDelete() {
        // A selected group is deleted whole and its channels are not checked. In an unselected
        // group, each selected channel is deleted on its own. Example: group A is selected and has
        // two selected channels, which gives one deleteFavoriteGroup call for A. Group B is
        // unselected and has channel c2 selected, which gives one deleteFavoriteGroupChannel call
        // with B's id and c2's id.
        for (int i = 0; i < favouriteGroupsList.size(); i++) {
            if (favouriteGroupsList.get(i).isSelect()) {
                BusinessController.getInstance().deleteFavoriteGroup(favouriteGroupsList.get(i).getGroupId());
            } else {
                for (int k = 0; k < favouriteGroupsList.get(i).getChannels().size(); k++) {
                    if (((Channel) favouriteGroupsList.get(i).getChannels().get(k)).isSelect()) {
                        BusinessController.getInstance().deleteFavoriteGroupChannel(favouriteGroupsList.get(i).getGroupId(), ((Channel) favouriteGroupsList.get(i).getChannels().get(k)).getStrId());
                    }
                }
            }

        }
        // The loop read the list from before the deletions. Replacing it here drops the deleted
        // entries and clears their selection state from the display.
        favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroup();
        mfrmEditFavoriteGroupView.showFavoriteGroup(favouriteGroupsList);
    }
}
