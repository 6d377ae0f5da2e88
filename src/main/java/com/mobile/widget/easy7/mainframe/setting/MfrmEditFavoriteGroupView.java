/*
 * A custom view that shows favorite groups and their channels in an expandable list and turns user
 * actions into delegate calls. The list adapter reports rename requests and selection changes
 * through its own delegate interface. A rename opens a dialog, and any non-empty name is forwarded
 * to the controller together with the stored group id. The delete button counts the selected
 * groups and channels in the held list. Only when something is selected does it ask for
 * confirmation before calling onClickDelete. The held list is replaced by each initData or
 * showFavoriteGroup call, so the counts use the data shown most recently.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.util.List;

/**
 * 编辑设备组
 */
public class MfrmEditFavoriteGroupView extends BaseView implements ExpandableListViewAdapter.ExpandableListViewAdapterDelegate, View.OnClickListener {
    private List<FavouriteGroup> favouriteGroupsList;
    private ExpandableListView expandableListView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private ImageView backImg;
    private ImageButton deleteImgBtn;
    private AttributeSet attributeSet;
    /**
     * These callbacks are implemented by the screen's controller. Each call site first checks that
     * the delegate implements this interface, and otherwise does nothing.
     */
    public interface MfrmEditFavoriteGroupViewDelegate {
        public void onClickBack();
        public void onClickDelete();
        public void onclickEditGroupName(String groupId, String newgroupName);
    }

    public MfrmEditFavoriteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_mainfram_setting_favorite_group_view, this);
    }

    @Override
    public void initData(Object... data) {
        // The caller must pass at least one argument, and the first one must be the group list.
        // The cast is unchecked.
        favouriteGroupsList = (List<FavouriteGroup>)data[0];
    }

    @Override
    protected void initViews() {
        this.expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_listview);
        backImg = (ImageView) findViewById(R.id.img_edit_favorite_group_back);
        deleteImgBtn = (ImageButton) findViewById(R.id.imgbtn_delete_all);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        deleteImgBtn.setOnClickListener(this);
    }

    public void showFavoriteGroup(List<FavouriteGroup> groups) {
        // A null list is only logged. The previously shown list and adapter stay in place.
        if (groups == null) {
            L.e("favouriteGroupsList == null");
            return;
        }
        favouriteGroupsList = groups;
        // The first call creates the adapter and binds it to the list. Later calls reuse that
        // adapter and push the new list through update and notifyDataSetChanged.
        if (expandableListViewAdapter == null) {
            this.expandableListViewAdapter = new ExpandableListViewAdapter(context, groups);
            this.expandableListView.setAdapter(expandableListViewAdapter);
            expandableListViewAdapter.setDelegate(this);
            expandableListViewAdapter.setDelegate(this);
            // Every group is expanded so that its channels can be seen and selected without
            // tapping the group header.
            for (int i=0; i<groups.size(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            // The groups are expanded again on each refresh so that they stay open after the data
            // changes.
            for (int i=0; i<groups.size(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListViewAdapter.update(groups);
            expandableListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These two fields carry state from the adapter's rename callback to the dialog's confirm
     * button. That button's listener runs later and reads them through setGroupName.
     */
    private String groupIdString; //设备组id
    private String groupNewNameStr; //设备组新名称
    private void setGroupName() {
        // If the delegate is not a MfrmEditFavoriteGroupViewDelegate, the confirmed rename is
        // dropped without notice.
        if (delegate instanceof MfrmEditFavoriteGroupViewDelegate) {
            ((MfrmEditFavoriteGroupViewDelegate)delegate).onclickEditGroupName(this.groupIdString, groupNewNameStr);
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.input_new_favoritegroup_name));
        final View view = View.inflate(context, R.layout.dlg_edit_favoritegroupname, null);
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editGroupName = (EditText) view.findViewById(R.id.dlg_edit_editgroupname);
                // The text is trimmed, so " Lobby " becomes "Lobby", and input made only of spaces
                // becomes empty and is refused below.
                groupNewNameStr = editGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(groupNewNameStr)) {
                    Toast.makeText(context,
                            getResources().getString(R.string.device_input_can_not_be_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                setGroupName();
                dialog.dismiss();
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

    @Override
    public void onclickEditGroupName(String groupId) {
        // The id must be stored before the dialog opens, because the confirm listener reads
        // groupIdString rather than this parameter.
        this.groupIdString = groupId;
        dialog();
    }

    @Override
    public void onClickChangeStatue() {
        // The adapter has changed a selection flag, and redrawing shows the new check state.
        expandableListViewAdapter.notifyDataSetChanged();
    }

    private void showDeleteFavouriteGroupsDialog() {
        // An empty or null list gets a "no data" toast instead of the selection prompt.
        if (this.favouriteGroupsList == null || this.favouriteGroupsList.size() == 0) {
            T.showShort(context, context.getResources().getString(R.string.setting_edit_no_data_delete));
            return;
        }
        int groupSelectCount = 0;
        int channelSelectCount = 0;
        // Groups and channels are counted separately, so a selected channel inside an unselected
        // group still counts. Example: no group selected and one channel selected gives counts of
        // 0 and 1, and the confirmation dialog opens.
        for (int i=0; i<this.favouriteGroupsList.size(); i++) {
            if (this.favouriteGroupsList.get(i).isSelect()) {
                groupSelectCount++;
            }
            for (int k=0; k<this.favouriteGroupsList.get(i).getChannels().size(); k++) {
                if (((Channel) this.favouriteGroupsList.get(i).getChannels().get(k)).isSelect()) {
                    channelSelectCount++;
                }
            }
        }

        if (channelSelectCount == 0 && groupSelectCount == 0) {
            T.showShort(context,context.getResources().getString(R.string.device_alarm_delete_plz_select));
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.device_delete_dialog_title));
            builder.setMessage(getResources().getString(R.string.device_delete_dialog_message));
            builder.setPositiveButton(getResources().getString(R.string.device_delete_dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The deletion and the following refresh both happen in the controller, which
                    // calls showFavoriteGroup again with the stored list.
                    if (delegate instanceof MfrmEditFavoriteGroupViewDelegate) {
                        ((MfrmEditFavoriteGroupViewDelegate)delegate).onClickDelete();
                    }
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.device_delete_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @Override
    protected void onClickListener(View v) {
        // Only the back image and the delete button are registered in addListener. Any other id is
        // ignored.
        final int id = v.getId();
        if (id == R.id.img_edit_favorite_group_back) {
            if (delegate instanceof MfrmEditFavoriteGroupViewDelegate) {
                ((MfrmEditFavoriteGroupViewDelegate)delegate).onClickBack();
            }
        } else if (id == R.id.imgbtn_delete_all) {
            showDeleteFavouriteGroupsDialog();
        }
    }
}
