/*
 * Lets the user pick channels from every known host, with channels already in a favourite group
 * flagged. getBundleData reads the group from the intent. initData loads all hosts from
 * BusinessController, flags the matching channels, and hands them with the group's channel count
 * and name to MfrmHostChannelView. That view calls back into onClickBack and onClickSave. Saving
 * gathers the selected channels across all hosts, passes them to MfrmEditFGChannelController, and
 * closes.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.os.Bundle;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;

import java.util.ArrayList;
import java.util.List;

public class MfrmHostChannelControler extends BaseController implements MfrmHostChannelView.MfrmHostChannelViewDelegate {

    private MfrmHostChannelView mfrmHostChannelView;
    private int favouriteChannelLength;
    private FavouriteGroup favourite;
    private List<Host> hostsList;

    private static final int IS_FROM_EASYLIVE_CHANNEL = 2;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mainframe_host_channel_group_controller);
        mfrmHostChannelView = (MfrmHostChannelView) findViewById(R.id.host_channel_group);
        initData();
        mfrmHostChannelView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    /**
     * favourite must already hold the group from getBundleData. hostsList is kept for onClickSave,
     * which reads isSelect on these same Channel objects after the view has shown them.
     */
    private void initData() {
        hostsList = BusinessController.getInstance().getAllHosts();
        mfrmHostChannelView.showHostChannelGroup(setChannelInFavourite(hostsList, favourite), favouriteChannelLength);
        mfrmHostChannelView.setHostChannelTitle(favourite.getGroupName());
    }

    @Override
    protected void getBundleData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        favourite = (FavouriteGroup) bundle.getSerializable("FAVOURITE");
        // This count goes to the view together with the hosts.
        favouriteChannelLength = favourite.getChannels().size();

    }

    /**
     * Marks in place each host channel whose string id equals that of a channel in the group, and
     * returns the same list. Flags are only ever set, never cleared. Example: with group channels
     * "3" and "7" and host channels "3" and "4", only "3" is flagged.
     */
    private List<Host> setChannelInFavourite(List<Host> hostsList, FavouriteGroup favourite) {
        for (Host host : hostsList) {
            List<Channel> channelsListInHosts = host.getChannels();
            for (Channel channelInFavourites : favourite.getChannels()) {
                for (Channel channelInHosts : channelsListInHosts) {
                    if (channelInHosts.getStrId().equals(channelInFavourites.getStrId())) {

                        channelInHosts.setFavourite(true);

                    }
                }
            }
        }
        return hostsList;
    }

    @Override
    public void MainNotifyFun(int commandType, int filed, String message, int cmdWaitTime, Object object) {
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickSave() {
        List<Channel> channelList = new ArrayList<Channel>();
        // Channels are gathered in host order, then channel order; an empty result is still passed
        // on.
        for (Host host : hostsList) {
            for (Channel channel : host.getChannels()) {
                if (channel.isSelect()) {
                    channelList.add(channel);
                }
            }
        }

        MfrmEditFGChannelController.setDevicesForEasyLive(channelList);
        this.finish();
    }

    @Override
    public void MessageNotify(int fd, String buf, int bufLen, int flags) {
    }
}
