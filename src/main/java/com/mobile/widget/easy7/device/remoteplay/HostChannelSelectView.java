/*
 * Shows the chosen device's name and a grid of channel buttons, and passes taps on to a
 * HostChannelSelectViewDelegate. A device picked in the MdlgHostListView popup, or the first
 * online device found by showDefault, arrives in onClickHostItem. That method stores the host and
 * its channel-enable flags, rebuilds the grid from the host's channels, then enables or greys out
 * the buttons. Buttons are kept in channelViewMap, keyed by channel number, so the later state
 * calls can find them. The grid is sized from the measured width of the menu layout, so callers
 * can set the update flag to rebuild it after the next layout pass.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.MdlgHostListView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表选择View（MdlgHostListView）和 通道选择布局
 */
public class HostChannelSelectView extends LinearLayout implements MdlgHostListView.MdlgHostListViewDelegate,
        AdapterView.OnItemClickListener {

    /**
     * Status value that counts as online in setAllChannelStatus; any other value greys the
     * channel's button out.
     */
    private static final int IS_ONLINE = 1;
    private TextView replayHostNameEdtTxt;// 云录像设备列表（展示）
    private ImageButton closeImgBtn;// 隐藏设备列表
    private LinearLayout replayChannelListLV;// 云录像通道LV（包含多个通道Item）
    private LinearLayout replayHostList;// 云录像设备列表

    private HostChannelSelectViewDelegate delegate;

    private MdlgHostListView dlgreplayHostListView;// 设备列表
    private LinearLayout replayChannelViewLL;// 云录像设备列表布局
    private LinearLayout replaySelectHost;// 设备列表View
    private int channelBtnMarginLL, channelBtnMarginLM, channelBtnMarginT;// 通道布局边距

    private int channelBtnWH;// 通道按钮宽高
    private int channelBtnCol;// 通道布局每行显示个数
    private Host host;// 云录像PopupWindow选择的设备
    private boolean isCloudPlayback; // 云录像Flag
    /**
     * Per-channel flags from the cloud account, indexed by channel number, where 1 means the
     * channel can be tapped in cloud playback. Kept so updateChannelLayout can replay the last
     * selection.
     */
    private int[] channelsEnable;
    private Context context;
    private boolean isUpdate; // 是否需要在下次布局时更新通道布局
    private int channelBtnTextSize = 20;
    private String ChannelBtnPressedColor = "#FDCE00";
    private String ChannelBtnUpColor = "#000000";
    /**
     * Filled by showChannelList and read by every state method; a channel with no entry here is
     * silently skipped by those methods.
     */
    private Map<Integer, View> channelViewMap = new HashMap<>();// 通道View管理Map

    public HostChannelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // 转换布局资源
        try {
            inflater.inflate(R.layout.include_remoteplay_hostlistmenu_view, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fires after every layout pass but rebuilds only when isUpdate is set, then clears it.
        // One setUpdate(true) therefore gives exactly one rebuild, using the freshly measured
        // width.
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // 重新调整各控件位置
                    @Override
                    public void onGlobalLayout() {
                        if (isUpdate == true) {
                            updateChannelLayout();
                            isUpdate = false;
                        }
                    }
                });
        // initViews must run before addListener, because addListener attaches click handlers to
        // the views that initViews looks up.
        initViews();
        addListener();
    }

    /**
     * 添加监听
     */
    private void addListener() {
        replayHostNameEdtTxt.setOnClickListener(new OnClickEvent());
        closeImgBtn.setOnClickListener(new OnClickEvent());
    }

    /**
     * OnClick事件
     */
    private class OnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The view id decides whether the delegate is asked to open the device list or to hide
            // it; without a delegate the tap does nothing.
            int ids = v.getId();
            if (ids == R.id.text_remoteplay_selecthost) {
                if (delegate != null) {
                    delegate.onClickHostChannelSelect();
                }
            } else if (ids == R.id.img_replay_colsehostlist) {
                if (delegate != null) {
                    delegate.hideDeviceListView();
                }
            }
        }

    }

    /**
     * 初始化View
     */
    private void initViews() {
        replayHostNameEdtTxt = (TextView) findViewById(R.id.text_remoteplay_selecthost);
        closeImgBtn = (ImageButton) findViewById(R.id.img_replay_colsehostlist);
        replayChannelViewLL = (LinearLayout) findViewById(R.id.ll_replay_hostlistmenu);
        replayChannelListLV = (LinearLayout) findViewById(R.id.ll_reemoteplay_channellist);
        replayHostList = (LinearLayout) findViewById(R.id.ll_reemoteplay_hostlist);
        replaySelectHost = (LinearLayout) findViewById(R.id.ll_reemoteplay_select_host);
        // The popup list is created once and reports the chosen device back through
        // onClickHostItem, because this view is its delegate.
        dlgreplayHostListView = new MdlgHostListView(context);
        dlgreplayHostListView.setDelegate(this);
    }

    /**
     * 加载数据
     *
     * @param hosts 设备
     */
    public void initHostData(List<Host> hosts) {
        if (hosts == null) {
            L.e("hosts == null");
            return;
        }
        // The popup's size is set before it is shown, and the list is anchored on
        // replaySelectHost.
        dlgreplayHostListView.setPopuwindowWidthHeight();
        dlgreplayHostListView.showHostList(replaySelectHost, hosts);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Replays the last selection with the stored host and flags, which rebuilds the grid with the
     * current widths and notifies the delegate again; does nothing before a device was chosen.
     */
    public void updateChannelLayout() {
        if (host != null) {
            onClickHostItem(host, channelsEnable);
        }
    }

    /**
     * Called by the popup list and by showDefault. The grid must be rebuilt by showChannelList
     * before setCloudChannelsViewState runs, because the state pass looks up buttons in
     * channelViewMap. The delegate hears about the device last, after the view already shows it.
     */
    @Override
    public void onClickHostItem(Host host, int[] channelsEnable) {

        if (host == null) {
            L.e("host == null");
            return;
        }

        this.host = host;
        this.channelsEnable = channelsEnable;

        replayHostNameEdtTxt.setText(host.getStrCaption());

        showChannelList(host.getChannels());
        setCloudChannelsViewState(channelsEnable, isCloudPlayback);

        if (delegate != null) {
            delegate.onClickHostItem(host);
        }
    }

    /**
     * Rebuilds the grid for a host without changing the stored flags, the title text or the
     * delegate, and without applying any enabled or greyed state.
     */
    public void initChannelListView(Host host) {
        if (host == null) {
            L.e("host == null");
            return;
        }
        this.host = host;
        showChannelList(host.getChannels());

    }

    /**
     * 初始化通道布局
     *
     * @param list 通道列表
     */
    public boolean showChannelList(List<Channel> list) {

        // Returns false only for a null list; an empty list still clears the grid and returns true
        // with no buttons.
        if (list == null) {
            L.e("list == null");
            return false;
        }

        // 清空Map数据 清空当前界面通道布局
        channelViewMap.clear();
        // Old buttons and map entries are dropped first, so a device with fewer channels leaves no
        // stale buttons behind.
        replayChannelListLV.removeAllViews();
        Button channelBtn = null;
        Channel channel = null;
        LinearLayout channelLayout = null;
        // Measured width of the menu layout; it is 0 before the view has been laid out, which
        // makes every size below 0, hence the deferred rebuild through isUpdate.
        int popuWidth = replayChannelViewLL.getWidth();

        int screenwidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        // Landscape uses 3 buttons per row. With a width of 600: button 120, first margin 75, gap
        // 45, top 30, so a row takes 75+120+2×(45+120)=525 of the 600.
        if (screenwidth > screenHeight) {
            channelBtnWH = popuWidth / 5;
            channelBtnMarginLL = popuWidth / 8;
            channelBtnMarginLM = popuWidth * 3 / 40;
            channelBtnMarginT = popuWidth / 20;
            channelBtnTextSize = 16;

            channelBtnCol = 3;
        } else {// 窗口是竖屏的
            // Portrait uses 5 buttons per row. With a width of 500: button 80, first margin 25,
            // gap 12 (integer division of 500/40), top 20, so a row takes 25+80+4×(12+80)=473 of
            // the 500.
            channelBtnCol = 5;
            channelBtnWH = popuWidth * 4 / 25;
            channelBtnMarginLL = popuWidth / 20;
            channelBtnMarginLM = popuWidth / 40;
            channelBtnMarginT = popuWidth / 25;
            channelBtnTextSize = 20;
        }

        for (int i = 0; i < list.size(); i++) {

            channel = list.get(i);
            if (channel == null) {
                L.e("channel == null)");
                continue;
            }

            // A new horizontal row starts at every multiple of the column count; the position i
            // also counts skipped null entries.
            if (i % channelBtnCol == 0) {
                channelLayout = new LinearLayout(context);
                channelLayout.setOrientation(LinearLayout.HORIZONTAL);
                replayChannelListLV.addView(channelLayout);
            }

            channelBtn = new Button(context);
            channelBtn.setPadding(10, 10, 10, 10);
            channelBtn.setMinEms(6);
            channelBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.video_btn_channelitem_normal));
            // The label is the channel number plus one, so channel 0 shows "1"; the view id and
            // map key use the raw number.
            channelBtn.setText(String.valueOf(channel.getiNum() + 1));
            channelBtn.setGravity(Gravity.CENTER);
            channelBtn.setTextSize(channelBtnTextSize);
            channelBtn.setId(channel.getiNum());
            // The Channel is stored as the tag so the click listener can hand it to the delegate
            // without a lookup.
            channelBtn.setTag(channel);
            channelBtn.setOnClickListener(new ChannelOnClickListener());

            LinearLayout.LayoutParams linearparems = new LinearLayout.LayoutParams(
                    channelBtnWH, channelBtnWH);
            // The first button of each row gets the wider left margin, and the others get the
            // narrower gap.
            if (i % channelBtnCol == 0) {
                linearparems.setMargins(channelBtnMarginLL, channelBtnMarginT,
                        0, 0);
            } else {
                linearparems.setMargins(channelBtnMarginLM, channelBtnMarginT,
                        0, 0);
            }

            channelLayout.addView(channelBtn, linearparems);
            // A repeated channel number replaces the earlier map entry, so only the later button
            // is reached by the state calls.
            channelViewMap.put(channel.getiNum(), channelBtn);
        }

        return true;
    }

    /**
     * 设备项（通道名称）点击监听
     *
     */
    private class ChannelOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps that come before any host has been set are logged and ignored.
            if (host == null) {
                L.e("host == null");
                return;
            }

            if (delegate != null) {
                Channel channel = (Channel) v.getTag();
                delegate.onClickItemsChannelName(host, channel);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Callbacks to the screen that hosts this view: open and hide the device list, report the
     * chosen device, and report a tapped channel together with its host.
     */
    public interface HostChannelSelectViewDelegate {
        void onClickHostChannelSelect();

        void onClickHostItem(Host host);

        void onClickItemsChannelName(Host host, Channel channel);// 点击通道名称

        void hideDeviceListView();
    }

    public void setDelegate(HostChannelSelectViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 设置通道按钮状态
     *
     * @param channel
     * @param isPress
     */
    public void setChannelViewState(Channel channel, boolean isPress) {
        // Channels with no button in the current grid are ignored. A pressed channel gets the
        // press background; otherwise the normal background is set.
        if (!channelViewMap.containsKey(channel.getiNum())) {
            return;
        }
        Button channelBtn = (Button) channelViewMap.get(channel.getiNum());
        if (channelBtn == null) {
            L.e("channelbtn == null");
            return;
        }
        if (isPress) {
            channelBtn.setBackgroundResource(R.drawable.video_btn_channelitem_press);
        } else {
            channelBtn.setBackgroundResource(R.drawable.video_btn_channelitem_normal);
        }
    }

    /**
     * 设置通道状态（可点击、不可点击）
     *
     * @param states        云录像无云录像文件通道标识
     * @param isCloudRecord 区分是否是云录像
     */
    public void setCloudChannelsViewState(int[] states, boolean isCloudRecord) {
        // Without a host or flags nothing changes, so when a host has no cloud info its buttons
        // keep their default look.
        if (host == null || states == null) {
            return;
        }

        // In cloud playback, states[i] belongs to channel number i; otherwise each channel's
        // online status decides.
        if (isCloudRecord) {
            for (int i = 0; i < states.length; i++) {
                changeCloudChannelViewState(states[i], i);
            }
        } else {
            setAllChannelStatus(host.getChannels());
        }
    }

    /**
     * Online channels get black text and stay clickable, with their background left as it is.
     * Offline channels turn grey, lose any pressed background and stop taking taps. Channels with
     * no button in the map are skipped.
     */
    public void setAllChannelStatus(List<Channel> channelList) {
        if (channelList == null || channelList.size() == 0) {
            L.e("channelList == null || channelList.size() == 0");
            return;
        }
        Button channelBtn = null;
        Channel channel = null;
        for (int i = 0; i < channelList.size(); i++) {
            channel = channelList.get(i);
            channelBtn = (Button) channelViewMap.get(channel.getiNum());
            if (channelBtn == null) {
                L.e("channelBtn == null");
                continue;
            }
            if (channel.getStatus() == IS_ONLINE) {
                channelBtn.setTextColor(getResources().getColor(R.color.black));
                channelBtn.setClickable(true);
            } else {
                channelBtn.setTextColor(getResources().getColor(R.color.gray));
                channelBtn.setBackgroundResource(R.drawable.video_btn_channelitem_normal);
                channelBtn.setClickable(false);
            }
        }
    }

    /**
     * 改变通道状态
     *
     * @param state
     * @param index
     */
    private void changeCloudChannelViewState(int state, int index) {

        // The array index is used directly as the channel-number key, so flags beyond the built
        // buttons are only logged. Both branches reset the background to normal, which clears a
        // pressed highlight.
        Button channelView = (Button) channelViewMap.get(index);

        if (channelView == null) {
            L.e("channelView == null");
            return;
        }

        if (state == 1) {// 可点击
            channelView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.video_btn_channelitem_normal));
            channelView.setTextColor(getResources().getColor(R.color.black));
            channelView.setClickable(true);
        } else {
            channelView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.video_btn_channelitem_normal));
            channelView.setTextColor(getResources().getColor(R.color.gray));
            channelView.setClickable(false);
        }
    }

    /**
     * Read only on the next onClickHostItem, so it must be set before a device is selected for the
     * cloud branch to apply.
     */
    public void setCloudPlayback(boolean isCloudPlayback) {
        this.isCloudPlayback = isCloudPlayback;
    }

    public Host getHost() {
        return host;
    }

    /**
     * 选择第一个在线设备作为初始值
     */
    public void showDefault() {
        // Takes the first host in the logon controller's online list; a null or empty list leaves
        // the view unchanged.
        List<Host> onlineHostList = LogonController
                .getInstance().getOnlineHostList();
        if (onlineHostList == null || onlineHostList.size() < 1) {
            return;
        }

        Host host = onlineHostList.get(0);
        if (host == null) {
            return;
        }

        // Cloud info is looked up by product id. Without it the flags are null, and the state pass
        // leaves the buttons untouched.
        CloudAccount cloudAccount = BusinessController.getInstance()
                .getHostCloudInfo(host.getStrProductId());

        if (cloudAccount == null) {
            onClickHostItem(host, null);
        } else {
            onClickHostItem(host, cloudAccount.getChannelsEnable());
        }
    }

    /**
     * 关闭设备列表
     */
    public void closeMdlgHostListView() {
        // Hides the device popup list if it exists; the grid and the stored host are kept.
        if (dlgreplayHostListView != null) {
            dlgreplayHostListView.dissHostList();
        }
    }
}
