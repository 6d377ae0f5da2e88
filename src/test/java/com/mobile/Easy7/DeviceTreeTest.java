package com.mobile.Easy7;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;



import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.vo.Channel;
import com.mobile.support.common.po.PT_Device;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFGChannelController;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceSearchController;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform's device tree: browsing from the live view, picking channels, searching. */
public class DeviceTreeTest extends AppTestBase {

    static List<?> rows(Activity list) {
        ListView view = list.findViewById(R.id.list_pt_device_list);
        return view.getAdapter() == null ? null : captions(view);
    }

    static List<?> captions(ListView view) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add(((PT_Device) view.getAdapter().getItem(i)).getCaption());
        }
        return out;
    }

    /** The tree as the live view's "device list" button opens it (LiveVideoTest presses the button itself). */
    static PT_MfrmDeviceListController openFromLiveView() throws Exception {
        MainFrameTest.mainFrame();
        return launch(PT_MfrmDeviceListController.class, new Intent().putExtra("FROM", "FROM_VIDEOPLAY"));
    }

    @Test
    public void theLiveViewsDeviceListDrillsIntoAnAreaAndReturnsThePickedChannels() throws Exception {
        PT_MfrmDeviceListController list = openFromLiveView();
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        waitFor("the areas of the root", () -> captions(rows).contains("Building A"));
        assertEquals(3, rows.getAdapter().getCount());
        TextView online = list.findViewById(R.id.text_btn_pt_device_list_online);
        String right = app().getString(R.string.pt_device_list_title_right);
        waitFor("the online count", () -> online.getText().toString().equals(
                app().getString(R.string.pt_device_list_title_left_online) + 7 + right));
        assertEquals(app().getString(R.string.pt_device_list_title_left_all) + 8 + right,
                ((TextView) list.findViewById(R.id.text_btn_pt_device_list_all)).getText().toString());
        assertEquals(app().getString(R.string.pt_device_list_title_left_offline) + 1 + right,
                ((TextView) list.findViewById(R.id.text_btn_pt_device_list_offline)).getText().toString());

        rows.performItemClick(null, 0, 0);
        waitFor("the channels of Building A", () -> captions(rows).contains("Lobby 1"));
        // an online channel's own icon
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_pt_device_s, icon(rows.getChildAt(0), R.id.img_item_listview_pt_devicelist_type));
        // back to the root by its crumb: a tap on its caption goes to the view that holds it
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.crumbs_device_list)).getChildAt(0);
        assertEquals(2, crumbs.getChildCount());
        ((View) crumbs.getChildAt(0).findViewById(R.id.hor_scroll_item_text).getParent()).performClick();
        waitFor("the root again", () -> captions(rows).contains("Building B"));
        // an area, then the device (a gateway) in it: its channels, three crumbs deep
        rows.performItemClick(null, 2, 2);
        waitFor("the gateway of Building C", () -> captions(rows).equals(Arrays.asList("Garage Gateway")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_pt_oganization_gateway, icon(rows.getChildAt(0), R.id.img_item_listview_pt_devicelist_type));
        rows.performItemClick(null, 0, 0);
        waitFor("the gateway's channels", () -> captions(rows).size() == 5 && captions(rows).contains("Garage 5"));
        assertEquals(3, crumbs.getChildCount());
        crumbs.getChildAt(0).findViewById(R.id.hor_scroll_item_layout).performClick();
        waitFor("the root again", () -> captions(rows).contains("Building B"));
        rows.performItemClick(null, 0, 0);
        waitFor("the channels again", () -> captions(rows).contains("Lobby 2"));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        rows.performItemClick(null, 1, 1);
        list.findViewById(R.id.layout_btn_play_pt_device).performClick();
        assertTrue(list.isFinishing());
        List<Channel> picked = (List<Channel>) LocalDevicesTest.field(MfrmVideoPlayController.getInstance(), "ptChannels");
        assertEquals(2, picked.size());
        assertEquals("ch-1", picked.get(0).getStrId());
    }

    /** The picture that a row's icon is loaded from (the model of the Glide request that the icon holds) */
    static int icon(View row, int id) throws Exception {
        return (Integer) LocalDevicesTest.field(row.findViewById(id).getTag(), "model");
    }

    /** The tree of the live view, opened down to the five channels of Building C's gateway */
    static PT_MfrmDeviceListController gatewayChannels() throws Exception {
        PT_MfrmDeviceListController list = openFromLiveView();
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        waitFor("the areas of the root", () -> captions(rows).contains("Building C"));
        rows.performItemClick(null, 2, 2);
        waitFor("the gateway of Building C", () -> captions(rows).equals(Arrays.asList("Garage Gateway")));
        rows.performItemClick(null, 0, 0);
        waitFor("the gateway's channels", () -> captions(rows).size() == 5);
        return list;
    }

    /** The live view's count of the channels the tree handed it last (none when it was left without a pick) */
    static Field handedToTheLiveView() throws Exception {
        Field f = MfrmVideoPlayController.class.getDeclaredField("selectDeviceNumber");
        f.setAccessible(true);
        return f;
    }

    @Test
    public void theBackKeyEndsTheTicksThenGoesUpALevelAndAtTheRootLeavesTheLiveViewNothing() throws Exception {
        PT_MfrmDeviceListController list = gatewayChannels();
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        // the pressed row ticked, the next not
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_pt_devicvelist_check_s, icon(rows.getChildAt(0), R.id.img_item_listview_pt_devicelist_check));
        assertEquals(R.drawable.img_pt_devicvelist_check, icon(rows.getChildAt(1), R.id.img_item_listview_pt_devicelist_check));
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, list.findViewById(R.id.layout_btn_play_pt_device).getVisibility());
        // the title without ticks back in place of the ticks' own
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_title_pt_device_list_normal).getVisibility());
        assertTrue(captions(rows).contains("Garage 5"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_item_listview_pt_devicelist_check).getVisibility());
        // ticks begun again start from none
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_pt_devicvelist_check, icon(rows.getChildAt(0), R.id.img_item_listview_pt_devicelist_check));
        // and the bar's cancel ends them as Back does
        list.findViewById(R.id.btn_check_pt_device_list_cancel).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.layout_btn_play_pt_device).getVisibility());
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        waitFor("the gateway again", () -> captions(rows).equals(Arrays.asList("Garage Gateway")));
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        waitFor("the root again", () -> captions(rows).contains("Building A"));
        handedToTheLiveView().setInt(MfrmVideoPlayController.getInstance(), -1);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(list.isFinishing());
        assertEquals(0, handedToTheLiveView().getInt(MfrmVideoPlayController.getInstance()));
    }

    @Test
    public void selectAllTicksEveryChannelOfTheLevelAndPlayHandsThemAllToTheLiveView() throws Exception {
        PT_MfrmDeviceListController list = gatewayChannels();
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        TextView all = list.findViewById(R.id.btn_check_pt_device_list_check_all);
        all.performClick();
        assertEquals(app().getString(R.string.pt_device_list_checknone), all.getText().toString());
        assertEquals(app().getString(R.string.pt_device_title_checkcount1) + 5 + app().getString(R.string.pt_device_title_checkcount2),
                ((TextView) list.findViewById(R.id.text_check_pt_device_listItems)).getText().toString());
        // pressed again it ticks none, and once more every one
        all.performClick();
        assertEquals(app().getString(R.string.pt_device_list_checkall), all.getText().toString());
        all.performClick();
        list.findViewById(R.id.layout_btn_play_pt_device).performClick();
        assertTrue(list.isFinishing());
        assertEquals(5, handedToTheLiveView().getInt(MfrmVideoPlayController.getInstance()));
        // the tree, gone and opened again, opens at the level it was left at (then forgets it, for the next test)
        list.getWindowManager().removeViewImmediate(list.getWindow().getDecorView());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
        PT_MfrmDeviceListController again = launch(PT_MfrmDeviceListController.class, new Intent().putExtra("FROM", "FROM_VIDEOPLAY"));
        com.mobile.support.common.bussiness.BusinessControllerEx.getInstance().setDeviceList(null);
        waitFor("the gateway's channels again", () -> rows(again) != null && rows(again).contains("Garage 5"));
    }

    @Test
    public void theOnlineTabLeavesOutAnOfflineChannelAndTheOfflineTabListsIt() throws Exception {
        PT_MfrmDeviceListController list = openFromLiveView();
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        waitFor("the areas of the root", () -> captions(rows).contains("Building B"));
        // the area's row counts its channels online of all
        assertEquals("Building B(0/1)", waitFor("the counts", () -> {
            String shown = ((TextView) rows.getAdapter().getView(1, null, rows)
                    .findViewById(R.id.text_item_listview_pt_devicelist_name)).getText().toString();
            return shown.contains("/") ? shown : null;
        }));
        // the offline tab counts them offline of all
        list.findViewById(R.id.text_btn_pt_device_list_offline).performClick();
        assertEquals("Building B(1/1)", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.text_item_listview_pt_devicelist_name)).getText().toString());
        list.findViewById(R.id.text_btn_pt_device_list_all).performClick();
        rows.performItemClick(null, 1, 1);
        // a spinner while the area is asked for, gone with its answer
        View spinner = list.findViewById(R.id.circleProgressBarView);
        assertTrue(spinner.isShown());
        waitFor("the channel of Building B", () -> captions(rows).equals(Arrays.asList("Parking")));
        assertFalse(spinner.isShown());
        // an offline channel's own icon
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_pt_device, icon(rows.getChildAt(0), R.id.img_item_listview_pt_devicelist_type));
        list.findViewById(R.id.text_btn_pt_device_list_online).performClick();
        waitFor("no online channel", () -> captions(rows).isEmpty());
        list.findViewById(R.id.text_btn_pt_device_list_offline).performClick();
        assertEquals(Arrays.asList("Parking"), captions(rows));
        list.findViewById(R.id.text_btn_pt_device_list_all).performClick();
        assertEquals(Arrays.asList("Parking"), captions(rows));
        // a level that the platform refuses to list says so in place of the list
        LocalDevicesTest.refuse(list, "queryFd");
        TextView said = list.findViewById(R.id.txt_pt_search_null);
        assertTrue(said.isShown());
        assertEquals(app().getString(R.string.device_remoteplay_query_failed), said.getText().toString());
    }

    @Test
    public void remotePlaybackAndAFavouriteGroupGetTheirPickBack() throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        MainFrameTest.menu(main).getView().findViewById(com.mobile.Easy7.R.id.relativelay_remoteplay).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MfrmRemotePlayController remote = (MfrmRemotePlayController) MainFrameActivity.contentFragment;
        remote.getView().findViewById(R.id.ll_bottom_pt_remoteplay_devicelist).performClick();
        Intent toList = nextStarted(main, PT_MfrmDeviceListController.class);
        PT_MfrmDeviceListController list = launch(PT_MfrmDeviceListController.class, toList);
        ListView rows = list.findViewById(R.id.list_pt_device_list);
        waitFor("the areas", () -> captions(rows).contains("Building A"));
        // its search names the playback as the tree does
        list.findViewById(R.id.layout_btn_search_pt_device_list).performClick();
        PT_MfrmDeviceSearchController search = launch(PT_MfrmDeviceSearchController.class,
                nextStarted(list, PT_MfrmDeviceSearchController.class));
        assertEquals(app().getString(R.string.pt_device_list_link_hard_play),
                ((TextView) search.findViewById(R.id.txt_pt_device_video_play)).getText().toString());
        rows.performItemClick(null, 0, 0);
        waitFor("the channels", () -> captions(rows).contains("Lobby 2"));
        rows.performItemClick(null, 1, 1);
        waitFor("the channel's details", list::isFinishing);
        assertEquals(20, shadowOf(list).getResultCode());
        List<PT_DeviceDetails> details = (List<PT_DeviceDetails>) LocalDevicesTest.field(remote, "deviceDetails");
        assertEquals(1, details.size());
        // a whole area of five channels: remote playback takes the first four
        PT_MfrmDeviceListController four = launch(PT_MfrmDeviceListController.class, toList);
        ListView areas = four.findViewById(R.id.list_pt_device_list);
        waitFor("the areas", () -> captions(areas).contains("Building C"));
        areas.getOnItemLongClickListener().onItemLongClick(areas, null, 2, 2);
        four.findViewById(R.id.layout_btn_play_pt_device).performClick();
        waitFor("the area's channels' details", four::isFinishing);
        List<PT_DeviceDetails> firstFour = (List<PT_DeviceDetails>) LocalDevicesTest.field(remote, "deviceDetails");
        assertEquals(4, firstFour.size());
        // (in the order their details come) the first four by name: the fifth left out
        assertTrue(firstFour.stream().noneMatch(d -> "Garage 5".equals(d.getCaption())));
        ListView menu = MainFrameTest.menu(main).getView().findViewById(R.id.listview);
        menu.performItemClick(null, 0, 0); // back to the live view
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent fromGroup = new Intent().putExtra("FROM", "FROM_FAVORATE");
        PT_MfrmDeviceListController pick = launch(PT_MfrmDeviceListController.class, fromGroup);
        ListView groupRows = pick.findViewById(R.id.list_pt_device_list);
        waitFor("the areas", () -> captions(groupRows).contains("Building A"));
        // a whole area picked: its channels go to the group
        groupRows.getOnItemLongClickListener().onItemLongClick(groupRows, null, 0, 0);
        pick.findViewById(R.id.layout_btn_play_pt_device).performClick();
        waitFor("the area's channels", pick::isFinishing);
        Field g = MfrmEditFGChannelController.class.getDeclaredField("devices");
        g.setAccessible(true);
        assertEquals(Arrays.asList("Lobby 1", "Lobby 2"), names((List<PT_Device>) g.get(null)));
    }

    static List<String> names(List<PT_Device> devices) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (PT_Device d : devices) {
            out.add(d.getCaption());
        }
        return out;
    }

    /** The path's crumb row scrolls to its newest crumb on the main thread, the only one that may touch its views. */
    @Test
    public void theCrumbRowScrollsToItsNewestCrumbOnTheMainThread() throws Exception {
        Thread[] scrolledOn = new Thread[1];
        com.mobile.widget.easy7.pt.device.CrumbsView crumbs = new com.mobile.widget.easy7.pt.device.CrumbsView(app()) {
            @Override
            public boolean fullScroll(int direction) {
                scrolledOn[0] = Thread.currentThread();
                return super.fullScroll(direction);
            }
        };
        launch(Activity.class, null).setContentView(crumbs);
        crumbs.addItem(new com.mobile.support.common.widget.CrumbsView.Holder());
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(android.os.Looper.getMainLooper().getThread(), scrolledOn[0]);
    }

    @Test
    public void theSearchListsMatchesReturnsAPickAndShowsTheEmptyState() throws Exception {
        MainFrameActivity main = MainFrameTest.mainFrame();
        // the platform's watermark, which the search reads as it starts
        waitFor("the watermark setting", () -> com.mobile.support.common.util.WaterMarkForModuleUtil.getWaterMaker(main));
        // the tree as a favourite group's editor opens it
        PT_MfrmDeviceListController list = launch(PT_MfrmDeviceListController.class,
                new Intent().putExtra("FROM", "FROM_FAVORATE"));
        waitFor("the areas", () -> captions(list.findViewById(R.id.list_pt_device_list)).contains("Building A"));
        list.findViewById(R.id.layout_btn_search_pt_device_list).performClick();
        Intent toSearch = nextStarted(list, PT_MfrmDeviceSearchController.class);
        PT_MfrmDeviceSearchController search = launch(PT_MfrmDeviceSearchController.class, toSearch);
        EditText input = search.findViewById(R.id.edt_pt_search_input);
        ListView rows = search.findViewById(R.id.list_pt_search_device);
        TextView empty = search.findViewById(R.id.txt_pt_search_null);
        // the watermark, as on the tree
        assertTrue(search.getWindow().getDecorView().findViewById(R.id.water_mark_username).isShown());

        input.setText("nothing like it");
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.pt_device_search_null), empty.getText().toString());

        input.setText("lobby");
        waitFor("two matches", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Lobby 1", "Lobby 2"), captions(rows));
        // the empty state gone with them
        assertEquals(View.GONE, empty.getVisibility());
        // the gateway found next, in a row the camera had: its own icon
        input.setText("gate");
        waitFor("the gateway", () -> captions(rows).equals(Arrays.asList("Garage Gateway")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ImageView icon = rows.getChildAt(0).findViewById(R.id.img_pt_device_type);
        assertEquals(R.drawable.img_pt_oganization_gateway, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // the matches listed by name
        input.setText("garage");
        waitFor("the garage's channels", () -> captions(rows).contains("Garage 5"));
        assertEquals("Garage 1", captions(rows).get(0));
        input.setText("lobby");
        waitFor("two matches", () -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1);
        assertTrue(search.isFinishing());
        Field g = MfrmEditFGChannelController.class.getDeclaredField("devices");
        g.setAccessible(true);
        assertEquals(Arrays.asList("Lobby 2"), names((List<PT_Device>) g.get(null)));
        // the tree closes with the search's pick
        shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());

        // opened from person track, its button selects
        PT_MfrmDeviceSearchController track = launch(PT_MfrmDeviceSearchController.class,
                new Intent().putExtra("FROM", "IS_FROM_FACE_PERSON_TRACK"));
        assertEquals(app().getString(R.string.face_track_select),
                ((TextView) track.findViewById(R.id.txt_pt_device_video_play)).getText().toString());

        // an area and its own channels picked together: each channel goes once
        PT_MfrmDeviceSearchController all = launch(PT_MfrmDeviceSearchController.class, toSearch);
        ListView found = all.findViewById(R.id.list_pt_search_device);
        ((EditText) all.findViewById(R.id.edt_pt_search_input)).setText("b");
        waitFor("areas and channels", () -> found.getAdapter() != null && captions(found).containsAll(Arrays.asList("Building A", "Lobby 1")));
        found.getAdapter().getView(0, null, found).findViewById(R.id.rl_pt_device_list).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.pt_device_selected) + 1 + app().getString(R.string.pt_device_selected_devices),
                ((TextView) all.findViewById(R.id.txt_pt_search_select)).getText().toString());
        // the selection bar takes the search row's place above the list
        int[] bar = new int[2], listAt = new int[2];
        all.findViewById(R.id.rl_pt_search_long_press).getLocationInWindow(bar);
        found.getLocationInWindow(listAt);
        assertTrue(bar[1] < listAt[1]);
        all.findViewById(R.id.img_pt_search_select_all).performClick();
        all.findViewById(R.id.rl_pt_device_video_bottom).performClick();
        waitFor("the areas' channels", all::isFinishing);
        List<String> picked = names((List<PT_Device>) g.get(null));
        assertTrue(picked.contains("Lobby 1"));
        assertEquals(new java.util.HashSet<>(picked).size(), picked.size());
    }
}
