/*
 * Shows the list of favourite groups and turns user actions on it into delegate calls. initData
 * stores the group list passed in, and initViews hands that stored list to the long-press group
 * dialog when it builds it. showFavoriteGroup builds or reuses the list adapter, while refreshList
 * only updates an adapter that already exists. The add icon opens a name dialog. Taps on rows, the
 * back icon, and edits or deletions made in the group dialog are forwarded only when the delegate
 * implements MfrmAddFvoritegroupViewDelegate; otherwise they are ignored.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.List;

public class MfrmAdvEditFavoriteGroupView extends BaseView implements AdapterView.OnItemLongClickListener, MdlgFavoriteGroupView.MdlgFavoriteGroupViewDelegate, AdapterView.OnItemClickListener {
    
    public MfrmAdvEditFavoriteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }
    
    // 声明成员控件
    private ImageView editFavoriteGroupAddBtn;
    private ListView editFavoriteGroupListView;
    private FavoriteGroupListAdapter favoriteGroupListAdapter;
    private ImageView addFavoritegroupBackImg;
    
    private AttributeSet attrs;
    /**
     * Current favourite groups. initData, refreshList and showFavoriteGroup replace it, and each
     * long press hands it to the group dialog.
     */
    private List<FavouriteGroup> favouriteGroupsList;
    /**
     * Edit and delete dialog for a single group, created once in initViews. Its callbacks come
     * back to this view through onClickDelete and onClickEditName.
     */
    private MdlgFavoriteGroupView favoriteGroupView;
    
    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_mainfram_localsetting_favorite_group_view, this);
    }
    
    @Override
    public void initData(Object... args) {
        // With a null argument array the stored list keeps its previous value. Only the first
        // argument is read, and it is cast to a group list without checking the element type.
        if (args == null) {
            L.e("data = null");
            return;
        }
        
        favouriteGroupsList = (List<FavouriteGroup>) args[0];
        
    }
    
    @Override
    protected void initViews() {
        // 关联成员列表
        editFavoriteGroupAddBtn = (ImageView) findViewById(R.id.img_add);
        editFavoriteGroupListView = (ListView) findViewById(R.id.lv_localsetting_editFavoriteGroup);
        addFavoritegroupBackImg = (ImageView) findViewById(R.id.img_add_favorite_group_back);
        // The dialog is built with whatever list initData stored before this point, which may be
        // null.
        favoriteGroupView = new MdlgFavoriteGroupView(favouriteGroupsList, context);
        favoriteGroupView.setDelegate(this);
    }
    
    @Override
    protected void addListener() {
        editFavoriteGroupAddBtn.setOnClickListener(this);
        addFavoritegroupBackImg.setOnClickListener(this);
        editFavoriteGroupListView.setOnItemLongClickListener(this);
        editFavoriteGroupListView.setOnItemClickListener(this);
    }
    
    /**
     * 刷新列表
     * 
     * @param favouriteGroups 新的收藏组列表
     */
    public void refreshList(List<FavouriteGroup> favouriteGroups) {
        // Does nothing until showFavoriteGroup has created the adapter, and ignores a null list;
        // in either case the stored list is left unchanged.
        if (favouriteGroups != null && favoriteGroupListAdapter != null) {
            this.favouriteGroupsList = favouriteGroups;
            favoriteGroupListAdapter.setFavouriteGroups(favouriteGroups);
            favoriteGroupListAdapter.notifyDataSetChanged();
        }
    }
    
    /** 显示所有收藏列表 */
    public void showFavoriteGroup(List<FavouriteGroup> favouriteGroups) {
        // Unlike refreshList, the field is assigned even when the argument is null.
        this.favouriteGroupsList = favouriteGroups;
        if (favouriteGroups != null) {
            // The first call creates the adapter. Later calls reattach the same adapter and pass
            // it the new list through its own showFavoriteGroup.
            if (favoriteGroupListAdapter == null) {
                favoriteGroupListAdapter = new FavoriteGroupListAdapter(context, favouriteGroups);
                editFavoriteGroupListView.setAdapter(favoriteGroupListAdapter);
            } else {
                editFavoriteGroupListView.setAdapter(favoriteGroupListAdapter);
                favoriteGroupListAdapter.showFavoriteGroup(favouriteGroups);
                favoriteGroupListAdapter.notifyDataSetChanged();
            }
        } else {
            L.e("favouriteGroupsList == null");
        }
    }
    
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // 加载自定义对话框view布局
        builder.setTitle(getResources().getString(R.string.add_new_favoritegroup_name));
        
        final View view = View.inflate(context, R.layout.dlg_add_favoritegroupname, null);
        
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                // Only plain spaces are stripped for the blank test. For example, "  " becomes ""
                // and is rejected, while a tab is kept and passes.
                String name = ((EditText) view.findViewById(R.id.dlg_add_editgroupname)).getText().toString();
                // 判空或全空格
                if (name != null && "".equals(name.replaceAll(" ", ""))) {
                    name = "";
                }
                if (TextUtils.isEmpty(name)) {
                    // 名称为空
                    Toast.makeText(context, getResources().getString(R.string.device_input_can_not_be_empty), Toast.LENGTH_SHORT).show();
                    // A standard positive button dismisses the dialog even on this path, so the
                    // user must tap add again to retry.
                    return;
                } else {
                    // The name goes to the delegate exactly as typed, including any leading or
                    // trailing spaces.
                    addGroupName(name);
                }
            }
        });
        
        builder.setNegativeButton(getResources().getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.show();
    }
    
    private void addGroupName(String name) {
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate) {
            ((MfrmAddFvoritegroupViewDelegate) delegate).onClickAddGroupName(name);
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int whichFavoriteGroup, long id) {
        
        // The dialog gets the current list and the pressed row's position as its index. Returning
        // true consumes the long press, so onItemClick does not also fire for it.
        favoriteGroupView.showFavoriteGroupView(favouriteGroupsList, this, whichFavoriteGroup);
        
        return true;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int whichPosition, long id) {
        // Passes the raw row position; turning it into a group is left to the delegate.
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate) {
            ((MfrmAddFvoritegroupViewDelegate) delegate).onClickJumpToChannelList(whichPosition);
        }
    }
    
    @Override
    protected void onClickListener(View v) {
        // Handles the two icons registered in addListener; clicks from any other view fall through
        // and do nothing.
        int id=v.getId();
        if(id==R.id.img_add){
            showDialog();
        }else if(id==R.id.img_add_favorite_group_back){
            if (delegate instanceof MfrmAddFvoritegroupViewDelegate) {
                ((MfrmAddFvoritegroupViewDelegate) delegate).onClickBack();
            }
        }
    }
    
    @Override
    public void onClickDelete(int whichPosition) {
        // Relays a delete from the group dialog without touching the list here. The list only
        // changes when refreshList or showFavoriteGroup is called.
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate) {
            ((MfrmAddFvoritegroupViewDelegate) delegate).onClickDelete(whichPosition);
        }
    }
    
    @Override
    public void onClickEditName(String newName, String oldName) {
        // newName is passed before oldName, in the same order as the delegate signature.
        if (delegate instanceof MfrmAddFvoritegroupViewDelegate) {
            ((MfrmAddFvoritegroupViewDelegate) delegate).onClickEditName(newName, oldName);
        }
    }
    
    // 自己的代理
    public interface MfrmAddFvoritegroupViewDelegate {
        public void onClickBack();
        
        /**
         * Receives a name already checked to be non-empty and not made only of spaces.
         */
        public void onClickAddGroupName(String name);
        
        public void onClickEditName(String newName, String oldName);
        
        public void onClickDelete(int whichPosition);
        
        /**
         * Receives the tapped row position.
         */
        public void onClickJumpToChannelList(int whichPosition);
    }
}
