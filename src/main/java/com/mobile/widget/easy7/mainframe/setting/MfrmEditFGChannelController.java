/*
 * Activity that shows and edits the channels of one favourite group. getBundleData reads the group
 * from the "FavouriteGroup" extra, and onCreateFunc passes it, when present, to
 * MfrmEditFGChannelView, whose delegate is this controller. Channels picked elsewhere arrive
 * through the static setters setDevices and setDevicesForEasyLive. onResume adds them to the group
 * through BusinessController, reloads the group, refreshes the list and clears the static field,
 * so each batch is applied once. A delete removes every selected channel, reloads the group and
 * leaves multi-select mode.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.wiget.business.BusinessController;

import java.util.List;

public class MfrmEditFGChannelController extends BaseController implements MfrmEditFGChannelView.MfrmEditFGChannelViewDelegate {
    
    /** 表明是由易直播的频道过来的 */
    private static final int IS_FROM_EASYLIVE_CHANNEL = 2;
    /** 表明是由收藏组的频道过来的 */
    private static final int IS_FROM_FG_CHANNEL = 1;
    
    private MfrmEditFGChannelView mfrmEditFGChannelView;
    private FavouriteGroup favourite;
    
    /**
     * Pending devices are held in a static field so they survive until the next onResume; null or
     * empty means nothing is pending.
     */
    private static List<PT_Device> devices;
    
    /**
     * Pending channels from the easy-live path, consumed and cleared the same way by onResume.
     */
    private static List<Channel> deviceDetails;
    
    public static void setDevices(List<PT_Device> d) {
        
        devices = d;
    }
    
    public static void setDevicesForEasyLive(List<Channel> d) {
        deviceDetails = d;
    }
    
    @Override
    protected void onStart() {
        
        super.onStart();
        // 添加水印
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            
            new WaterMakerUtil(this);
            
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }
    
    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        
        Bundle bundle = intent.getExtras();
        
        if (bundle == null) {
            return;
        }
        
        // If the extra is missing, favourite stays null and onCreateFunc then skips initialising
        // the view.
        favourite = (FavouriteGroup) bundle.getSerializable("FavouriteGroup");
    }
    
    @Override
    protected void onCreateFunc(Bundle arg0) {
        setContentView(R.layout.activity_edit_fg_channe_controller);
        mfrmEditFGChannelView = (MfrmEditFGChannelView) findViewById(R.id.favoriter_channel_list_view);
        mfrmEditFGChannelView.setDelegate(this);
        if(favourite!=null)
            mfrmEditFGChannelView.initData(favourite);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        FavouriteGroup favouriteGroup = null;
        // Device batch: each device is added if it is absent and the 16-channel cap allows it, and
        // the group is then reloaded with the Ex lookup.
        if (devices != null && devices.size() > 0) {
            
            filtrationChannelInfo(devices);
            favouriteGroup = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(favourite.getGroupId());
            mfrmEditFGChannelView.refreshList(favouriteGroup);
            // Cleared so that coming back to this screen again does not re-add the same devices.
            devices = null;
        }
        if (deviceDetails != null && deviceDetails.size() > 0) {
            // The easy-live batch uses the non-Ex lookup. addGroupChannel also appends each
            // successful channel to the cached favourite.
            addGroupChannel(deviceDetails);
            favouriteGroup = BusinessController.getInstance().getFavoriteGroupByGroupId(favourite.getGroupId());
            deviceDetails = null;
        }
        // When neither batch is pending, favouriteGroup is null and refreshList ignores it, so the
        // list stays as it is.
        mfrmEditFGChannelView.refreshList(favouriteGroup);
    }
    
    @Override
    public void onClickBack() {
        finish();
    }
    
    @Override
    public void onClickAddBtn() {
        
        Intent intent = new Intent();
        
        intent.setClass(this, PT_MfrmDeviceListController.class);
        
        intent.putExtra("FROM", "FROM_FAVORATE");
        
        startActivityForResult(intent, 1);
    }
    
    @Override
    public void onClickDeleteBtn(List<Channel> channels) {
        
        // Each selected channel is deleted one at a time by its string id; unselected channels are
        // skipped.
        for (int j = 0; j < channels.size(); j++) {
            
            if (channels.get(j).isSelect()) {
                BusinessController.getInstance().deleteFavoriteGroupChannel(favourite.getGroupId(), channels.get(j).getStrId());
            }
        }
        FavouriteGroup favouriteGroup = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(favourite.getGroupId());
        // Replacing the cached group means addGroupChannel later appends to the post-delete
        // channel list.
        this.favourite = favouriteGroup;
        mfrmEditFGChannelView.refreshList(favouriteGroup);
        // Leaves multi-select mode, which also clears every check in the adapter.
        mfrmEditFGChannelView.setBtnView(false);
    }
    
    @Override
    public void onClickCancel() {
        
        mfrmEditFGChannelView.setBtnView(false);
        
    }
    
    @Override
    public void MainNotifyFun(int what, int arg1, String obj, int param, Object owner) {
        
    }
    
    @Override
    public void MessageNotify(int what, String pszJson, int nLen, int lStatus) {
        
    }
    
    /**
     * Reloads the group for every device, so the size check and the duplicate scan both see
     * channels added earlier in the same loop. Example: with 15 channels and three new devices,
     * the first device is added, the second sees 16 and the loop stops with a toast, and the third
     * is never tried.
     */
    private void filtrationChannelInfo(List<PT_Device> list) {
        for (PT_Device device : list) {
            FavouriteGroup favouriteGroup = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(favourite.getGroupId());
            
            if (favouriteGroup.getChannels().size() >= 16) {
                T.showShort(this, R.string.device_videoplay_favoritecolection_max_16);
                return;
            }
            boolean value = false;
            for (Channel channel : favouriteGroup.getChannels()) {
                // Duplicates are matched by id: a device whose object id equals a channel's string
                // id is skipped without notice.
                if (channel.getStrId().equals(device.getObjId())) {
                    value = true;
                    break;
                }
            }
            
            if (!value) {
                BusinessController.getInstance().addFavoriteGroupChannelEx(favourite.getGroupId(), device.getObjId(), device.getCaption());
            }
        }
    }
    
    private void addGroupChannel(List<Channel> channes) {
        int result;
        for (Channel channel : channes) {
            result = BusinessController.getInstance().addFavoriteGroupChannel(favourite.getGroupId(), channel.getStrId());
            // Only a result of 0 counts as success; any other result is dropped without notice.
            if (result == 0) {
                // 添加频道成功的添加到缓存
                favourite.getChannels().add(channel);
            }
        }
    }
    
}
