/*
 * Runs the screen that lists favourite groups and turns the view's add, rename, delete and open
 * callbacks into business-layer calls. After each accepted change it reloads the full group list
 * and hands it to the view, so the positions the view reports index the same list kept here. The
 * list is loaded in onCreate and again in each onResume, so it is fetched fresh whenever the
 * screen returns to the foreground.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;

import java.util.ArrayList;
import java.util.List;

public class MfrmAdvEditFavoriteGroupController extends BaseController implements
        MfrmAdvEditFavoriteGroupView.MfrmAddFvoritegroupViewDelegate{

    /**收藏夹界面   */
    private MfrmAdvEditFavoriteGroupView favoriteGroupView;
    /**收藏夹   */
    private List<FavouriteGroup> favouriteGroupsList = new ArrayList<FavouriteGroup>();

    @Override
    public void MainNotifyFun(int what, int arg1, String str, int arg2, Object objArray) {

    }

    @Override
    public void MessageNotify(int what, String msg, int arg1, int arg2) {

    }

    /**
     * 功能描述:Controller启动后获取前一个页面传递过来的参数<br/>
     *
     * @method getBundleData
     */
    @Override
    protected void getBundleData() {

    }

	@Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mainfram_localsetting_favorite_group_controller);
        favoriteGroupView = (MfrmAdvEditFavoriteGroupView) findViewById(R.id.setting_rename_group);
        favoriteGroupView.setDelegate(this);
        // On first launch setData runs here and again in onResume, so the groups are fetched
        // twice.
        setData();
    }
	 private void setData() {
		 favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroupEx();
		 favoriteGroupView.showFavoriteGroup(favouriteGroupsList);
	}

	/**
	 * 点击添加收藏夹名称的回调
	 * @param groupName 自定义的收藏夹名称
	 */
	@Override
	public void onClickAddGroupName(String groupName) {
	    // Every result other than -30 leads to a reload, so the list shows whatever the business
	    // layer now holds.
	    int errorID = BusinessController.getInstance().addFavoriteGroup(groupName, "");
        // -30：收藏夹名称已存在
        if (errorID != -30) {
            favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroupEx();
            favoriteGroupView.refreshList(favouriteGroupsList);
        }else {
        	T.showShort(getApplicationContext(), getApplicationContext().getResources()
        			.getString(R.string.device_videoplay_favoritecolection_group_name_is_existed));
		}
	}
	
	@Override
	public void onClickBack() {
		finish();
	}
	/**
	 * 编辑收藏夹的方法
	 * @param groupId 收藏夹ID
	 * @param newGroupName 需要修改的收藏夹名称
	 */
	@Override
	public void onClickEditName(String groupId,String newGroupName) {
	int errorID = BusinessController.getInstance().modifyFavoriteGroup(groupId, newGroupName);
       // A nonzero result leaves the shown list as it was, with no message.
       if (errorID !=0) {
           return;
       }
    favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroupEx();
    favoriteGroupView.refreshList(favouriteGroupsList);
	}
	/**
	 * 跳转到分组下的摄像机列表
	 */
	@Override
	public void onClickJumpToChannelList(int position) {
		Intent intent = new Intent(this, MfrmEditFGChannelController.class);
		Bundle bundle = new Bundle();
		// The group goes to the channel screen as a Serializable extra under the key
		// FavouriteGroup. The position must index favouriteGroupsList as last handed to the view.
		bundle.putSerializable("FavouriteGroup",(FavouriteGroup) favouriteGroupsList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 删除收藏夹
	 * @param position 收藏夹的序列值
	 */
	@Override
	public void onClickDelete(int position) {
		// The id is looked up by position before the delete, because the list is replaced
		// afterwards.
		int errorID = BusinessController.getInstance().deleteFavoriteGroup(favouriteGroupsList.get(position).getGroupId());
        if (errorID != 0) {
            return;
        }
        favouriteGroupsList = BusinessController.getInstance().getAllFavoriteGroupEx();
		favoriteGroupView.refreshList(favouriteGroupsList);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // The watermark overlay is added only when the module setting turns it on for this
        // activity.
        if(WaterMarkForModuleUtil.getWaterMaker(this))
        {
        	new WaterMakerUtil(this);
        	WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }
	@Override
	protected void onResume() {
	    super.onResume();
	    setData();
	}
}
