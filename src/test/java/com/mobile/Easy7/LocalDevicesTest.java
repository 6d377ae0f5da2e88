package com.mobile.Easy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.device.MfrmAddDeviceController;
import com.mobile.widget.easy7.device.device.MfrmDeviceDetailsController;
import com.mobile.widget.easy7.device.device.MfrmDeviceManageController;
import com.mobile.widget.easy7.device.device.MfrmModifyDeviceController;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's own P2P/DDNS devices: the logon manager, device management, adding, editing, cloud storage. */
public class LocalDevicesTest extends AppTestBase {

    /** A P2P host of the platform stand-in's network (NVR Lobby = 1, IPC Parking = 2) kept in the database. */
    static Host storeP2PHost(String caption, String productId, String password) {
        forget(productId);
        Host host = new Host();
        host.setStrId(UUID.randomUUID().toString());
        host.setStrCaption(caption);
        host.setStrProductId(productId);
        host.setiConnType(0);
        host.setUsername("admin");
        host.setPassword(password);
        host.setChannels(new ArrayList<Channel>());
        assertEquals(0, BusinessController.getInstance().addLocalP2PHost(host));
        return host;
    }

    /** The database outlives a test: a host of this product id kept by an earlier one goes first. */
    static void forget(String productId) {
        for (Host old : BusinessController.getInstance().getAllHosts()) {
            if (productId.equals(old.getStrProductId()) || productId.equals(old.getAddress())) {
                BusinessJNIAPI.GetInstance().buss_db_delete_host(old.getStrId());
            }
        }
    }

    static boolean online(Host host) {
        return LogonController.getInstance().getLogonFd(host.getStrId()) != -1;
    }

    static MfrmDeviceManageController deviceManagement(MainFrameActivity main) {
        MainFrameTest.menu(main).getView().findViewById(com.mobile.Easy7.R.id.relativelay_devicemanage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MfrmDeviceManageController) MainFrameActivity.contentFragment;
    }

    @Test
    public void theLogonManagerLogsOnEachStoredHostOrMarksAWrongPassword() throws Exception {
        Host lobby = storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        Host parking = storeP2PHost("Parking IPC", "1000000000000000000002", "wrong");
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the lobby host online", () -> online(lobby));
        waitFor("the parking host's wrong password", () -> LogonController.getInstance().isPwdError(parking.getStrId()));
        assertFalse(online(parking));
        // channels from the device's information (two), named by the device
        waitFor("the channels", () -> LogonController.getInstance().getHostById(lobby.getStrId()).getChannels().size() == 2);
        waitFor("the channel names saved", () -> BusinessController.getInstance().getHostById(lobby.getStrId())
                .getChannels().get(1).getStrCaption().equals("Camera 2"));

        MfrmDeviceManageController manage = deviceManagement(main);
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        waitFor("the two hosts listed", () -> rows.getAdapter() != null && captions(rows).contains("Lobby NVR")
                && captions(rows).contains("Parking IPC"));
        // the online host's row, once the list has its state, shows the still online picture
        int at = captions(rows).indexOf("Lobby NVR");
        waitFor("the lobby's state listed", () -> ((Host) rows.getAdapter().getItem(at)).getIsOnline() == 1);
        assertEquals(R.drawable.device_online4, shadowOf(rows.getAdapter().getView(at, null, rows)
                .findViewById(R.id.imgbtn_device_status).getBackground()).getCreatedFromResId());
        // the platform offers the lobby newer firmware: its row, listed again, carries the update mark; the other's not
        waitFor("the lobby's firmware checked", () -> !LogonController.getInstance().getHostById(lobby.getStrId()).isLatestVersion());
        manage.onResume();
        waitFor("the update mark", () -> rows.getAdapter().getView(captions(rows).indexOf("Lobby NVR"), null, rows)
                .findViewById(R.id.img_device_info_update_flag).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getAdapter().getView(captions(rows).indexOf("Parking IPC"), null, rows)
                .findViewById(R.id.img_device_info_update_flag).getVisibility());
    }

    static void fill(Activity add, String address, String caption, String user, String password) {
        ((EditText) add.findViewById(R.id.edittxt_device_add_productid)).setText(address);
        ((EditText) add.findViewById(R.id.edittxt_device_add_caption)).setText(caption);
        ((EditText) add.findViewById(R.id.edittxt_device_add_username)).setText(user);
        ((EditText) add.findViewById(R.id.edittxt_device_add_password)).setText(password);
        add.findViewById(R.id.btn_deviceadd_save).performClick();
    }

    static Host stored(String productIdOrAddress) {
        for (Host h : BusinessController.getInstance().getAllHosts()) {
            if (productIdOrAddress.equals(h.getStrProductId()) || productIdOrAddress.equals(h.getAddress())) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void devicesAreAddedByIdOrAddressRefusingBadInputThenLoggedOnListedAndDeleted() throws Exception {
        forget("1000000000000000000002");
        forget("127.0.0.1");
        MainFrameActivity main = MainFrameTest.mainFrame();
        MfrmDeviceManageController manage = deviceManagement(main);
        manage.getView().findViewById(R.id.imgbtn_add_device).performClick();
        Intent toAdd = nextStarted(main, MfrmAddDeviceController.class);
        MfrmAddDeviceController add = launch(MfrmAddDeviceController.class, toAdd);

        ShadowToast.reset();
        fill(add, "", "Gate", "admin", "admin");
        assertEquals(app().getString(R.string.device_input_can_not_be_empty), LoginTest.toastText("empty refused"));
        ShadowToast.reset();
        fill(add, "12345", "Gate", "admin", "admin");
        assertEquals(app().getString(R.string.device_address_input_is_error), LoginTest.toastText("a bad id refused"));
        for (String badPort : new String[] {"127.0.0.1:70000", "127.0.0.1:0"}) {
            ShadowToast.reset();
            fill(add, badPort, "Gate", "admin", "admin");
            assertEquals(app().getString(R.string.device_address_input_is_error), LoginTest.toastText("a bad port refused"));
        }
        ShadowToast.reset();
        fill(add, "1000000000000000000002", "Gate", "ad min", "admin");
        assertEquals(app().getString(R.string.device_remotesetting_edittext_username), LoginTest.toastText("a bad user name refused"));
        assertFalse(add.isFinishing());

        // by P2P id
        fill(add, "1000000000000000000002", "Parking", "admin", "admin");
        assertTrue(add.isFinishing());
        assertEquals(10, shadowOf(add).getResultCode());
        assertEquals("Parking", stored("1000000000000000000002").getStrCaption());

        // by address and port: the lobby NVR
        MfrmAddDeviceController byAddress = launch(MfrmAddDeviceController.class, toAdd);
        fill(byAddress, "127.0.0.1:6001", "Lobby by IP", "admin", "admin");
        waitFor("the address saved", byAddress::isFinishing);
        Host lobby = stored("127.0.0.1");
        assertEquals(6001, lobby.getiPort());
        // the same address again is refused
        MfrmAddDeviceController twice = launch(MfrmAddDeviceController.class, toAdd);
        ShadowToast.reset();
        fill(twice, "127.0.0.1:6001", "Lobby twice", "admin", "admin");
        assertEquals(app().getString(R.string.device_ip_is_already_exist), LoginTest.toastText("the address already there"));
        assertFalse(twice.isFinishing());
        // the manager takes the result: both are logged on, and listed
        manage.onActivityResult(1, shadowOf(byAddress).getResultCode(), null);
        waitFor("the lobby by address online", () -> online(lobby));
        waitFor("the parking IPC online", () -> online(stored("1000000000000000000002")));
        manage.onResume();
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        waitFor("both listed", () -> captions(rows).contains("Lobby by IP") && captions(rows).contains("Parking"));
        // the address's row shows its name, and its address with the port
        View byIp = rows.getAdapter().getView(captions(rows).indexOf("Lobby by IP"), null, rows);
        assertEquals(app().getString(R.string.device_name) + ":Lobby by IP",
                ((android.widget.TextView) byIp.findViewById(R.id.txt_device_name)).getText().toString());
        assertEquals(app().getString(R.string.device_ip_name) + ":127.0.0.1:6001",
                ((android.widget.TextView) byIp.findViewById(R.id.txt_device_product_id)).getText().toString());
        // a P2P row shows its id
        assertEquals(app().getString(R.string.device_product_id) + ":1000000000000000000002", ((android.widget.TextView) rows.getAdapter()
                .getView(captions(rows).indexOf("Parking"), null, rows).findViewById(R.id.txt_device_product_id)).getText().toString());
        // an address's details show its kernel version, though not its id, time switch or upgrade row
        rows.getAdapter().getView(captions(rows).indexOf("Lobby by IP"), null, rows).findViewById(R.id.imgbtn_device_info).performClick();
        Activity details = launch(MfrmDeviceDetailsController.class, nextStarted(manage.getActivity(), MfrmDeviceDetailsController.class));
        android.widget.TextView version = details.findViewById(R.id.txt_device_version);
        assertFalse(details.findViewById(R.id.rl_device_checknewversion).isShown());
        assertTrue(version.isShown());
        assertEquals(LogonController.getInstance().getHostById(lobby.getStrId()).getStrKernelVersion(), version.getText().toString());

        // the question cancelled on the other row: that host stays
        rows.getAdapter().getView(captions(rows).indexOf("Parking"), null, rows).findViewById(R.id.imgbtn_device_delete).performClick();
        cancel();
        // deleted from its row, after the question
        int at = captions(rows).indexOf("Lobby by IP");
        View row = rows.getAdapter().getView(at, null, rows);
        row.findViewById(R.id.imgbtn_device_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the row gone", () -> !captions(rows).contains("Lobby by IP"));
        assertNull(stored("127.0.0.1"));
        assertTrue(captions(rows).contains("Parking"));
        waitFor("its logon dropped", () -> !online(lobby));
        // a delete that fails says so
        refuse(manage, "deleteDialogfd");
        assertEquals(app().getString(R.string.device_delete_failed), ShadowToast.getTextOfLatestToast());
    }

    static List<String> captions(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            out.add(((Host) rows.getAdapter().getItem(i)).getStrCaption());
        }
        return out;
    }

    @Test
    public void aWrongPasswordCorrectedOnTheEditScreenLogsTheHostOnAndItsDetailsOpen() throws Exception {
        Host parking = storeP2PHost("Parking IPC", "1000000000000000000002", "wrong");
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the wrong password marked", () -> LogonController.getInstance().isPwdError(parking.getStrId()));
        MfrmDeviceManageController manage = deviceManagement(main);
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        waitFor("the host listed", () -> captions(rows).contains("Parking IPC"));
        View row = rows.getAdapter().getView(captions(rows).indexOf("Parking IPC"), null, rows);
        assertEquals(R.drawable.logon_pwd_error, shadowOf(row.findViewById(R.id.imgbtn_device_status).getBackground()).getCreatedFromResId());
        // the details need a logon
        ShadowToast.reset();
        row.findViewById(R.id.imgbtn_device_info).performClick();
        assertEquals(app().getString(R.string.device_detail_cannot_get_info), LoginTest.toastText("no details offline"));

        row.findViewById(R.id.imgbtn_device_edit).performClick();
        MfrmModifyDeviceController edit = launch(MfrmModifyDeviceController.class, nextStarted(main, MfrmModifyDeviceController.class));
        ShadowToast.reset();
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_productid)).setText("12345");
        edit.findViewById(R.id.imgbtn_save).performClick();
        assertEquals(app().getString(R.string.device_address_input_is_error), LoginTest.toastText("a bad address refused"));
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_productid)).setText("1000000000000000000002");
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_caption)).setText("Parking gate");
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_password)).setText("admin");
        edit.findViewById(R.id.imgbtn_save).performClick();
        // closed by the device's reply
        waitFor("the edit saved", edit::isFinishing);
        assertEquals("Parking gate", BusinessController.getInstance().getHostById(parking.getStrId()).getStrCaption());
        manage.onActivityResult(2, shadowOf(edit).getResultCode(), null);
        waitFor("the host online with the new password", () -> online(parking));
        assertFalse(LogonController.getInstance().isPwdError(parking.getStrId()));

        manage.onResume();
        waitFor("the new name listed", () -> captions(rows).contains("Parking gate"));
        rows.getAdapter().getView(captions(rows).indexOf("Parking gate"), null, rows).findViewById(R.id.imgbtn_device_info).performClick();
        launch(MfrmDeviceDetailsController.class, nextStarted(main, MfrmDeviceDetailsController.class));
    }

    @Test
    public void anEditToTheAddressOfAnotherHostIsRefusedAndTheScreenStays() throws Exception {
        forget("127.0.0.1");
        Host yard = null;
        for (int port : new int[]{37001, 37002}) {
            yard = new Host();
            yard.setStrId(UUID.randomUUID().toString());
            yard.setStrCaption("Yard " + port);
            yard.setAddress("127.0.0.1");
            yard.setiPort(port);
            yard.setiConnType(1);
            yard.setUsername("admin");
            yard.setPassword("admin");
            yard.setChannels(new ArrayList<Channel>());
            assertEquals(0, BusinessController.getInstance().addLocalP2PHost(yard));
        }
        MfrmModifyDeviceController edit = launch(MfrmModifyDeviceController.class,
                new Intent(app(), MfrmModifyDeviceController.class).putExtra("Host", yard));
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_productid)).setText("127.0.0.1:37001");
        ShadowToast.reset();
        edit.findViewById(R.id.imgbtn_save).performClick();
        assertEquals(app().getString(R.string.device_deviceAddress_exist), LoginTest.toastText("the address taken"));
        assertFalse(edit.isFinishing());
        assertEquals(37002, BusinessController.getInstance().getHostById(yard.getStrId()).getiPort());
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLanSearchAndAQrCodeFillTheAddForm() throws Exception {
        forget("1000000000000000000001");
        MainFrameActivity main = MainFrameTest.mainFrame();
        deviceManagement(main).getView().findViewById(R.id.imgbtn_add_device).performClick();
        MfrmAddDeviceController add = launch(MfrmAddDeviceController.class, nextStarted(main, MfrmAddDeviceController.class));

        add.findViewById(R.id.device_device_arrow_down).performClick();
        // the drop-down list of what the search found (a popup under the id field)
        Object popup = field(add.findViewById(R.id.device_device_mfrmadddeviceview), "deviceSearchListView");
        ListView found = (ListView) field(popup, "listView");
        waitFor("the LAN's two devices", () -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        found.performItemClick(null, 0, 0);
        assertEquals("1000000000000000000001", text(add, R.id.edittxt_device_add_productid));
        assertEquals("1000000000000000000001", text(add, R.id.edittxt_device_add_caption));

        // the scanner's answer: the text a device's QR image holds
        add.findViewById(R.id.imgbtn_qrcode).performClick();
        Intent toScan = nextStarted(add, com.mobile.widget.easy7.device.device.MfrmQRCode.class);
        shadowOf(add).receiveResult(toScan, Activity.RESULT_OK, new Intent().putExtra("Code",
                "{\"address\":\"1000000000000000000001\",\"caption\":\"Lobby QR\",\"username\":\"admin\",\"channelCount\":2}"));
        assertEquals("Lobby QR", text(add, R.id.edittxt_device_add_caption));
        ((EditText) add.findViewById(R.id.edittxt_device_add_password)).setText("admin");
        add.findViewById(R.id.btn_deviceadd_save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(2, stored("1000000000000000000001").getiChannelCount());
    }

    @Test
    public void theDevicesOfADeviceAccountAreSyncedFromTheAddScreen() throws Exception {
        forget("1000000000000000000001");
        forget("1000000000000000000002");
        MainFrameActivity main = MainFrameTest.mainFrame();
        MfrmDeviceManageController manage = deviceManagement(main);
        manage.getView().findViewById(R.id.imgbtn_add_device).performClick();
        MfrmAddDeviceController add = launch(MfrmAddDeviceController.class, nextStarted(main, MfrmAddDeviceController.class));
        add.findViewById(R.id.imgbtn_sync).performClick();
        Intent toSync = nextStarted(add, com.mobile.widget.easy7.device.device.MfrmDeviceSyncController.class);
        Activity sync = launch(com.mobile.widget.easy7.device.device.MfrmDeviceSyncController.class, toSync);

        ShadowToast.reset();
        ((EditText) sync.findViewById(R.id.edit_device_number)).setText("18600000001");
        ((EditText) sync.findViewById(R.id.edit_device_password)).setText("wrong");
        sync.findViewById(R.id.btn_sync).performClick();
        // a spinner while the account is asked, gone with its refusal
        View loading = sync.findViewById(R.id.circleProgressBarView_device_sync);
        assertTrue(loading.isShown());
        assertEquals(app().getString(R.string.device_sync_loginfail), LoginTest.toastText("a wrong account refused"));
        assertFalse(loading.isShown());
        assertFalse(sync.isFinishing());
        assertNull(stored("1000000000000000000001"));

        ((EditText) sync.findViewById(R.id.edit_device_password)).setText("sync123");
        sync.findViewById(R.id.btn_sync).performClick();
        picture(sync, "device-sync");
        waitFor("the sync done", sync::isFinishing);
        assertEquals("NVR Lobby", stored("1000000000000000000001").getStrCaption());
        assertEquals(1, stored("1000000000000000000002").getiChannelCount());
        // the add screen hands the success on to the manager, which logs the new hosts on
        shadowOf(add).receiveResult(toSync, shadowOf(sync).getResultCode(), null);
        assertTrue(add.isFinishing());
        manage.onActivityResult(1, shadowOf(add).getResultCode(), null);
        waitFor("a synced host online", () -> online(stored("1000000000000000000001")));
        // a synced device typed in again by its id is refused as one already there
        manage.getView().findViewById(R.id.imgbtn_add_device).performClick();
        MfrmAddDeviceController again = launch(MfrmAddDeviceController.class, nextStarted(main, MfrmAddDeviceController.class));
        ShadowToast.reset();
        fill(again, "1000000000000000000002", "Parking again", "admin", "admin");
        assertEquals(app().getString(R.string.device_is_already_exist), LoginTest.toastText("the device already there"));
        // the manager's own sync button opens the same screen
        manage.getView().findViewById(R.id.btn_device_synchronization).performClick();
        nextStarted(main, com.mobile.widget.easy7.device.device.MfrmDeviceSyncController.class);
    }

    static View row(MfrmDeviceManageController manage, String caption) throws Exception {
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        waitFor("the host listed", () -> captions(rows).contains(caption));
        return rows.getAdapter().getView(captions(rows).indexOf(caption), null, rows);
    }

    static int background(Activity a, int id) {
        android.graphics.drawable.Drawable d = a.findViewById(id).getBackground();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void theDetailsSwitchTheAutomaticTimeSyncAndStartAFirmwareUpgrade() throws Exception {
        Host lobby = storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the lobby host online", () -> online(lobby));
        row(deviceManagement(main), "Lobby NVR").findViewById(R.id.imgbtn_device_info).performClick();
        Intent toDetails = nextStarted(main, MfrmDeviceDetailsController.class);
        Activity details = launch(MfrmDeviceDetailsController.class, toDetails);
        int before = RemoteSettingsTest.onDevice(details, 0, 7).getInt("enabled") == 1 ? R.drawable.turn_on : R.drawable.turn_off;
        int after = before == R.drawable.turn_on ? R.drawable.turn_off : R.drawable.turn_on;
        waitFor("the switch read", () -> background(details, R.id.imgbtn_device_autotime) == before);
        details.findViewById(R.id.imgbtn_device_autotime).performClick();
        waitFor("the switch set", () -> background(details, R.id.imgbtn_device_autotime) == after);
        // a switch that the device refuses stays as it was
        ShadowToast.reset();
        refuse(details, "setDvrTimeEnabledfd");
        assertEquals(after, background(details, R.id.imgbtn_device_autotime));
        assertEquals(app().getString(R.string.device_set_auto_time_fail), ShadowToast.getTextOfLatestToast());
        Activity again = launch(MfrmDeviceDetailsController.class, toDetails);
        waitFor("the switch read back", () -> background(again, R.id.imgbtn_device_autotime) == after);

        // the platform offers newer firmware: its versions shown, the upgrade sent and recorded
        String found = app().getString(R.string.device_detail_found_new_version);
        waitFor("the new version found", () -> found.equals(
                ((android.widget.TextView) again.findViewById(R.id.txt_device_isnewversion)).getText().toString()));
        // the device's own firmware and its connection shown
        assertEquals("V1.0.20161215", ((android.widget.TextView) again.findViewById(R.id.txt_device_version)).getText().toString());
        assertEquals("P2P", ((android.widget.TextView) again.findViewById(R.id.txt_device_typename)).getText().toString());
        // under its name and id
        assertEquals("Lobby NVR", ((android.widget.TextView) again.findViewById(R.id.txt_device_name)).getText().toString());
        assertEquals("1000000000000000000001", ((android.widget.TextView) again.findViewById(R.id.txt_device_id)).getText().toString());
        again.findViewById(R.id.rl_device_checknewversion).performClick();
        Activity version = launch(com.mobile.widget.easy7.device.device.MfrmDeviceVersionController.class,
                nextStarted(again, com.mobile.widget.easy7.device.device.MfrmDeviceVersionController.class));
        waitFor("the versions shown", () -> "V1.2.20170601".equals(
                ((android.widget.TextView) version.findViewById(R.id.txt_device_new_core_number)).getText().toString()));
        picture(version, "device-version");
        assertEquals("V1.0.20161215", ((android.widget.TextView) version.findViewById(R.id.txt_device_core_version_number)).getText().toString());
        assertEquals("WG1.0.20161215", ((android.widget.TextView) version.findViewById(R.id.txt_device_plugins_version_number)).getText().toString());
        assertEquals("Faster playback\nNew alarm types", ((android.widget.TextView) version.findViewById(R.id.txt_device_new_plugins_info)).getText().toString());
        // the question cancelled: no upgrade is sent
        version.findViewById(R.id.btn_version_update).performClick();
        cancel();
        assertFalse(version.findViewById(R.id.circleProgressBarView_device_version).isShown());
        ShadowToast.reset();
        version.findViewById(R.id.btn_version_update).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app().getString(R.string.device_update_start), LoginTest.toastText("the upgrade started"));
        assertTrue(version.isFinishing());
        assertEquals("V1.2.20170601", RemoteSettingsTest.onDevice(version, 0, 12).getString("version"));
        assertEquals("WG1.1.20170601", com.mobile.platformstub.LocalDeviceApi.upgradedVersion(lobby.getStrId()).get("wg_version").getAsString());
        assertEquals("V1.2.20170601", com.mobile.platformstub.LocalDeviceApi.upgradedVersion(lobby.getStrId()).get("version").getAsString());
    }

    @Test
    public void aDevicesQrImageHoldsItsIdAndIsShared() throws Exception {
        storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        MainFrameActivity main = MainFrameTest.mainFrame();
        View qr = row(deviceManagement(main), "Lobby NVR").findViewById(R.id.imgview_device_ercode);
        String path = (String) qr.getTag(R.id.device_manager_adapter_2);
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeFile(path);
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, pixels)))).getText();
        org.json.JSONObject held = new org.json.JSONObject(text);
        assertEquals("1000000000000000000001", held.getString("address"));
        assertEquals("Lobby NVR", held.getString("caption"));
        assertEquals("admin", held.getString("username"));

        // a long press offers the image to other applications
        qr.performLongClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.mobile.widget.easy7.device.device.MDlgShareToOtherApplicationView);
        share.findViewById(R.id.txt_share_other).performClick();
        Intent chooser = waitFor("the chooser", () -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri image2 = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new java.io.File(path).getName(), image2.getLastPathSegment());
    }

    @Test
    public void aDevicesCloudRecordScheduleIsPickedSavedAndReadBackApartFromItsOwn() throws Exception {
        Host lobby = storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        MainFrameActivity main = MainFrameTest.mainFrame();
        waitFor("the channels saved", () -> BusinessController.getInstance().getHostById(lobby.getStrId()).getChannels().size() == 2);
        MfrmDeviceManageController manage = deviceManagement(main);
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        row(manage, "Lobby NVR");
        int at = captions(rows).indexOf("Lobby NVR");
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        Activity cloud = launch(com.mobile.widget.easy7.cloud.cloud.MfrmCloudManageController.class,
                nextStarted(main, com.mobile.widget.easy7.cloud.cloud.MfrmCloudManageController.class));
        ListView channels = cloud.findViewById(R.id.lv_cloud_channel_list);
        assertEquals(2, channels.getAdapter().getCount());
        channels.performItemClick(null, 1, 1);
        Intent toSchedule = nextStarted(cloud, com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigurationController.class);
        Activity schedule = launch(com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigurationController.class, toSchedule);
        waitFor("the schedule read", () -> !schedule.findViewById(R.id.circleProgressBarView).isShown());

        // Wednesday 09:00-17:00, copied to Saturday, kept 15 days
        RemoteSettingsTest.pick(schedule, R.id.ll_remote_setting_record_mode_configration_week,
                com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_cloud_record_mode_wednesday).performClick());
        schedule.findViewById(R.id.imgbtn_remote_setting_record_mode_configration_date_one_chose_end_enable).performClick();
        RemoteSettingsTest.setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start, 9);
        RemoteSettingsTest.setTime(schedule, R.id.txt_remote_setting_record_mode_configration_date_one_chose_end, 17);
        RemoteSettingsTest.pick(schedule, R.id.ll_remote_setting_record_mode_configration_copy,
                com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigrationCopyToSelect.class, p -> {
                    p.findViewById(R.id.ll_cloud_record_mode_copyto_saturday).performClick();
                    p.findViewById(R.id.txt_cloud_recordstartegy_copyto).performClick();
                });
        RemoteSettingsTest.pick(schedule, R.id.ll_remote_setting_record_mode_configration_storage_time,
                com.mobile.widget.easy7.cloud.cloud.MdlgCloudRecordModeStorageTime.class,
                p -> ((ListView) p.findViewById(R.id.lv_cloud_record_mode_strage_time)).performItemClick(null, 3, 3));
        picture(schedule, "cloud-record-schedule");
        ShadowToast.reset();
        schedule.findViewById(R.id.ll_remote_setting_record_mode_configration_save).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_save_successed), LoginTest.toastText("saved"));

        Activity again = launch(com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigurationController.class, toSchedule);
        waitFor("the storage time read back", () -> "15".equals(RemoteSettingsTest.text(again,
                R.id.txt_remote_setting_record_mode_configration_storage_time)));
        RemoteSettingsTest.pick(again, R.id.ll_remote_setting_record_mode_configration_week,
                com.mobile.widget.easy7.cloud.cloud.MfrmCloudRecordModeConfigrationWeekSelect.class,
                p -> p.findViewById(R.id.ll_cloud_record_mode_saturday).performClick());
        assertEquals("09:00", RemoteSettingsTest.text(again, R.id.txt_remote_setting_record_mode_configration_date_one_chose_start));
        assertEquals("17:00", RemoteSettingsTest.text(again, R.id.txt_remote_setting_record_mode_configration_date_one_chose_end));
        // the device's own record schedule of the channel is another
        int channel = ((Host) again.getIntent().getSerializableExtra("Host")).getChannels().get(1).getiNum() + 1;
        assertFalse(RemoteSettingsTest.onDevice(again, channel, 33).optInt("storage_time") == 15);
        // the cloud schedule the device holds has the hours on Wednesday itself
        org.json.JSONArray week = new org.json.JSONObject(BusinessJNIAPI.GetInstance().buss_sdk_get_config(
                LogonController.getInstance().getLogonFd(lobby.getStrId()), channel, 33, "{\"type\":2}")).getJSONArray("time_record");
        assertEquals(9 * 3600, week.getJSONObject(2).getJSONArray("rec_rule").getJSONObject(0).getInt("start_time"));
    }

    /** Hands the screen a refusal (ret -1) as the answer to the task whose handle it keeps in the given field */
    static void refuse(Object screen, String taskField) throws Exception {
        ((com.mobile.wiget.business.MessageCallBackController.MessageCallBackControllerListener) screen)
                .MessageNotify((Integer) field(screen, taskField), "{\"ret\":-1}", 0, 0);
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
