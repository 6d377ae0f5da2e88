package com.mobile.Easy7;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.device.MfrmDeviceManageController;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
}
