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
        waitFor("the two hosts listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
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
        ShadowToast.reset();
        fill(add, "127.0.0.1:70000", "Gate", "admin", "admin");
        assertEquals(app().getString(R.string.device_address_input_is_error), LoginTest.toastText("a bad port refused"));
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
        // the manager takes the result: both are logged on, and listed
        manage.onActivityResult(1, shadowOf(byAddress).getResultCode(), null);
        waitFor("the lobby by address online", () -> online(lobby));
        waitFor("the parking IPC online", () -> online(stored("1000000000000000000002")));
        manage.onResume();
        ListView rows = manage.getView().findViewById(R.id.device_listview);
        waitFor("both listed", () -> captions(rows).contains("Lobby by IP") && captions(rows).contains("Parking"));

        // deleted from its row, after the question
        int at = captions(rows).indexOf("Lobby by IP");
        View row = rows.getAdapter().getView(at, null, rows);
        row.findViewById(R.id.imgbtn_device_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the row gone", () -> !captions(rows).contains("Lobby by IP"));
        assertNull(stored("127.0.0.1"));
        waitFor("its logon dropped", () -> !online(lobby));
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
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_caption)).setText("Parking gate");
        ((EditText) edit.findViewById(R.id.edittxt_device_modify_password)).setText("admin");
        edit.findViewById(R.id.imgbtn_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Parking gate", BusinessController.getInstance().getHostById(parking.getStrId()).getStrCaption());
        manage.onActivityResult(2, shadowOf(edit).getResultCode(), null);
        waitFor("the host online with the new password", () -> online(parking));
        assertFalse(LogonController.getInstance().isPwdError(parking.getStrId()));

        manage.onResume();
        waitFor("the new name listed", () -> captions(rows).contains("Parking gate"));
        rows.getAdapter().getView(captions(rows).indexOf("Parking gate"), null, rows).findViewById(R.id.imgbtn_device_info).performClick();
        launch(MfrmDeviceDetailsController.class, nextStarted(main, MfrmDeviceDetailsController.class));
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

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
