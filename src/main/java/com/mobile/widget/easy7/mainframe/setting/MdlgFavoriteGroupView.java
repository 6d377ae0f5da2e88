/*
 * Shows a full-height popup menu offering to rename or delete one favourite group, confirms the
 * choice in an AlertDialog and reports it to a delegate. The caller passes the group list and an
 * index to showFavoriteGroupView. Both dialogs later use that stored index, so it has to match the
 * list passed with it. Renaming sends the group's id and the trimmed new name; deleting sends only
 * the index and leaves the change and any list refresh to the delegate. The inflated menu layout
 * is placed in the popup, not added to this LinearLayout.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;

import java.util.List;

public class MdlgFavoriteGroupView extends LinearLayout implements View.OnClickListener {
    /** Context 对象 */
    private Context context;
    /** 修改名称 */
    private TextView editNameTxt;
    /** 删除分组 */
    private TextView deleteNameTxt;
    /** 填充设置列表视图的布局文件 */
    private RelativeLayout editDeleteLl;
    /** 收藏夹列表弹出菜单视图对象 */
    private PopupWindow favoriteGroupPopupWindow;
    /** 代理成员 */
    private MdlgFavoriteGroupViewDelegate delegate;
    /** 当前更改的item的位置  */
    private int position;
    /**
     * This list is replaced on each showFavoriteGroupView call; the dialogs read the group at the
     * stored position from it.
     */
    private  List<FavouriteGroup> favouriteGroups;
    
    /**
     * 构造函数
     * 
     * @param context
     *            父容器的上下文
     */
    public MdlgFavoriteGroupView(List<FavouriteGroup> favouriteGroups,Context context) {
        super(context);
        this.context = context;
        this.favouriteGroups = favouriteGroups;
        initViews();
    }

    /**
     * 初始化显示组件
     */
    private void initViews() {
        editDeleteLl = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dlg_localsetting_favoritegroup_view, null);
        editNameTxt = (TextView) editDeleteLl.findViewById(R.id.txt_favoritegroup_edit);
        deleteNameTxt = (TextView) editDeleteLl.findViewById(R.id.txt_favoritegroup_delete);
        // Tapping the translucent area around the menu closes the popup. The popup is created
        // after this listener, but the field is read at click time, so it is set by then.
        editDeleteLl.findViewById(R.id.img_bg_alpha).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteGroupPopupWindow.dismiss();
            }
        });
        addListener();
        // The popup is built without a size; its width and height are set each time it is shown.
        favoriteGroupPopupWindow = new PopupWindow(editDeleteLl);
    }
    /**
     * 功能描述:添加监听器<br/>
     *
     * @method addListener
     */
    public void addListener() {
        editNameTxt.setOnClickListener(this);
        deleteNameTxt.setOnClickListener(this);
    }
    
    /**
     * The argument is cast to the delegate interface here, so an object that does not implement it
     * throws ClassCastException at this call rather than later, when a dialog is confirmed.
     */
    public void setDelegate(Object object) {
        delegate = (MdlgFavoriteGroupViewDelegate) object;
    }
    /**
     * 功能描述:显示弹出框<br/>
     *
     * @method showFavoriteGroupView
     * @param view
     */
    public void showFavoriteGroupView(List<FavouriteGroup> favouriteGroups,View view, int position) {
        this.favouriteGroups = favouriteGroups;
        this.position = position;
        // The popup height is the screen height less the status bar, for example 1920 - 72 = 1848
        // pixels. It is anchored to the bottom of the window that holds the given view, so it
        // fills the area below the status bar.
        final int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenStatusHeight = ScreenUtils.getStatusHeight(context);
        int h = screenHeight - screenStatusHeight;
        editDeleteLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
        favoriteGroupPopupWindow.setHeight(h);
        favoriteGroupPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        favoriteGroupPopupWindow.setFocusable(true);
        favoriteGroupPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        favoriteGroupPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 功能描述:设置屏幕透明度<br/>
     *
     * @method backgroundAlpha
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the window of the activity held by the video play controller
        // singleton, not of this view's own context.
        WindowManager.LayoutParams lp = MfrmVideoPlayController.getInstance().getActivity()
                .getWindow().getAttributes();
        lp.alpha = bgAlpha;
        MfrmVideoPlayController.getInstance().getActivity().getWindow().setAttributes(lp);
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirmation dialog is built and shown first, and then the menu popup is dismissed.
        if (id == R.id.txt_favoritegroup_edit) {
            showDialog();
            favoriteGroupPopupWindow.dismiss();
        } else if (id == R.id.txt_favoritegroup_delete) {
            showDleteDialog();
            favoriteGroupPopupWindow.dismiss();
        }
    }
    /**
     * 功能描述:点击修改分组名称<br/>
     *
     * @method showDialog
     */
    private void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getResources()
                .getString(R.string.setting_edit_favorite_group));
        final View view = View.inflate(context, R.layout.dlg_ptedit_favoritegroupname, null);
        alertDialog.setView(view);
        final EditText dlgEdiText = (EditText) view.findViewById(R.id.dlg_edit_groupname);
        // If the group at the stored position is null, the method returns before showing anything,
        // so the menu click has no visible effect.
        if (favouriteGroups.get(position) == null) {
            return;
        }
        dlgEdiText.setText(favouriteGroups.get(position).getGroupName());
        alertDialog.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The input is trimmed before the empty check, so a name made only of spaces is
                // rejected with a toast. The dialog still closes, because AlertDialog buttons
                // dismiss it by default.
                String editStrName = ((EditText) view.findViewById(R.id.dlg_edit_groupname))
                        .getText().toString().trim();
                if (TextUtils.isEmpty(editStrName)) {
                    Toast.makeText(context,
                            getResources().getString(R.string.device_input_can_not_be_empty)
                            , Toast.LENGTH_SHORT).show();
                    return;
                }
                // The id is read when the user confirms, from the current list and position, not
                // when the dialog opened.
                String groupId = favouriteGroups.get(position).getGroupId();
                editGroupName(groupId, editStrName);
            }
        });
        alertDialog.setNegativeButton(getResources()
                .getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
    /**
     * 功能描述:点击删除分组名称<br/>
     *
     * @method showDleteDialog
     */
    private void showDleteDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getResources()
                .getString(R.string.setting_delete_favorite_group));
        if (favouriteGroups.get(position) == null) {
            return;
        }
        alertDialog.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteGroupName();
            }
        });
        alertDialog.setNegativeButton(getResources()
                .getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
    /**
     * 功能描述:修改收藏夹名称<br/>
     *
     * @method editGroupName
     */
    private void editGroupName(String groupId,String newGroupName) {
        // The instanceof test is false for a null delegate, so a confirmed edit is dropped when no
        // delegate is set.
        if (delegate instanceof MdlgFavoriteGroupViewDelegate) {
            delegate.onClickEditName(groupId,newGroupName);
        }
    }
    /**
     * 功能描述:删除收藏夹名称<br/>
     *
     * @method deleteGroupName
     */
    private void deleteGroupName() {
        if (delegate instanceof MdlgFavoriteGroupViewDelegate) {
            // Only the position is passed; the delegate resolves it against its own list.
            delegate.onClickDelete(position);
        }
    }
    /**
     * Both callbacks fire only after the user confirms in the matching dialog.
     */
    public interface MdlgFavoriteGroupViewDelegate {
        void onClickEditName(String groupId,String newGroupName);
        void onClickDelete(int position);
    }
}
