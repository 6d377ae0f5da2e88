package com.mobile.Easy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.po.UserManagementParam;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.common.vo.RemoteSettingNetwork;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingChanneiListController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingChannelConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingAlarmConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingMenuController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordParamConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmSelectTimeActivity;
import com.mobile.widget.easy7.device.remotesetting.MdlgRemoteSettingRecordModeStorageTime;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordModeConfigrationCopyToSelect;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordModeConfigrationWeekSelect;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingRecordModeConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingSystemConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingNetworkConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingPortAlarmConfigurationController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingUsersManageController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote settings of an online local device: its menu, the alarm-push switch, configuration screens, accounts. */
public class RemoteSettingsTest extends AppTestBase {

    /** Logs in with the lobby NVR stored, waits for its logon and opens its settings menu from the menu row. */
    static MfrmRemoteSettingMenuController settingsMenu() throws Exception {
        return settingsMenu(LocalDevicesTest.storeP2PHost("Lobby NVR", "1000000000000000000001", "admin"));
    }

    static MfrmRemoteSettingMenuController settingsMenu(Host lobby) throws Exception {
        View row = hostRow(lobby);
        // the row shows the host's own name
        assertEquals(lobby.getStrCaption(), ((android.widget.TextView) row.findViewById(R.id.txt_host_name)).getText().toString());
        row.findViewById(R.id.rl_skipto_host_detailed).performClick();
        Activity from = (Activity) MainFrameActivity.contentFragment.getView().getContext();
        return launch(MfrmRemoteSettingMenuController.class, nextStarted(from, MfrmRemoteSettingMenuController.class));
    }

    /** Logs in with the host stored, waits for its logon and opens remote settings from the menu: the host's row */
    static View hostRow(Host lobby) throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the lobby host online", () -> LocalDevicesTest.online(lobby));
        // its firmware (P2P) or its light flag (DDNS), read after the logon, decides whether it has remote settings
        waitFor("the lobby host's information", () -> LogonController.getInstance().getHostById(lobby.getStrId()).getWgVersion() != null
                || LogonController.getInstance().getHostById(lobby.getStrId()).getLightEnable() == 1);
        MainFrameTest.menu(main).getView().findViewById(com.mobile.Easy7.R.id.relativelay_remoteconfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView hosts = MainFrameActivity.contentFragment.getView().findViewById(R.id.remotesetting_expandablelistview);
        int row = -1;
        for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
            if (lobby.getStrId().equals(((Host) hosts.getAdapter().getItem(i)).getStrId())) {
                row = i;
            }
        }
        assertTrue("the lobby host is listed", row >= 0);
        return hosts.getAdapter().getView(row, null, hosts);
    }

    @Test
    public void aHostLoggedOnWithAnAccountOtherThanTheAdministratorsOpensNoSettings() throws Exception {
        LocalDevicesTest.forget("1000000000000000000001");
        Host lobby = new Host();
        lobby.setStrId(java.util.UUID.randomUUID().toString());
        lobby.setStrCaption("Lobby NVR");
        lobby.setStrProductId("1000000000000000000001");
        lobby.setUsername("viewer");
        lobby.setPassword("viewer");
        lobby.setChannels(new ArrayList<com.mobile.common.vo.Channel>());
        assertEquals(0, com.mobile.wiget.business.BusinessController.getInstance().addLocalP2PHost(lobby));
        ShadowToast.reset();
        hostRow(lobby).findViewById(R.id.rl_skipto_host_detailed).performClick();
        assertEquals(app().getString(R.string.current_user_is_not_admin), LoginTest.toastText("not the administrator"));
        assertNull(shadowOf((Activity) MainFrameActivity.contentFragment.getView().getContext()).getNextStartedActivity());
    }

    /** The picture a switch shows: a picture of its own would cover its background */
    static int shown(View v) {
        Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static int shown(Activity a, int id) {
        return shown(a.findViewById(id));
    }

    @Test
    public void theAlarmPushSwitchIsReadFromTheDeviceAndWrittenBack() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        waitFor("the switch read", () -> !menu.findViewById(R.id.circleProgressBarView).isShown());
        int before = shown(menu, R.id.imgview_alarm_push);
        int after = before == R.drawable.turn_on ? R.drawable.turn_off : R.drawable.turn_on;
        menu.findViewById(R.id.imgview_alarm_push).performClick();
        waitFor("the switch set", () -> shown(menu, R.id.imgview_alarm_push) == after);
        // a new menu reads what was set
        MfrmRemoteSettingMenuController again = launch(MfrmRemoteSettingMenuController.class, menu.getIntent());
        waitFor("the switch read again", () -> !again.findViewById(R.id.circleProgressBarView).isShown());
        assertEquals(after, shown(again, R.id.imgview_alarm_push));
        // a switch that the device refuses stays as it was (the device's own answer follows)
        ShadowToast.reset();
        again.findViewById(R.id.imgview_alarm_push).performClick();
        // a spinner while the device is asked, gone with its refusal
        assertTrue(again.findViewById(R.id.circleProgressBarView).isShown());
        LocalDevicesTest.refuse(again, "setAlarmPushEnablefd");
        assertFalse(again.findViewById(R.id.circleProgressBarView).isShown());
        assertEquals(after, shown(again, R.id.imgview_alarm_push));
        assertEquals(app().getString(R.string.remote_setting_menu_set_alarm_push_failed), ShadowToast.getTextOfLatestToast());
        waitFor("the device's own answer", () -> shown(again, R.id.imgview_alarm_push) == before);
    }

    static List<String> users(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((UserManagementParam) list.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    static void addUser(Activity screen, String name, String password) {
        screen.findViewById(R.id.relativelayout_usersmanage_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dlg_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.tv_dlg_userpassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDeviceAccountsAreListedAddedChangedAndDeleted() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_account_configuration).performClick();
        Intent toUsers = nextStarted(menu, MfrmRemoteSettingUsersManageController.class);
        MfrmRemoteSettingUsersManageController screen = launch(MfrmRemoteSettingUsersManageController.class, toUsers);
        ListView list = screen.findViewById(R.id.lv_remotesetting_usersmanage_list);
        waitFor("the device's accounts", () -> users(list).contains("admin"));
        android.view.View admin = list.getAdapter().getView(users(list).indexOf("admin"), null, list);
        assertEquals(app().getString(R.string.device_remotesetting_usermanage_admin),
                ((android.widget.TextView) admin.findViewById(R.id.tv_remotesetting_usermanage_type)).getText().toString());
        // the device's own administrator is not offered for deletion
        assertEquals(android.view.View.INVISIBLE, admin.findViewById(R.id.btn_remotesetting_usermanage_selete).getVisibility());

        ShadowToast.reset();
        addUser(screen, "ADMIN", "x");
        assertEquals(app().getString(R.string.device_remotesetting_add_user_failed), LoginTest.toastText("the duplicate refused"));
        ShadowToast.reset();
        addUser(screen, "  ", "x");
        assertEquals(app().getString(R.string.device_remotesetting_edittext_username), LoginTest.toastText("the empty name refused"));
        ShadowToast.reset();

        String name = "guard" + System.nanoTime() % 100000;
        addUser(screen, name, "pw1");
        waitFor("the account saved", () -> app().getString(R.string.device_remotesetting_save_successed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // a save that the device refuses says so
        LocalDevicesTest.refuse(screen, "setUserMangefd");
        assertEquals(app().getString(R.string.device_remotesetting_save_failed), ShadowToast.getTextOfLatestToast());
        // another after it: the account whose password is changed below is not the last
        ShadowToast.reset();
        addUser(screen, name + "b", "pw1");
        waitFor("the second account saved", () -> app().getString(R.string.device_remotesetting_save_successed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // the device keeps it: a new screen reads it
        MfrmRemoteSettingUsersManageController reread = launch(MfrmRemoteSettingUsersManageController.class, toUsers);
        ListView list2 = reread.findViewById(R.id.lv_remotesetting_usersmanage_list);
        waitFor("the new account read back", () -> users(list2).contains(name));
        // as the ordinary user that the add dialog picks unless told otherwise
        assertEquals(1, ((UserManagementParam) list2.getAdapter().getItem(users(list2).indexOf(name))).getAuth());
        View shownUser = list2.getAdapter().getView(users(list2).indexOf(name), null, list2);
        assertEquals(name, ((android.widget.TextView) shownUser.findViewById(R.id.tv_remotesetting_usermanage_name)).getText().toString());
        assertEquals(app().getString(R.string.device_remotesetting_usermanage_normaluser),
                ((android.widget.TextView) shownUser.findViewById(R.id.tv_remotesetting_usermanage_type)).getText().toString());

        // its password changed (the old one asked first)
        int at = users(list2).indexOf(name);
        UserManagementParam user = (UserManagementParam) list2.getAdapter().getItem(at);
        android.view.View row = list2.getAdapter().getView(at, null, list2);
        ShadowToast.reset();
        row.findViewById(R.id.btn_remotesetting_usermanage_modify_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dlg_presious_userpassword)).setText("pw1");
        ((EditText) dialog.findViewById(R.id.tv_dlg_new_userpassword)).setText("pw2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the password saved", () -> app().getString(R.string.device_remotesetting_save_successed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // the device keeps the new one: a new screen reads it
        ListView changed = launch(MfrmRemoteSettingUsersManageController.class, toUsers)
                .findViewById(R.id.lv_remotesetting_usersmanage_list);
        waitFor("the new password read back", () -> users(changed).contains(name) && "pw2".equals(
                ((UserManagementParam) changed.getAdapter().getItem(users(changed).indexOf(name))).getPassword()));

        // deleted
        row.findViewById(R.id.btn_remotesetting_usermanage_selete).performClick();
        assertTrue(user.isSelect());
        list2.getAdapter().getView(users(list2).indexOf(name + "b"), null, list2).findViewById(R.id.btn_remotesetting_usermanage_selete).performClick();
        ShadowToast.reset();
        reread.findViewById(R.id.imgbtn_usersmanage_top_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the accounts deleted", () -> !users(list2).contains(name) && !users(list2).contains(name + "b"));
        assertTrue(users(list2).contains("admin"));
        MfrmRemoteSettingUsersManageController third = launch(MfrmRemoteSettingUsersManageController.class, toUsers);
        ListView list3 = third.findViewById(R.id.lv_remotesetting_usersmanage_list);
        waitFor("the accounts read again", () -> users(list3).contains("admin"));
        assertFalse(users(list3).contains(name));
    }

    static List<String> ips(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((RemoteSettingNetwork) list.getAdapter().getItem(i)).getIp());
        }
        return out;
    }

    @Test
    public void theNetworkListAndThePortAlarmsAreWrittenAndReadBack() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_network_configuration).performClick();
        Intent toNetwork = nextStarted(menu, MfrmRemoteSettingNetworkConfigurationController.class);
        Activity network = launch(MfrmRemoteSettingNetworkConfigurationController.class, toNetwork);
        ListView list = network.findViewById(R.id.lv_remote_setting_network_list);
        String ip = "10.0.0." + (System.nanoTime() % 250 + 1);
        ShadowToast.reset();
        network.findViewById(R.id.imgbtn_remote_setting_network_configuration_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_remote_setting_network_ip)).setText("10.0.0.300");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_ip), LoginTest.toastText("a bad address refused"));
        network.findViewById(R.id.imgbtn_remote_setting_network_configuration_add).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_remote_setting_network_ip)).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ip, ips(list).get(ips(list).size() - 1));
        ShadowToast.reset();
        network.findViewById(R.id.relativelayout_remote_setting_network_configuration_save).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_save_successed), LoginTest.toastText("saved"));
        Activity again = launch(MfrmRemoteSettingNetworkConfigurationController.class, toNetwork);
        ListView list2 = again.findViewById(R.id.lv_remote_setting_network_list);
        waitFor("the address read back", () -> ips(list2).contains(ip));
        // as the allowed address that the dialog adds unless told otherwise
        assertEquals(app().getString(R.string.remote_setting_network_configuration_allow), ((android.widget.TextView) list2.getAdapter()
                .getView(ips(list2).indexOf(ip), null, list2).findViewById(R.id.txt_network_type)).getText().toString());
        // the address selected and deleted, and the list saved without it
        list2.getAdapter().getView(ips(list2).indexOf(ip), null, list2).findViewById(R.id.imgbtn_network_select).performClick();
        again.findViewById(R.id.imgbtn_remote_setting_network_configuration_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ips(list2).contains(ip));
        ShadowToast.reset();
        again.findViewById(R.id.relativelayout_remote_setting_network_configuration_save).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_save_successed), LoginTest.toastText("saved without it"));
        // a read that the device refuses closes the screen, whose empty list would be saved over the device's
        Activity refused = launch(MfrmRemoteSettingNetworkConfigurationController.class, toNetwork);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(refused, "getNetworkList");
        LocalDevicesTest.refuse(refused, "getNetworkFd");
        assertTrue(refused.isFinishing());
        assertEquals(app().getString(R.string.remote_setting_get_param_failed), ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.rl_port_alarm_configuration).performClick();
        Intent toPorts = nextStarted(menu, MfrmRemoteSettingPortAlarmConfigurationController.class);
        Activity ports = launch(MfrmRemoteSettingPortAlarmConfigurationController.class, toPorts);
        ListView rows = ports.findViewById(R.id.lv_remotesetting_device_port_alarm_list);
        waitFor("the device's four ports", () -> rows.getAdapter().getCount() == 4);
        int first = (Integer) rows.getAdapter().getItem(0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgbtn_remotesetting_port_alarm_enable).performClick();
        waitFor("port 1 switched", () -> (Integer) rows.getAdapter().getItem(0) == 1 - first);
        Activity portsAgain = launch(MfrmRemoteSettingPortAlarmConfigurationController.class, toPorts);
        ListView rows2 = portsAgain.findViewById(R.id.lv_remotesetting_device_port_alarm_list);
        waitFor("port 1 read back", () -> rows2.getAdapter().getCount() == 4 && (Integer) rows2.getAdapter().getItem(0) == 1 - first);
    }

    @Test
    public void aChannelIsRenamedOnTheDeviceAndLocallyAndFlipped() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_channel_configuration).performClick();
        Activity channels = launch(MfrmRemoteSettingChanneiListController.class,
                nextStarted(menu, MfrmRemoteSettingChanneiListController.class));
        ListView rows = channels.findViewById(R.id.lv_remotesetting_channel_list);
        assertEquals(2, rows.getAdapter().getCount());
        // the second channel
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_remotesetting_channellist_item).performClick();
        Intent toChannel = nextStarted(channels, MfrmRemoteSettingChannelConfigurationController.class);
        Activity channel = launch(MfrmRemoteSettingChannelConfigurationController.class, toChannel);

        Host host = (Host) channel.getIntent().getSerializableExtra("Host");
        com.mobile.wiget.business.BusinessController business = com.mobile.wiget.business.BusinessController.getInstance();
        String group = "Gate " + System.nanoTime();
        assertEquals(0, business.addFavoriteGroup(group, business.getHostById(host.getStrId()).getChannels().get(1).getStrId()));
        // the name the device holds, given back at the end
        int logon = LogonController.getInstance().getLogonFd(host.getStrId());
        com.mobile.common.po.ChannelCaption caption = new com.mobile.common.po.ChannelCaption();
        assertEquals(0, business.sdkGetConfig(logon, 2, 9, caption));
        String was = new String(caption.getCaptionByte(), "UTF-8");
        // the logon reads the channels' names from the device 100 ms after the host's information, and saves them
        // (LogonController.setP2PChannelName): a rename that no user could make so soon would be written over
        Thread.sleep(1000);
        channel.findViewById(R.id.rl_modify_channel_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        // a name over the device's 32 bytes is cut to the 32 that fit
        name.setText("Gate cam of the north car park entrance");
        assertEquals("Gate cam of the north car park e", name.getText().toString());
        name.setText("Gate cam");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name shown", () -> "Gate cam".equals(
                ((android.widget.TextView) channel.findViewById(R.id.txt_channel_name)).getText().toString()));
        // another name typed and cancelled changes nothing
        channel.findViewById(R.id.rl_modify_channel_name).performClick();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText("Gate 2");
        cancel();
        assertEquals("Gate cam", text(channel, R.id.txt_channel_name));
        assertEquals("Gate cam", business.getHostById(host.getStrId()).getChannels().get(1).getStrCaption());
        // a favourite group of that channel shows the new name too
        com.mobile.common.vo.FavouriteGroup kept = business.getAllFavoriteGroupEx().get(FavoriteGroupTest.indexOf(group));
        business.deleteFavoriteGroup(kept.getGroupId());
        assertEquals("Gate cam", kept.getChannels().get(0).getStrCaption());
        // the device reads the OSD name back as the logon does (command 9)
        assertEquals(0, business.sdkGetConfig(logon, 2, 9, caption));
        assertEquals("Gate cam", new String(caption.getCaptionByte(), "UTF-8"));

        ShadowToast.reset();
        channel.findViewById(R.id.btn_channel_video_filp).performClick();
        assertEquals(app().getString(R.string.remote_setting_channel_configuration_filp_success), LoginTest.toastText("flipped"));
        // a flip that the device refuses says so
        LocalDevicesTest.refuse(channel, "setVideoFlipfd");
        assertEquals(app().getString(R.string.remote_setting_channel_configuration_filp_fail), ShadowToast.getTextOfLatestToast());
        // the device keeps the flip of that channel (command 4)
        com.mobile.common.po.ConfigVideoFlip flip = new com.mobile.common.po.ConfigVideoFlip();
        assertEquals(0, business.sdkGetConfig(logon, 2, 4, flip));
        assertEquals(2, LocalDevicesTest.field(flip, "flip"));
        // the channel list, gone back to, shows the new name on its row and leaves the other row's
        String other = ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_remotesetting_channellist_itemname)).getText().toString();
        channel.findViewById(R.id.img_remote_setting_channel_configuration_back).performClick();
        shadowOf(channels).receiveResult(toChannel, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        assertEquals("Gate cam", ((android.widget.TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.tv_remotesetting_channellist_itemname)).getText().toString());
        assertEquals(other, ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_remotesetting_channellist_itemname)).getText().toString());
        // the device outlives the class: its channel's name given back for the classes after this one
        channel.findViewById(R.id.rl_modify_channel_name).performClick();
        AlertDialog back = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(back).getView()).setText(was);
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the old name back", () -> was.equals(text(channel, R.id.txt_channel_name)));
    }

    @Test
    public void aDdnsHostsChannelIsNamedOnTheDeviceInGb2312AsTheLogonReadsIt() throws Exception {
        LocalDevicesTest.forget("127.0.0.1");
        Host gate = new Host();
        gate.setStrId(java.util.UUID.randomUUID().toString());
        gate.setStrCaption("Lobby by IP");
        gate.setiConnType(1);
        gate.setAddress("127.0.0.1");
        gate.setiPort(6001);
        gate.setUsername("admin");
        gate.setPassword("admin");
        assertEquals(0, com.mobile.wiget.business.BusinessController.getInstance().addLocalP2PHost(gate));
        MfrmRemoteSettingMenuController menu = settingsMenu(gate);
        menu.findViewById(R.id.rl_channel_configuration).performClick();
        Activity channels = launch(MfrmRemoteSettingChanneiListController.class,
                nextStarted(menu, MfrmRemoteSettingChanneiListController.class));
        ListView rows = channels.findViewById(R.id.lv_remotesetting_channel_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_remotesetting_channellist_item).performClick();
        Activity channel = launch(MfrmRemoteSettingChannelConfigurationController.class,
                nextStarted(channels, MfrmRemoteSettingChannelConfigurationController.class));
        channel.findViewById(R.id.rl_modify_channel_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("\u5927\u95e8");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name shown", () -> "\u5927\u95e8".equals(text(channel, R.id.txt_channel_name)));
        // the device gives the name back as the bytes it was given; the logon reads a DDNS host's as GB2312
        com.mobile.common.po.ChannelCaption caption = new com.mobile.common.po.ChannelCaption();
        assertEquals(0, com.mobile.wiget.business.BusinessController.getInstance()
                .sdkGetConfig(LogonController.getInstance().getLogonFd(gate.getStrId()), 1, 9, caption));
        assertEquals("\u5927\u95e8", new String(caption.getCaptionByte(), "GB2312"));
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the given row of the time picker the parameters screen opens, and hands its answer back. */
    static void pickTime(Activity params, int clickId, int row) throws Exception {
        params.findViewById(clickId).performClick();
        Intent toPicker = nextStarted(params, MfrmSelectTimeActivity.class);
        Activity picker = launch(MfrmSelectTimeActivity.class, toPicker);
        int[] rows = {R.id.txt_select_time_one, R.id.txt_select_time_two, R.id.txt_select_time_three,
                R.id.txt_select_time_four, R.id.txt_select_time_five};
        picker.findViewById(rows[row]).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(params).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aChannelsRecordParametersArePickedSavedAndReadBack() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_record_configuration).performClick();
        Activity record = launch(MfrmRemoteSettingRecordConfigurationController.class,
                nextStarted(menu, MfrmRemoteSettingRecordConfigurationController.class));
        record.findViewById(R.id.rl_parameterconfiguration).performClick();
        Activity channels = launch(MfrmRemoteSettingChanneiListController.class,
                nextStarted(record, MfrmRemoteSettingChanneiListController.class));
        ListView rows = channels.findViewById(R.id.lv_remotesetting_channel_list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.rl_remotesetting_channellist_item).performClick();
        Intent toParams = nextStarted(channels, MfrmRemoteSettingRecordParamConfigurationController.class);
        Activity params = launch(MfrmRemoteSettingRecordParamConfigurationController.class, toParams);
        waitFor("the channel's parameters read", () -> !text(params, R.id.txt_pre_recordtime).isEmpty());

        pickTime(params, R.id.rl_pre_recordtime, 2);
        pickTime(params, R.id.rl_delay_recordtime, 4);
        String pre = text(params, R.id.txt_pre_recordtime), delay = text(params, R.id.txt_delay_recordtime);
        // each picked time on its own row: the pre-record picker's third (3 s), the delay picker's fifth (300 s)
        assertEquals("3s", pre);
        assertEquals("300s", delay);
        ShadowToast.reset();
        params.findViewById(R.id.btn_delay_recordtime_save).performClick();
        assertEquals(app().getString(R.string.mfrmremote_settingprerecord_param_success), LoginTest.toastText("saved"));
        // a save that the device refuses says so
        LocalDevicesTest.refuse(params, "settingRecordParamfd");
        assertEquals(app().getString(R.string.mfrmremote_settingprerecord_param_failed), ShadowToast.getTextOfLatestToast());

        Activity again = launch(MfrmRemoteSettingRecordParamConfigurationController.class, toParams);
        waitFor("the saved times read back", () -> pre.equals(text(again, R.id.txt_pre_recordtime))
                && delay.equals(text(again, R.id.txt_delay_recordtime)));
    }

    /** The switch of the channel's alarm of the given row (0 motion ... 3 intelligent analysis), -1 before it shows */
    static int alarmSwitch(Activity screen, int channel, int row) {
        ExpandableListView list = screen.findViewById(R.id.remotesetting_expandablelistview);
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        if (a == null || a.getGroupCount() <= channel) {
            return -1;
        }
        com.mobile.common.vo.Channel c = (com.mobile.common.vo.Channel) a.getGroup(channel);
        return c.getLists() == null || c.getLists().size() <= row ? -1 : c.getLists().get(row).getEnable();
    }

    @Test
    public void aChannelsAlarmSwitchesAreWrittenAndReadBackApartFromItsPort() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_alarm_configuration).performClick();
        Intent toAlarms = nextStarted(menu, MfrmRemoteSettingAlarmConfigurationController.class);
        Activity alarms = launch(MfrmRemoteSettingAlarmConfigurationController.class, toAlarms);
        // the screen shows default switches until the device's answer
        waitFor("the channels' alarm switches", () -> alarmSwitch(alarms, 1, 3) != -1
                && !alarms.findViewById(R.id.circleProgressBarView).isShown());
        int[] before = new int[4];
        ExpandableListView list = alarms.findViewById(R.id.remotesetting_expandablelistview);
        // every row switched: motion, video loss (an NVR's, not an IP camera's), cover, intelligent analysis
        for (int row = 0; row < 4; row++) {
            before[row] = alarmSwitch(alarms, 1, row);
            list.getExpandableListAdapter().getChildView(1, row, false, null, list).findViewById(R.id.img_child_movealarm).performClick();
            waitFor("the switch sent", () -> !alarms.findViewById(R.id.circleProgressBarView).isShown());
        }
        Activity again = launch(MfrmRemoteSettingAlarmConfigurationController.class, toAlarms);
        waitFor("the switches read back", () -> alarmSwitch(again, 1, 3) != -1 && !again.findViewById(R.id.circleProgressBarView).isShown());
        ExpandableListView shownList = again.findViewById(R.id.remotesetting_expandablelistview);
        int[] labels = {R.string.remote_setting_alarm_enable_type_move, R.string.remote_setting_alarm_enable_type_lose,
                R.string.remote_setting_alarm_enable_type_cover, R.string.remote_setting_alarm_enable_type_smart};
        for (int row = 0; row < 4; row++) {
            assertEquals("row " + row, 1 - before[row], alarmSwitch(again, 1, row));
            View shownRow = shownList.getExpandableListAdapter().getChildView(1, row, false, null, shownList);
            assertEquals(alarmSwitch(again, 1, row) == 1 ? R.drawable.turn_on : R.drawable.turn_off, shown(shownRow.findViewById(R.id.img_child_movealarm)));
            assertEquals(app().getString(labels[row]), ((android.widget.TextView) shownRow.findViewById(R.id.txt_child_movealarm)).getText().toString());
        }
        assertEquals(alarmSwitch(alarms, 0, 0), alarmSwitch(again, 0, 0));
        // a switch that the device refuses goes back
        LocalDevicesTest.refuse(alarms, "setSmartAlarmEnabledfd");
        assertEquals(before[3], alarmSwitch(alarms, 1, 3));
        assertEquals(app().getString(R.string.remote_setting_alarm_configuation_setsmartanalyzealarmfail), ShadowToast.getTextOfLatestToast());
        // each channel's group row carries its name
        View group = shownList.getExpandableListAdapter().getGroupView(1, false, null, shownList);
        assertEquals(((com.mobile.common.vo.Channel) shownList.getExpandableListAdapter().getGroup(1)).getStrCaption(),
                ((android.widget.TextView) group.findViewById(R.id.tv_group_text)).getText().toString());
        // a read that the device refuses closes the screen, whose default switches say nothing of the device's
        LocalDevicesTest.refuse(again, "getChannelConfigFd");
        assertTrue(again.isFinishing());
        assertEquals(app().getString(R.string.remote_setting_alarm_configuation_fail), ShadowToast.getTextOfLatestToast());

        // the alarm-in port of that number is a switch of its own: as the device keeps it
        menu.findViewById(R.id.rl_port_alarm_configuration).performClick();
        Activity ports = launch(MfrmRemoteSettingPortAlarmConfigurationController.class,
                nextStarted(menu, MfrmRemoteSettingPortAlarmConfigurationController.class));
        ListView rows = ports.findViewById(R.id.lv_remotesetting_device_port_alarm_list);
        waitFor("port 2 read", () -> rows.getAdapter().getCount() == 4 && (Integer) rows.getAdapter().getItem(1) == 1);
    }

    /** The configuration the device keeps under a command, as the device sees it. */
    static org.json.JSONObject onDevice(Activity screen, int channel, int cmd) throws Exception {
        Host host = (Host) screen.getIntent().getSerializableExtra("Host");
        return new org.json.JSONObject(com.mobile.jni.BusinessJNIAPI.GetInstance().buss_sdk_get_config(
                LogonController.getInstance().getLogonFd(host.getStrId()), channel, cmd));
    }

    @Test
    public void thePhonesTimeAndAPickedTimeZoneAreSentAndTheDeviceSelfTestsAndRestarts() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_system_configuration).performClick();
        Activity system = launch(MfrmRemoteSettingSystemConfigurationController.class,
                nextStarted(menu, MfrmRemoteSettingSystemConfigurationController.class));
        system.findViewById(R.id.rl_remote_setting_time_zone).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
        assertEquals(app().getResources().getStringArray(R.array.remote_setting_time_zone_list)[20],
                text(system, R.id.txt_remote_setting_time_zone));
        ShadowToast.reset();
        system.findViewById(R.id.rl_remote_setting_synchronize_time_zone).performClick();
        assertEquals(app().getString(R.string.remote_setting_system_configuration_synchronize_successed), LoginTest.toastText("zone sent"));
        org.json.JSONObject zone = onDevice(system, 0, 10);
        assertEquals(2, zone.getInt("type"));
        assertEquals(8, zone.getInt("timeZone"));

        ShadowToast.reset();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        system.findViewById(R.id.rl_remote_setting_synchronize_time).performClick();
        LoginTest.toastText("time sent");
        org.json.JSONObject time = onDevice(system, 0, 10);
        assertEquals(1, time.getInt("type"));
        assertTrue(time.getString("time").startsWith(today));
        assertTrue(text(system, R.id.txt_remote_setting_system_time).startsWith(today));

        int[] rows = {R.id.rl_remote_setting_self_test, R.id.rl_remote_setting_restart};
        int[] done = {R.string.remote_setting_system_configuration_selftest_successed,
                R.string.remote_setting_system_configuration_restart_successed};
        for (int i = 0; i < 2; i++) {
            // asked first and cancelled: nothing is sent
            String was = onDevice(system, 0, 11).toString();
            system.findViewById(rows[i]).performClick();
            cancel();
            assertEquals(was, onDevice(system, 0, 11).toString());
            ShadowToast.reset();
            system.findViewById(rows[i]).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(app().getString(done[i]), LoginTest.toastText("control " + (i + 1)));
            assertEquals(i + 1, onDevice(system, 0, 11).getInt("control"));
        }
    }

    /** Starts a picker of the schedule screen from the given row, lets it act and hands its answer back. */
    static void pick(Activity schedule, int rowId, Class<? extends Activity> picker,
                     java.util.function.Consumer<Activity> act) throws Exception {
        schedule.findViewById(rowId).performClick();
        Intent to = nextStarted(schedule, picker);
        Activity p = launch(picker, to);
        act.accept(p);
        assertTrue(p.isFinishing());
        shadowOf(schedule).receiveResult(to, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    static void setTime(Activity schedule, int id, int hour) {
        schedule.findViewById(id).performClick();
        android.app.TimePickerDialog d = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateTime(hour, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aDaysRecordScheduleIsCopiedToAnotherDayAndSaved() throws Exception {
        MfrmRemoteSettingMenuController menu = settingsMenu();
        menu.findViewById(R.id.rl_record_configuration).performClick();
        Activity record = launch(MfrmRemoteSettingRecordConfigurationController.class,
                nextStarted(menu, MfrmRemoteSettingRecordConfigurationController.class));
        record.findViewById(R.id.rl_modeconfiguration).performClick();
        Activity channels = launch(MfrmRemoteSettingChanneiListController.class,
                nextStarted(record, MfrmRemoteSettingChanneiListController.class));
        ListView rows = channels.findViewById(R.id.lv_remotesetting_channel_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_remotesetting_channellist_item).performClick();
        Intent toSchedule = nextStarted(channels, MfrmRemoteSettingRecordModeConfigurationController.class);
        Activity schedule = launch(MfrmRemoteSettingRecordModeConfigurationController.class, toSchedule);
        waitFor("the schedule read", () -> !schedule.findViewById(R.id.circleProgressBarView).isShown());

        pick(schedule, R.id.ll_remote_setting_record_mode_configration_week, MfrmRemoteSettingRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_remote_setting_record_mode_tuesday).performClick());
        assertEquals(app().getString(R.string.remote_setting_record_mode_configration_week_tuesday),
                text(schedule, R.id.txt_remote_setting_record_mode_configration_week));
        // a period 08:00-18:00 on Tuesday, copied to Friday
        ShadowToast.reset();
        schedule.findViewById(R.id.txt_remote_setting_record_mode_configration_date_one_chose_start).performClick();
        assertEquals(app().getString(R.string.remote_setting_record_mode_plese_open_time_enable), LoginTest.toastText("a closed period"));
        schedule.findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_one_chose_end_enable).performClick();
        setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start, 8);
        setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_end, 18);
        assertEquals("08:00", text(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start));
        pick(schedule, R.id.ll_remote_setting_record_mode_configration_copy, MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class, p -> {
            p.findViewById(R.id.rl_remote_setting_record_mode_copyto_friday).performClick();
            p.findViewById(R.id.txt_remote_setting_record_mode_configration_copy_tittle).performClick();
        });
        assertEquals(app().getString(R.string.remote_setting_record_mode_configration_week_friday),
                text(schedule, R.id.txt_remote_setting_record_mode_copyto));
        pick(schedule, R.id.ll_remote_setting_record_mode_configration_storage_time, MdlgRemoteSettingRecordModeStorageTime.class, p -> {
            ListView days = p.findViewById(R.id.lv_remote_setting_record_mode_strage_time);
            days.performItemClick(null, 2, 2);
        });
        assertEquals("7", text(schedule, R.id.txt_remote_setting_record_mode_configration_storage_time));
        // Saturday's own period, 10:00-12:00
        pick(schedule, R.id.ll_remote_setting_record_mode_configration_week, MfrmRemoteSettingRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_remote_setting_record_mode_saturday).performClick());
        schedule.findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_one_chose_end_enable).performClick();
        setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start, 10);
        setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_end, 12);

        ShadowToast.reset();
        schedule.findViewById(R.id.ll_remote_setting_record_mode_configration_save).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_save_successed), LoginTest.toastText("saved"));
        assertEquals(7, onDevice(schedule, 1, 33).getInt("storage_time"));
        // a save that the device refuses says so
        LocalDevicesTest.refuse(schedule, "saveRecordModefd");
        assertEquals(app().getString(R.string.remote_setting_network_configuration_save_failed), ShadowToast.getTextOfLatestToast());
        org.json.JSONArray week = onDevice(schedule, 1, 33).getJSONArray("time_record");
        for (int day : new int[]{1, 4}) {
            org.json.JSONObject rule = week.getJSONObject(day).getJSONArray("rec_rule").getJSONObject(0);
            assertEquals(1, rule.getInt("enable"));
            assertEquals(8 * 3600, rule.getInt("start_time"));
            assertEquals(18 * 3600, rule.getInt("end_time"));
        }
        assertEquals(0, week.getJSONObject(0).getJSONArray("rec_rule").getJSONObject(0).getInt("enable"));
        assertEquals(10 * 3600, week.getJSONObject(5).getJSONArray("rec_rule").getJSONObject(0).getInt("start_time"));
        // a new screen reads the saved week back: Friday's period as it was copied
        Activity reopened = launch(MfrmRemoteSettingRecordModeConfigurationController.class, toSchedule);
        waitFor("the schedule read again", () -> !reopened.findViewById(R.id.circleProgressBarView).isShown());
        assertEquals("7", text(reopened, R.id.txt_remote_setting_record_mode_configration_storage_time));
        pick(reopened, R.id.ll_remote_setting_record_mode_configration_week, MfrmRemoteSettingRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_remote_setting_record_mode_friday).performClick());
        assertEquals("08:00", text(reopened, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start));
        assertEquals("18:00", text(reopened, R.id.txt_remote_setting_record_mode_configration_date_one_chose_end));
        // and Monday's period, never opened, still closed
        pick(reopened, R.id.ll_remote_setting_record_mode_configration_week, MfrmRemoteSettingRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_remote_setting_record_mode_monday).performClick());
        assertEquals(R.drawable.turn_off, shown(reopened, R.id.imgbtn_remote_setting_record_mode_configration_date_one_chose_end_enable));
    }
}
