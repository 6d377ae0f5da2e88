/*
 * View that lists a favourite group's channels and supports deleting several at once. initData
 * takes the group, shows its name and builds the FavoriteChannelListAdapter, and refreshList later
 * swaps in a new channel list. A long press enters select mode through setBtnView(true), which
 * replaces the back and add icons with cancel and delete and marks the pressed row; in that mode
 * taps toggle rows. Delete asks for confirmation and hands the checked channels to the delegate.
 * setBtnView(false) restores the icons and clears all checks.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

import java.util.List;

/**
 * 
 * 描述：编辑收藏组列表
 */

public class MfrmEditFGChannelView extends BaseView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    
    private TextView txtFGMenu;
    private ImageView imgBack;
    private Button btnCancel;
    private ImageView imgBtnAdd;
    private ImageView imgBtnDelete;
    
    private ListView listPtDeviceList;
    /**
     * Created only in initData, and the click handlers and setBtnView all rely on it, so initData
     * has to have run with a group first.
     */
    FavoriteChannelListAdapter listAdapter;
    /**
     * Empty placeholder until initData replaces it.
     */
    private FavouriteGroup favourite = new FavouriteGroup();
    
    public MfrmEditFGChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_edit_fg_channe_view, this);
    }
    
    @Override
    public void initData(Object... args) {
        // A null first argument keeps the placeholder group and leaves the adapter unset.
        if (args[0] == null) {
            return;
        }
        favourite = (FavouriteGroup) args[0];
        // 设置favourite组名
        txtFGMenu.setText(favourite.getGroupName());
        // 设置channel适配
        if (favourite != null) {
            // A new adapter is built on each call, so any checks held by a previous adapter are
            // discarded.
            listAdapter = new FavoriteChannelListAdapter(favourite, context);
            listPtDeviceList.setAdapter(listAdapter);
        }
        
    }
    
    @Override
    protected void initViews() {
        txtFGMenu = (TextView) findViewById(R.id.txt_setting_favorite_channel_list_menu);
        imgBack = (ImageView) findViewById(R.id.img_setting_favorite_channel_list_back);
        btnCancel = (Button) findViewById(R.id.btn_setting_favorite_channel_list_cancel);
        imgBtnAdd = (ImageView) findViewById(R.id.img_setting_favorite_channel_list_add);
        imgBtnDelete = (ImageView) findViewById(R.id.img_setting_favorite_channel_list_delete);
        listPtDeviceList = (ListView) findViewById(R.id.list_pt_device_list);
        
    }
    
    @Override
    protected void addListener() {
        
        imgBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        imgBtnAdd.setOnClickListener(this);
        imgBtnDelete.setOnClickListener(this);
        listPtDeviceList.setOnItemClickListener(this);
        listPtDeviceList.setOnItemLongClickListener(this);
    }
    
    @Override
    protected void onClickListener(View v) {
        final int id=v.getId();
        if(id==R.id.img_setting_favorite_channel_list_back){
            if (delegate instanceof MfrmEditFGChannelViewDelegate) {
                ((MfrmEditFGChannelViewDelegate) delegate).onClickBack();
            }
        }else if(id==R.id.btn_setting_favorite_channel_list_cancel){
            if (delegate instanceof MfrmEditFGChannelViewDelegate) {
                ((MfrmEditFGChannelViewDelegate) delegate).onClickCancel();
            }
        }else if(id==R.id.img_setting_favorite_channel_list_add){
            if (delegate instanceof MfrmEditFGChannelViewDelegate) {
                ((MfrmEditFGChannelViewDelegate) delegate).onClickAddBtn();
            }
        }else if(id==R.id.img_setting_favorite_channel_list_delete){
            // Only the checked channels are taken; if none are checked, a toast is shown and no
            // dialog opens.
            final List<Channel> channels = listAdapter.getAllCheckItemList();
            if(channels.size() == 0){
                T.showShort(context, R.string.device_channel_delete_select);
                return;
            }
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.setting_sure_to_delete_fg_channel));
            builder.setPositiveButton(context.getResources().getString(R.string.normal_sure), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // channels is the list captured when delete was tapped; it is not re-read when
                    // the user confirms.
                    if (delegate instanceof MfrmEditFGChannelViewDelegate) {
                        ((MfrmEditFGChannelViewDelegate) delegate).onClickDeleteBtn(channels);
                    }
                }
            });
            // Cancel only closes the dialog, so select mode and the current checks stay as they
            // were.
            builder.setNegativeButton(context.getResources().getString(R.string.normal_cancel), null);
            builder.show();
        }
    }
    
    /**
     * 
     * 设置btn的显示
     * 
     * @param show
     */
    public void setBtnView(boolean show) {
        if (show) {
            listAdapter.setCheckIsOpen(true);// item 打开多选
            imgBack.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            imgBtnAdd.setVisibility(View.GONE);
            imgBtnDelete.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.setCheckIsOpen(false);// item 关闭多选
            imgBack.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            imgBtnAdd.setVisibility(View.VISIBLE);
            imgBtnDelete.setVisibility(View.GONE);
            // Checks are cleared only when leaving select mode, so entering it again starts with
            // just the long-pressed row checked.
            listAdapter.clearAllCheck();
            listAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Outside select mode a tap does nothing.
        if(listAdapter.isCheckIsOpen()){
            listAdapter.toggleCheckItem(position);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a long press is consumed but changes nothing. Returning true also stops
        // onItemClick from toggling the same row a second time.
        if(!listAdapter.isCheckIsOpen()){
            setBtnView(true);
            listAdapter.toggleCheckItem(position);
        }
        return true;
    }
    
    /**
     * 
     * 描述：设置checkboxOpenShow
     * 
     * @param open
     */
    public void setViewCheckOpenShow(boolean open) {
        // Unlike setBtnView, this only sets the adapter flag; icons, checks and redrawing are left
        // alone.
        if (open) {
            listAdapter.setCheckIsOpen(true);
        } else {
            listAdapter.setCheckIsOpen(false);
        }
    }
    
    /**
     * 
     * 描述：刷新listview
     * 
     * @param favouriteGroup
     */
    public void refreshList(FavouriteGroup favouriteGroup) {
        if (favouriteGroup != null && listAdapter != null) {
            // Only the channel list is replaced; the displayed group name and the stored favourite
            // are not updated.
            listAdapter.setChannelList(favouriteGroup.getChannels());
            listAdapter.notifyDataSetChanged();
        }
    }
  
    
    /** 代理 */
    public interface MfrmEditFGChannelViewDelegate {
        void onClickBack();
        
        void onClickCancel();
        
        void onClickAddBtn();
        
        /**
         * Receives only the channels that were checked when delete was tapped.
         */
        void onClickDeleteBtn(List<Channel> list);
    }
    
}
