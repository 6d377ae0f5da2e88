package com.mobile.Easy7;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.setting.MfrmAdvEditFavoriteGroupController;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFGChannelController;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite groups from the local settings: groups added, renamed, deleted; their channels added and deleted. */
public class FavoriteGroupTest extends AppTestBase {

    static List<String> groupNames() {
        List<String> names = new ArrayList<>();
        for (FavouriteGroup g : BusinessController.getInstance().getAllFavoriteGroupEx()) {
            names.add(g.getGroupName());
        }
        return names;
    }

    static int indexOf(String name) {
        return groupNames().indexOf(name);
    }

    static void typeInDialog(int editId, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(editId)).setText(text);
        confirm();
    }

    static List<String> captions(ListView tree) {
        List<String> out = new ArrayList<>();
        for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
            out.add(((PT_Device) tree.getAdapter().getItem(i)).getCaption());
        }
        return out;
    }

    @Test
    public void groupsAreAddedRenamedAndDeletedAndADuplicateNameIsRefused() throws Exception {
        // The local database outlives a test, so the names are this run's own.
        String name = "Gate " + System.nanoTime(), renamed = name + " east";
        MainFrameActivity main = MainFrameTest.mainFrame();
        LocalSettingTest.open(main).getView().findViewById(R.id.ll_edit_favorite_group).performClick();
        Activity groups = launch(MfrmAdvEditFavoriteGroupController.class,
                nextStarted(main, MfrmAdvEditFavoriteGroupController.class));
        ListView list = groups.findViewById(R.id.lv_localsetting_editFavoriteGroup);

        groups.findViewById(R.id.img_add).performClick();
        typeInDialog(R.id.dlg_add_editgroupname, name);
        assertTrue(groupNames().contains(name));
        assertEquals(groupNames().size(), list.getAdapter().getCount());
        groups.findViewById(R.id.img_add).performClick();
        typeInDialog(R.id.dlg_add_editgroupname, name);
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_group_name_is_existed),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, java.util.Collections.frequency(groupNames(), name));
        int count = groupNames().size();
        groups.findViewById(R.id.img_add).performClick();
        typeInDialog(R.id.dlg_add_editgroupname, "   ");
        assertEquals(app().getString(R.string.device_input_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(count, groupNames().size());
        // a name typed, then cancel: nothing is added
        groups.findViewById(R.id.img_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_editgroupname)).setText(renamed);
        cancel();
        assertEquals(count, groupNames().size());
        picture(groups, "favourite-groups");

        int row = indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals(app().getString(R.string.setting_favorite_group_rename),
                ((android.widget.TextView) popup.getContentView().findViewById(R.id.txt_favoritegroup_edit)).getText().toString());
        popup.getContentView().findViewById(R.id.txt_favoritegroup_edit).performClick();
        typeInDialog(R.id.dlg_edit_groupname, " " + renamed + " ");
        assertTrue(groupNames().contains(renamed));
        assertFalse(groupNames().contains(name));
        row = indexOf(renamed);
        assertEquals(renamed, ((android.widget.TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.txt_setting_favoritegroup_item_name)).getText().toString());
        // a blank name is refused
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_favoritegroup_edit).performClick();
        typeInDialog(R.id.dlg_edit_groupname, "  ");
        assertEquals(app().getString(R.string.device_input_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(groupNames().contains(renamed));
        // a new name typed, then cancel: the group keeps its name
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_favoritegroup_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_groupname)).setText(name);
        cancel();
        assertTrue(groupNames().contains(renamed));
        assertFalse(groupNames().contains(name));
        // a group renamed to the name of another keeps its own
        groups.findViewById(R.id.img_add).performClick();
        typeInDialog(R.id.dlg_add_editgroupname, name);
        row = indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_favoritegroup_edit).performClick();
        assertEquals(name, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_groupname)).getText().toString());
        typeInDialog(R.id.dlg_edit_groupname, renamed);
        assertEquals(1, java.util.Collections.frequency(groupNames(), renamed));
        assertTrue(groupNames().contains(name));
        row = indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_favoritegroup_delete).performClick();
        confirm();

        // the delete's cancel keeps the group
        row = indexOf(renamed);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_favoritegroup_delete).performClick();
        cancel();
        assertTrue(groupNames().contains(renamed));
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_favoritegroup_delete).performClick();
        confirm();
        assertFalse(groupNames().contains(renamed));
        assertEquals(groupNames().size(), list.getAdapter().getCount());
    }

    @Test
    public void channelsAreAddedFromTheDeviceTreeAndDeleted() throws Exception {
        String name = "Lobbies " + System.nanoTime();
        MfrmEditFGChannelController.setDevices(null); // a pick another test left pending
        MainFrameActivity main = MainFrameTest.mainFrame();
        LocalSettingTest.open(main).getView().findViewById(R.id.ll_edit_favorite_group).performClick();
        ActivityController<MfrmAdvEditFavoriteGroupController> groupList = launched(MfrmAdvEditFavoriteGroupController.class,
                nextStarted(main, MfrmAdvEditFavoriteGroupController.class));
        Activity groups = groupList.get();
        groups.findViewById(R.id.img_add).performClick();
        typeInDialog(R.id.dlg_add_editgroupname, name);
        int row = indexOf(name);
        ((ListView) groups.findViewById(R.id.lv_localsetting_editFavoriteGroup)).performItemClick(null, row, row);
        Intent intent = nextStarted(groups, MfrmEditFGChannelController.class);
        ActivityController<MfrmEditFGChannelController> editing =
                launched(MfrmEditFGChannelController.class, intent);
        Activity channels = editing.get();
        ListView channelRows = channels.findViewById(R.id.list_pt_device_list);
        assertEquals(0, channelRows.getAdapter().getCount());
        assertEquals(name, ((android.widget.TextView) channels.findViewById(R.id.txt_setting_favorite_channel_list_menu)).getText().toString());

        channels.findViewById(R.id.img_setting_favorite_channel_list_add).performClick();
        Intent pickIntent = nextStarted(channels, PT_MfrmDeviceListController.class);
        assertEquals("FROM_FAVORATE", pickIntent.getStringExtra("FROM"));
        PT_MfrmDeviceListController pick = launch(PT_MfrmDeviceListController.class, pickIntent);
        ListView tree = pick.findViewById(R.id.list_pt_device_list);
        waitFor("the areas", () -> captions(tree).contains("Building A"));
        tree.performItemClick(null, 0, 0);
        waitFor("the channels", () -> captions(tree).contains("Lobby 2"));
        tree.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        editing.pause().resume();
        assertEquals(1, channelRows.getAdapter().getCount());
        FavouriteGroup group = BusinessController.getInstance().getAllFavoriteGroupEx().get(indexOf(name));
        assertEquals("ch-2", group.getChannels().get(0).getStrId());
        assertEquals("Lobby 2", ((android.widget.TextView) channelRows.getAdapter().getView(0, null, channelRows)
                .findViewById(R.id.txt_item_favorite_channel_list_name)).getText().toString());
        // the phone turned: the page keeps the channel it added (the intent holds the group as opened)
        editing.configurationChange(landscape(channels));
        assertEquals(1, ((ListView) editing.get().findViewById(R.id.list_pt_device_list)).getAdapter().getCount());

        // a check cancelled is cleared: the next long press checks the row anew
        channelRows.getOnItemLongClickListener().onItemLongClick(channelRows, null, 0, 0);
        assertEquals(android.view.View.VISIBLE, channels.findViewById(R.id.btn_setting_favorite_channel_list_cancel).getVisibility());
        // unchecked by a tap: delete asks for a channel, and opens no dialog
        channelRows.performItemClick(null, 0, 0);
        channels.findViewById(R.id.img_setting_favorite_channel_list_delete).performClick();
        assertEquals(app().getString(R.string.device_channel_delete_select), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        channels.findViewById(R.id.btn_setting_favorite_channel_list_cancel).performClick();
        // a long press checks the row; delete asks, then removes the checked channels
        channelRows.getOnItemLongClickListener().onItemLongClick(channelRows, null, 0, 0);
        channels.findViewById(R.id.img_setting_favorite_channel_list_delete).performClick();
        // its cancel keeps the channel
        cancel();
        assertEquals(1, channelRows.getAdapter().getCount());
        channels.findViewById(R.id.img_setting_favorite_channel_list_delete).performClick();
        confirm();
        assertEquals(0, channelRows.getAdapter().getCount());
        assertEquals(0, BusinessController.getInstance().getAllFavoriteGroupEx().get(indexOf(name)).getChannels().size());
        // the deleting is over: add shows again in place of delete
        assertEquals(android.view.View.VISIBLE, channels.findViewById(R.id.img_setting_favorite_channel_list_add).getVisibility());
        assertEquals(android.view.View.VISIBLE, channels.findViewById(R.id.img_setting_favorite_channel_list_back).getVisibility());

        // both channels ticked in the tree, then its button below: both are added
        PT_MfrmDeviceListController ticks = treeOf(channels);
        ListView tree2 = ticks.findViewById(R.id.list_pt_device_list);
        tree2.performItemClick(null, 0, 0);
        waitFor("the channels", () -> captions(tree2).contains("Lobby 2"));
        tree2.getOnItemLongClickListener().onItemLongClick(tree2, null, 0, 0);
        tree2.performItemClick(null, 1, 1);
        ticks.findViewById(R.id.layout_btn_play_pt_device).performClick();
        waitFor("the tree closes", ticks::isFinishing);
        editing.pause().resume();
        assertEquals(2, channelRows.getAdapter().getCount());

        // a long press checks the first row, a tap the second: both are deleted
        channelRows.getOnItemLongClickListener().onItemLongClick(channelRows, null, 0, 0);
        channelRows.performItemClick(null, 1, 1);
        channels.findViewById(R.id.img_setting_favorite_channel_list_delete).performClick();
        confirm();
        assertEquals(0, channelRows.getAdapter().getCount());

        // the area ticked in the tree, then its button below: all of its channels are added
        addFirstArea(channels, editing);
        assertEquals(2, channelRows.getAdapter().getCount());
        // back on the group list, the group's row counts its channels
        groupList.pause().resume();
        ListView list = groups.findViewById(R.id.lv_localsetting_editFavoriteGroup);
        assertEquals("2", ((android.widget.TextView) list.getAdapter().getView(indexOf(name), null, list)
                .findViewById(R.id.txt_setting_favoritegroup_item_count)).getText().toString());

        // a group of 15 takes one channel more: the area's second is refused at 16
        String id = BusinessController.getInstance().getAllFavoriteGroupEx().get(indexOf(name)).getGroupId();
        BusinessController.getInstance().deleteFavoriteGroupChannel(id, "ch-1");
        BusinessController.getInstance().deleteFavoriteGroupChannel(id, "ch-2");
        for (int i = 0; i < 15; i++) {
            BusinessController.getInstance().addFavoriteGroupChannelEx(id, "spare-" + i, "Spare " + i);
        }
        addFirstArea(channels, editing);
        assertEquals(app().getString(R.string.device_videoplay_favoritecolection_max_16), ShadowToast.getTextOfLatestToast());
        assertEquals(16, channelRows.getAdapter().getCount());
    }

    /** Ticks the tree's first area, adds it by the button below and comes back to the channel list */
    static void addFirstArea(Activity channels, ActivityController<MfrmEditFGChannelController> editing) throws Exception {
        PT_MfrmDeviceListController area = treeOf(channels);
        ListView tree = area.findViewById(R.id.list_pt_device_list);
        tree.getOnItemLongClickListener().onItemLongClick(tree, null, 0, 0);
        area.findViewById(R.id.layout_btn_play_pt_device).performClick();
        waitFor("the tree closes", area::isFinishing);
        editing.pause().resume();
    }

    /** The device tree that the channel list's add opens, its areas shown */
    static PT_MfrmDeviceListController treeOf(Activity channels) throws Exception {
        channels.findViewById(R.id.img_setting_favorite_channel_list_add).performClick();
        PT_MfrmDeviceListController tree = launch(PT_MfrmDeviceListController.class,
                nextStarted(channels, PT_MfrmDeviceListController.class));
        waitFor("the areas", () -> captions(tree.findViewById(R.id.list_pt_device_list)).contains("Building A"));
        return tree;
    }
}
