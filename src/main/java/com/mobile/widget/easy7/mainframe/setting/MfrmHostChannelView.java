/*
 * Shows hosts and their channels in an expandable list and passes back and save taps to a
 * delegate. showHostChannelGroup builds a HostChannelExpandableListViewAdapter for the given hosts
 * and favourite count, or refreshes the existing one. It also registers this view as the adapter's
 * delegate, so onClickChangeStatue redraws the list when the adapter reports a change. The
 * delegate inherited from BaseView must implement MfrmHostChannelViewDelegate for the buttons to
 * act.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.List;

public class MfrmHostChannelView extends BaseView
        implements HostChannelExpandableListViewAdapter.HostChannelExpandableListViewAdapterDelegate,
        android.view.View.OnClickListener {
    private ExpandableListView expandableListView;
    private HostChannelExpandableListViewAdapter hostChannelExpandableListViewAdapter;
    private ImageView backImg;
    private ImageButton saveImgBtn;
    private TextView hostChannelTitle;
    private AttributeSet attributeSet;
    private List<Host> hostsList;

    public MfrmHostChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_mainframe_host_channel_group_view, this);
    }

    @Override
    public void initData(Object... params) {
        // params[0] must be the host list; the cast is unchecked, so a wrong type fails only when
        // the list is used.
        hostsList = (List<Host>) (params[0]);
    }

    @Override
    protected void initViews() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_listview_host_channel);
        backImg = (ImageView)view.findViewById(R.id.imgbtn_host_channel_group_back);
        saveImgBtn = (ImageButton)view.findViewById(R.id.imgbtn_host_channel_save_all);
        hostChannelTitle = (TextView)view.findViewById(R.id.txt_host_channel_title);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        saveImgBtn.setOnClickListener(this);
    }

    public void showHostChannelGroup(List<Host> hostsList, int favouriteChannelLength) {

        // Null or empty input is logged and ignored, leaving whatever list is already shown.
        if (hostsList == null || hostsList.size() == 0) {
            L.e("hostsList == null || hostsList.size() == 0");
            return;
        }
        // Compares references, not contents: passing the same list object again, even with changed
        // items, refreshes the adapter instead of rebuilding it.
        boolean listChanged = this.hostsList != hostsList;
        this.hostsList = hostsList;
        // The adapter is built on the first call and again whenever a different list is passed.
        // Later calls with the same list only refresh it.
        if (hostChannelExpandableListViewAdapter == null || listChanged) {

            hostChannelExpandableListViewAdapter = new HostChannelExpandableListViewAdapter(context, hostsList,
                    favouriteChannelLength);
            expandableListView.setAdapter(hostChannelExpandableListViewAdapter);
            hostChannelExpandableListViewAdapter.setDelegate(this);
            // Opens the first host; the list was checked non-empty above, so group 0 exists.
            expandableListView.expandGroup(0);
        } else {
            expandableListView.expandGroup(0);
            hostChannelExpandableListViewAdapter.notifyDataSetChanged();
        }
    }

    public void setHostChannelTitle(String title) {
        hostChannelTitle.setText(title);
    }

    /**
     * Called by the adapter when a channel's state changes; the adapter exists by then, since it
     * gets this view as delegate only after being built.
     */
    @Override
    public void onClickChangeStatue() {
        hostChannelExpandableListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickListener(View v) {
        // Taps do nothing if no delegate is set or if it does not implement
        // MfrmHostChannelViewDelegate.
        int id = v.getId();
        if (id == R.id.imgbtn_host_channel_group_back) {
            if (delegate instanceof MfrmHostChannelViewDelegate) {
                ((MfrmHostChannelViewDelegate) delegate).onClickBack();
            }
        } else if (id == R.id.imgbtn_host_channel_save_all) {
            if (delegate instanceof MfrmHostChannelViewDelegate) {
                ((MfrmHostChannelViewDelegate) delegate).onClickSave();
            }
        }
    }

    /**
     * Callbacks for the two header buttons, invoked from onClickListener.
     */
    public interface MfrmHostChannelViewDelegate {

        void onClickBack();

        void onClickSave();
    }
}
