package com.mobile.Easy7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.support.common.util.AreaUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.main.DlgAreaSelectInfo;
import com.mobile.widget.easy7.mainframe.main.MfrmAreaSelectController;
import com.mobile.widget.easy7.mainframe.setting.MfrmAreaSet;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFGChannelController;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFavoriteGroupController;
import com.mobile.widget.easy7.mainframe.setting.MfrmHostChannelControler;
import com.mobile.widget.easy7.mainframe.setting.MfrmLoginDeviceController;
import com.mobile.wiget.business.BusinessController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens that nothing in the platform build opens (the local-host build's screens, started here
 * directly): the host chooser and the simple group editor, the login-device check, the first-run area choice;
 * and the area set, which the settings' folded area row opens.
 */
public class SettingScreensTest extends AppTestBase {
    /** the local database outlives the test: the hosts it added go again */
    static final List<String> added = new ArrayList<>();

    @After
    public void removeHosts() {
        for (String id : added) {
            BusinessJNIAPI.GetInstance().buss_db_delete_host(id);
        }
        added.clear();
    }

    /** A local device with two channels, as the add-device screen stores it; ids are this run's own. */
    static Host localHost(String user, String password) {
        String id = "h" + System.nanoTime();
        Host host = new Host();
        host.setStrId(id);
        host.setStrProductId(String.format("%022d", System.nanoTime())); // a P2P id is 22 digits
        host.setStrCaption("Shop " + id);
        host.setAddress("");
        host.setUsername(user);
        host.setPassword(password);
        // the four channels a plain device reports, so that its logon keeps them (a count that differs is rebuilt)
        List<Channel> channels = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Channel channel = new Channel();
            channel.setStrId(id + "-" + i);
            channel.setStrCaption("Till " + i);
            channel.setiNum(i);
            channels.add(channel);
        }
        host.setChannels(channels);
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(host));
        added.add(id);
        return host;
    }

    static FavouriteGroup group(String name) {
        assertEquals(0, BusinessController.getInstance().addFavoriteGroup(name, ""));
        for (FavouriteGroup g : BusinessController.getInstance().getAllFavoriteGroupEx()) {
            if (g.getGroupName().equals(name)) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void theHostChooserAddsChannelsToAGroupAndTheSimpleEditorRenamesAndDeletes() throws Exception {
        grantAll();
        Host host = localHost("admin", "123");
        String name = "Tills " + System.nanoTime();
        FavouriteGroup group = group(name);
        MfrmEditFGChannelController.setDevices(null); // a pick another test left pending
        Bundle extras = new Bundle();
        extras.putSerializable("FavouriteGroup", group);
        ActivityController<MfrmEditFGChannelController> editing = Robolectric.buildActivity(
                MfrmEditFGChannelController.class, new Intent().putExtras(extras)).setup();

        Bundle chooserExtras = new Bundle();
        chooserExtras.putSerializable("FAVOURITE", group);
        Activity chooser = launch(MfrmHostChannelControler.class, new Intent().putExtras(chooserExtras));
        ExpandableListView hosts = chooser.findViewById(R.id.expandable_listview_host_channel);
        assertEquals(name, ((TextView) chooser.findViewById(R.id.txt_host_channel_title)).getText().toString());
        int row = -1;
        for (int i = 0; i < hosts.getExpandableListAdapter().getGroupCount(); i++) {
            if (((Host) hosts.getExpandableListAdapter().getGroup(i)).getStrId().equals(host.getStrId())) {
                row = i;
            }
        }
        // one channel ticked alone: only it is added
        hosts.getExpandableListAdapter().getChildView(row, 0, false, null, hosts)
                .findViewById(R.id.img_host_channel_select_children_channel_name).performClick();
        chooser.findViewById(R.id.imgbtn_host_channel_save_all).performClick();
        editing.pause().resume();
        assertEquals(1, BusinessController.getInstance().getFavoriteGroupByGroupIdEx(group.getGroupId()).getChannels().size());
        chooser = launch(MfrmHostChannelControler.class, new Intent().putExtras(chooserExtras));
        hosts = chooser.findViewById(R.id.expandable_listview_host_channel);
        // the channel the group holds shows ticked
        assertEquals(R.drawable.img_filemanage_selectall_press, shadowOf(hosts.getExpandableListAdapter().getChildView(row, 0, false, null, hosts)
                .findViewById(R.id.img_host_channel_select_children_channel_name).getBackground()).getCreatedFromResId());
        // the host row's select-all takes all of its channels
        View hostRow = hosts.getExpandableListAdapter().getGroupView(row, true, null, hosts);
        hostRow.findViewById(R.id.img_select_parent_group_name).performClick();
        // a second tap unticks them all, a third ticks them again
        hostRow.findViewById(R.id.img_select_parent_group_name).performClick();
        assertEquals(R.drawable.img_filemanage_fileunselecte, shadowOf(hosts.getExpandableListAdapter().getChildView(row, 1, false, null, hosts)
                .findViewById(R.id.img_host_channel_select_children_channel_name).getBackground()).getCreatedFromResId());
        hostRow.findViewById(R.id.img_select_parent_group_name).performClick();
        chooser.findViewById(R.id.imgbtn_host_channel_save_all).performClick();
        assertTrue(chooser.isFinishing());
        editing.pause().resume();
        assertEquals(4, BusinessController.getInstance().getFavoriteGroupByGroupIdEx(group.getGroupId()).getChannels().size());

        Activity editor = launch(MfrmEditFavoriteGroupController.class, new Intent());
        ExpandableListView groups = editor.findViewById(R.id.expandable_listview);
        groups.getExpandableListAdapter().getGroupView(row(groups, name), true, null, groups)
                .findViewById(R.id.img_favoritegroup_edit_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_editgroupname)).setText(name + " 2");
        confirm();
        FavouriteGroup renamed = BusinessController.getInstance().getFavoriteGroupByGroupId(group.getGroupId());
        assertEquals(name + " 2", renamed.getGroupName());
        // the list is read again: the group's row by its new name
        int g = row(groups, name + " 2");

        // one channel checked: only it goes; then the whole group checked: the group goes
        groups.getExpandableListAdapter().getChildView(g, 0, false, null, groups)
                .findViewById(R.id.img_favoritegroup_select_children).performClick();
        editor.findViewById(R.id.imgbtn_delete_all).performClick();
        // its cancel deletes nothing
        cancel();
        assertEquals(4, channelIds(group.getGroupId()).size());
        editor.findViewById(R.id.imgbtn_delete_all).performClick();
        confirm();
        assertEquals(Arrays.asList(host.getStrId() + "-2", host.getStrId() + "-3", host.getStrId() + "-4"),
                channelIds(group.getGroupId()));
        groups.getExpandableListAdapter().getGroupView(g, true, null, groups)
                .findViewById(R.id.img_favoritegroup_select_parent).performClick();
        editor.findViewById(R.id.imgbtn_delete_all).performClick();
        confirm();
        assertNull(BusinessController.getInstance().getFavoriteGroupByGroupId(group.getGroupId()));
    }

    static List<String> channelIds(String groupId) {
        List<String> ids = new ArrayList<>();
        for (Channel c : BusinessController.getInstance().getFavoriteGroupByGroupIdEx(groupId).getChannels()) {
            ids.add(c.getStrId());
        }
        return ids;
    }

    @Test
    public void theLoginDeviceCheckClearsTheGesturePasswordOnlyForTheRightUserAndPassword() throws Exception {
        grantAll();
        Host host = localHost("admin", "123");
        app().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "159").commit();
        Activity check = launch(MfrmLoginDeviceController.class, new Intent());
        EditText id = check.findViewById(R.id.edittxt_setting_login_device_ip);
        EditText user = check.findViewById(R.id.edittxt_setting_login_device_username);
        EditText password = check.findViewById(R.id.edittxt_setting_login_device_password);
        View login = check.findViewById(R.id.btn_setting_login_device_bottom_login);
        // the host picked from the device list fills in its id
        check.findViewById(R.id.img_setting_login_device_arrow_down).performClick();
        ListView mine = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_setting_my_device);
        for (int i = 0; i < mine.getCount(); i++) {
            if (((Host) mine.getItemAtPosition(i)).getStrId().equals(host.getStrId())) {
                mine.performItemClick(null, i, i);
            }
        }
        assertEquals(host.getStrProductId(), id.getText().toString());
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());

        id.setText("0000000000000000000000");
        user.setText("admin");
        password.setText("123");
        login.performClick();
        assertEquals(app().getString(R.string.setting_login_device_not_exist_tip), ShadowToast.getTextOfLatestToast());
        id.setText(host.getStrProductId());
        user.setText("guest");
        login.performClick();
        assertEquals(app().getString(R.string.setting_login_device_login_fail_tip), ShadowToast.getTextOfLatestToast());
        user.setText("admin");
        password.setText("wrong");
        login.performClick();
        assertEquals(app().getString(R.string.setting_login_device_login_fail_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("159", GestureTest.pattern());
        // port 0 is no port: the address is refused as such
        id.setText("127.0.0.1:0");
        login.performClick();
        assertEquals(app().getString(R.string.device_address_input_is_error), ShadowToast.getTextOfLatestToast());
        // a host reached by its address is named by address:port
        host.setAddress("127.0.0.1");
        host.setiPort(37777);
        assertEquals(0, BusinessController.getInstance().modifyLocalP2PHost(host));
        id.setText("127.0.0.1:37777");
        password.setText("123");
        login.performClick();
        assertEquals(app().getString(R.string.setting_login_device_login_success_tip), ShadowToast.getTextOfLatestToast());
        assertNull(GestureTest.pattern());
        assertTrue(check.isFinishing());
    }

    @Test
    public void theAreaIsSetFromItsFoldedSettingsRowAndTheFirstRunChoiceNeedsAPick() throws Exception {
        com.mobile.Easy7.main.MainFrameActivity main = MainFrameTest.mainFrame();
        // China set first: the pick below is Europe alone
        Activity first = launch(MfrmAreaSet.class, new Intent());
        first.findViewById(R.id.rl_activity_area_china).performClick();
        first.findViewById(R.id.layout_activity_area_submit).performClick();
        assertEquals(1, AreaUtils.getArea(app()));
        View row = LocalSettingTest.open(main).getView().findViewById(R.id.ll_area_set);
        // the platform build folds the area row away; its click handler is still the program's way in
        assertEquals(View.GONE, row.getVisibility());
        row.performClick();
        Activity set = launch(MfrmAreaSet.class, nextStarted(main, MfrmAreaSet.class));
        set.findViewById(R.id.rl_activity_area_europe).performClick();
        set.findViewById(R.id.layout_activity_area_submit).performClick();
        assertEquals(4, AreaUtils.getArea(app()));
        assertTrue(set.isFinishing());
        assertTrue(((android.widget.RadioButton) launch(MfrmAreaSet.class, new Intent())
                .findViewById(R.id.radio_activity_area_europe)).isChecked());

        Activity choice = launch(MfrmAreaSelectController.class, new Intent());
        choice.findViewById(R.id.btn_area_select_conmit).performClick();
        assertEquals(app().getString(R.string.mainframe_areaselect_not_chose), ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
        // the list left with nothing picked: the button opens it again
        choice.findViewById(R.id.imgbtn_mainframe_area_select).performClick();
        Intent cancelled = nextStarted(choice, DlgAreaSelectInfo.class);
        Activity none = launch(DlgAreaSelectInfo.class, cancelled);
        none.findViewById(R.id.btn_area_select_cancel).performClick();
        shadowOf(choice).receiveResult(cancelled, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        choice.findViewById(R.id.imgbtn_mainframe_area_select).performClick();
        Intent pickIntent = nextStarted(choice, DlgAreaSelectInfo.class);
        Activity pick = launch(DlgAreaSelectInfo.class, pickIntent);
        ((ListView) pick.findViewById(R.id.list_area_select_info)).performItemClick(null, 1, 1);
        shadowOf(choice).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        String[] countries = app().getResources().getStringArray(R.array.area_select_countries);
        String[] continents = app().getResources().getStringArray(R.array.area_select_continents);
        assertEquals(countries[1] + "," + continents[1],
                ((TextView) choice.findViewById(R.id.text_area_select)).getText().toString());
        // picked once, the button opens the list again
        choice.findViewById(R.id.imgbtn_mainframe_area_select).performClick();
        nextStarted(choice, DlgAreaSelectInfo.class);
        choice.findViewById(R.id.btn_area_select_conmit).performClick();
        assertTrue(choice.isFinishing());
    }

    /** The row of the named group in the editor's list */
    static int row(ExpandableListView groups, String name) {
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
            if (((FavouriteGroup) groups.getExpandableListAdapter().getGroup(i)).getGroupName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
