package com.mobile.Easy7;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.MotionEvent;
import com.mobile.widget.easy7.mainframe.filemanage.ImageFragment;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmLocalPlayController;
import android.support.v4.view.ViewPager;
import com.mobile.widget.easy7.mainframe.filemanage.PhotoViewPager;
import uk.co.senab.photoview.PhotoView;
import org.robolectric.shadows.ShadowDialog;

import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.common.vo.RecodeFile;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmShowImageController;
import com.mobile.wiget.business.BusinessController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.mobile.support.common.common.CommonMacro;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local files (menu 1006): the file browser, the image viewer, local playback. */
public class FileManageTest extends AppTestBase {

    @After
    public void closeMainFrame() {
        LiveVideoTest.closeMain();
    }

    /** The cell of the browser's grids showing the file of the given path */
    static View cellOf(View root, String path) {
        if (root instanceof GridView) {
            GridView grid = (GridView) root;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((RecodeFile) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i)).getStrSavePath().equals(path)) {
                    return grid.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cellOf(((ViewGroup) root).getChildAt(i), path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Two snapshots (Lobby 1 and 2) and a recording of Lobby 2 in live view, then the file browser. */
    static Fragment filesOfLiveView() throws Exception {
        MfrmVideoPlayController video = LiveVideoTest.playAreas(2, 0);
        video.getView().findViewById(R.id.img_catchpicture).performClick();
        video.getView().findViewById(R.id.img_record).performClick();
        File dir = new File(com.mobile.support.common.common.CommonMacro.RECORDFILE_PATH);
        File[] recording = waitFor("a recording", () -> dir.list().length > 0 ? dir.listFiles() : null);
        // over four and a half seconds of the sub stream (64 KB/s): a recording at least four whole seconds long,
        // so that its player's clock, ticking each second, shows two seconds on though a tick comes late
        waitFor("300 KB recorded", () -> recording[0].length() > 300 * 1024);
        video.getView().findViewById(R.id.img_record).performClick();
        return LiveVideoTest.showRow((MainFrameActivity) video.getActivity(), SlidingMenuUtil.FILE_MANAGER);
    }

    /** The files the browser shows, group by group */
    static List<RecodeFile> shown(Fragment browser) {
        ExpandableListAdapter adapter = ((ExpandableListView) browser.getView().findViewById(R.id.listView))
                .getExpandableListAdapter();
        List<RecodeFile> files = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            files.addAll((List<RecodeFile>) adapter.getChild(g, 0));
        }
        return files;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The files of this test (its own picture and record folders), newest first */
    static List<RecodeFile> mine(List<RecodeFile> files) {
        List<RecodeFile> own = new ArrayList<>();
        for (RecodeFile f : files) {
            if (f.getStrSavePath().startsWith(CommonMacro.PICTURE_PATH) || f.getStrSavePath().startsWith(CommonMacro.RECORDFILE_PATH)) {
                own.add(f);
            }
        }
        return own;
    }

    @Test
    public void theBrowserGroupsByDayFiltersSearchesAndDeletesAfterConfirmation() throws Exception {
        Fragment browser = filesOfLiveView();
        assertEquals(3, mine(shown(browser)).size());
        ExpandableListView list = browser.getView().findViewById(R.id.listView);
        List<String> days = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            days.add((String) list.getExpandableListAdapter().getGroup(g));
            for (Object f : (List<?>) list.getExpandableListAdapter().getChild(g, 0)) {
                assertEquals(days.get(g), ((RecodeFile) f).getStrStartDate());
            }
        }
        assertEquals(days.size(), new java.util.HashSet<>(days).size());
        // a recording's cell carries the play mark, a picture's none
        shadowOf(Looper.getMainLooper()).idle();
        List<RecodeFile> own = mine(shown(browser));
        assertEquals(View.VISIBLE, cellOf(browser.getView(), own.get(0).getStrSavePath())
                .findViewById(R.id.img_filemanage_is_videoplay).getVisibility());
        assertEquals(View.GONE, cellOf(browser.getView(), own.get(1).getStrSavePath())
                .findViewById(R.id.img_filemanage_is_videoplay).getVisibility());
        assertEquals(own.get(1).getStrFileName(), ((TextView) cellOf(browser.getView(), own.get(1).getStrSavePath())
                .findViewById(R.id.txt_gridview_item_textview)).getText().toString());
        assertEquals(3, mine((List<RecodeFile>) list.getExpandableListAdapter().getChild(days.indexOf(today()), 0)).size());

        // the text filter keeps the names holding the text, whatever the case
        EditText filter = browser.getView().findViewById(R.id.edt_filemanage_search_input);
        filter.setText("lobby 1");
        assertEquals(R.drawable.img_filemanage_searchdelete, shadowOf(((android.widget.ImageView) browser.getView()
                .findViewById(R.id.img_filemanage_search_delete)).getDrawable()).getCreatedFromResId());
        for (RecodeFile f : shown(browser)) {
            assertTrue(f.getStrFileName(), f.getStrFileName().contains("Lobby 1"));
        }
        assertEquals(1, mine(shown(browser)).size());
        browser.getView().findViewById(R.id.img_filemanage_search_delete).performClick();
        assertEquals(3, mine(shown(browser)).size());
        // the platform's view hides the advanced search and the show-all icon
        assertEquals(View.GONE, browser.getView().findViewById(R.id.img_filemanage_show_all).getVisibility());
        assertEquals(0, browser.getView().findViewById(R.id.btn_filemanage_up_seach).getLayoutParams().width);

        // nothing selected: delete asks for a selection, and deletes nothing
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_select_file),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        // delete the recording (filtered by its name): asked first, gone after the yes
        RecodeFile record = mine(shown(browser)).get(0);
        filter.setText(record.getStrFileName());
        browser.getView().findViewById(R.id.img_filemanage_selected_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_filemanage_fileselected, shadowOf(((android.widget.ImageView) cellOf(browser.getView(),
                record.getStrSavePath()).findViewById(R.id.img_filemanage_selected)).getDrawable()).getCreatedFromResId());
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        // its cancel deletes nothing
        cancel();
        assertEquals(3, mine(BusinessController.getInstance().getAllRecordFiles()).size());
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, mine(BusinessController.getInstance().getAllRecordFiles()).size());
        assertTrue(new File(record.getStrImage()).exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecodeFile> left = mine(BusinessController.getInstance().getAllRecordFiles());
        assertTrue(left.size() < 3);
        for (RecodeFile f : left) {
            assertFalse(f.getStrFileName().equals(record.getStrFileName()));
            assertTrue(new File(f.getStrSavePath()).exists());
        }
        // the recording and its thumbnail are gone from the phone
        assertFalse(new File(record.getStrSavePath()).exists());
        assertFalse(new File(record.getStrImage()).exists());
        // the filter is cleared with the list shown again in full
        assertEquals("", filter.getText().toString());
        // a picture marked in its own cell: deleted after the yes
        RecodeFile marked = mine(shown(browser)).get(0);
        // marked twice is unmarked: delete asks for a selection
        cellOf(browser.getView(), marked.getStrSavePath()).findViewById(R.id.img_filemanage_selected).performClick();
        cellOf(browser.getView(), marked.getStrSavePath()).findViewById(R.id.img_filemanage_selected).performClick();
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_select_file),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        cellOf(browser.getView(), marked.getStrSavePath()).findViewById(R.id.img_filemanage_selected).performClick();
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left.size() - 1, mine(BusinessController.getInstance().getAllRecordFiles()).size());
        assertFalse(new File(marked.getStrSavePath()).exists());
    }

    @Test
    public void theViewerSwipesZoomsRotatesSharesAndDeletesAndSharesNoRecording() throws Exception {
        Fragment browser = filesOfLiveView();
        List<RecodeFile> own = mine(shown(browser));
        RecodeFile record = own.get(0);
        RecodeFile picture = own.get(1);
        ((EditText) browser.getView().findViewById(R.id.edt_filemanage_search_input)).setText("NVR Lobby");
        shadowOf(Looper.getMainLooper()).idle();
        cellOf(browser.getView(), picture.getStrSavePath()).findViewById(R.id.img_show_view_item).performClick();
        Intent intent = nextStarted(browser.getActivity(), MfrmShowImageController.class);
        // made anew (a turn of the phone), the page it keeps answers a tap: the bars hide
        org.robolectric.android.controller.ActivityController<MfrmShowImageController> turned =
                launched(MfrmShowImageController.class, intent);
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView kept = shownPage(turned.get()).getView().findViewById(R.id.img_fragment_item);
        kept.getOnPhotoTapListener().onPhotoTap(kept, 0.5f, 0.5f);
        assertEquals(View.GONE, turned.get().findViewById(R.id.linearlayout_showimgview_titlemenu).getVisibility());
        // the phone's Back closes it
        pressBack(turned.get());
        assertTrue(turned.get().isFinishing());
        turned.pause().stop().destroy();

        org.robolectric.android.controller.ActivityController<MfrmShowImageController> shown =
                launched(MfrmShowImageController.class, intent);
        MfrmShowImageController viewer = shown.get();
        TextView title = viewer.findViewById(R.id.txt_showimgview_titlemenu);
        assertEquals(picture.getStrFileName(), title.getText().toString());
        picture(viewer, "viewer");

        // rotate a quarter turn left, then two right, zoom (the pager stops turning pages), share
        viewer.findViewById(R.id.img_showimgview_turn_left).performClick();
        assertEquals(270f, shownPage(viewer).getRotation(), 0f);
        viewer.findViewById(R.id.img_showimgview_turn_right).performClick();
        viewer.findViewById(R.id.img_showimgview_turn_right).performClick();
        ImageFragment page = shownPage(viewer);
        assertEquals(90f, page.getRotation(), 0f);
        PhotoView photo = page.getView().findViewById(R.id.img_fragment_item);
        PhotoViewPager pager = viewer.findViewById(R.id.pager_activity_filedetails);
        // a picture taller than wide (as a quarter turn shows one) leaves bars at its sides, but is not zoomed:
        // the pager still turns pages
        photo.setImageDrawable(new android.graphics.drawable.BitmapDrawable(viewer.getResources(),
                android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // nor is one that spans the full width, as a snapshot upright does
        photo.setImageDrawable(new android.graphics.drawable.BitmapDrawable(viewer.getResources(),
                android.graphics.Bitmap.createBitmap(160, 90, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        photo.setScale(2f);
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        viewer.findViewById(R.id.img_showimgview_bottom_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_share_other).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(picture.getStrImage()).getName()));

        // swipe back to the recording (the newer file), the bars hidden by a tap: it is not shared, its bars show
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(record.getStrFileName(), title.getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.img_showimgview_bottom_share).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.linearlayout_showimgview_titlemenu).getVisibility());

        // delete the picture: asked first, gone after the yes
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture.getStrFileName(), title.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_showimgview_bottom_share).getVisibility());
        // its cancel keeps the picture
        viewer.findViewById(R.id.img_showimgview_bottom_delete).performClick();
        cancel();
        assertEquals(picture.getStrFileName(), title.getText().toString());
        assertEquals(own.size(), mine(BusinessController.getInstance().getAllRecordFiles()).size());
        viewer.findViewById(R.id.img_showimgview_bottom_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (RecodeFile f : BusinessController.getInstance().getAllRecordFiles()) {
            assertFalse(f.getStrSavePath().equals(picture.getStrSavePath()));
        }
        // the first file deleted (the recording, the newest): the title moves on to the file now first
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(record.getStrFileName(), title.getText().toString());
        viewer.findViewById(R.id.img_showimgview_bottom_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(record.getStrFileName().equals(title.getText().toString()));
        // the phone turned after the delete: the viewer keeps the files left (its intent holds those it was opened with)
        shown.configurationChange(landscape(viewer));
        assertFalse(picture.getStrFileName().equals(
                ((TextView) shown.get().findViewById(R.id.txt_showimgview_titlemenu)).getText().toString()));
        // back in the browser, no file comes back ticked: delete asks for a selection
        shown.get().findViewById(R.id.img_showimgview_titlemenu_back).performClick();
        browser.onActivityResult(1, shadowOf(shown.get()).getResultCode(), shadowOf(shown.get()).getResultIntent());
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        assertEquals(app().getString(R.string.remote_setting_network_configuration_select_file),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    /** The viewer's page on screen */
    static ImageFragment shownPage(MfrmShowImageController viewer) {
        ImageFragment page = null;
        for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageFragment && f.isMenuVisible()) {
                page = (ImageFragment) f;
            }
        }
        return page;
    }

    /** A snapshot of the channel filed as the live view files it, today */
    static void file(String name, String channelId) {
        com.mobile.common.po.Client_DVR_TIME now = new com.mobile.common.po.Client_DVR_TIME();
        Calendar c = Calendar.getInstance();
        now.year = c.get(Calendar.YEAR);
        now.month = c.get(Calendar.MONTH) + 1;
        now.day = c.get(Calendar.DAY_OF_MONTH);
        now.hour = c.get(Calendar.HOUR_OF_DAY);
        now.minute = c.get(Calendar.MINUTE);
        now.second = c.get(Calendar.SECOND);
        String path = CommonMacro.PICTURE_PATH + name + ".jpg";
        assertEquals(0, BusinessController.getInstance().addRecordFile(name, path, now, now, 100, channelId, 1, path));
    }

    @Test
    public void theAdvancedSearchListsTheLocalHostsAndKeepsTheFilesOfTheTickedOnes() throws Exception {
        com.mobile.common.vo.Host lobby = LocalDevicesTest.storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
        com.mobile.common.vo.Host parking = LocalDevicesTest.storeP2PHost("Parking IPC", "1000000000000000000002", "admin");
        Fragment browser = LiveVideoTest.openMenu(SlidingMenuUtil.FILE_MANAGER);
        // the hosts' channels as the logon manager saves them from the devices
        waitFor("the channels", () -> BusinessController.getInstance().getHostById(lobby.getStrId()).getChannels().size() == 2
                && BusinessController.getInstance().getHostById(parking.getStrId()).getChannels().size() == 1);
        file("lobby-cam-2", BusinessController.getInstance().getHostById(lobby.getStrId()).getChannels().get(1).getStrId());
        file("parking-cam", BusinessController.getInstance().getHostById(parking.getStrId()).getChannels().get(0).getStrId());
        file("platform-cam", "ch-1");
        browser.onResume();

        // the button the platform's view hides (a device-mode part, README), clicked as a user of that mode would
        // every host ticked (the default): no file is left out
        browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow search = shadowOf(app()).getLatestPopupWindow();
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        assertEquals(3, shown(browser).size());

        // from tomorrow on finds nothing of today; an end before the start is refused
        browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
        DatePicker start = search.getContentView().findViewById(R.id.datepicker_senior_search_start);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        start.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        assertEquals(app().getString(R.string.media_senior_search_date_error), ShadowToast.getTextOfLatestToast());
        DatePicker end = search.getContentView().findViewById(R.id.datepicker_senior_search_end);
        end.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        assertEquals(0, shown(browser).size());
        Calendar today = Calendar.getInstance();
        end.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        start.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // the parking host unticked: the lobby's files only
        browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView hosts = search.getContentView().findViewById(R.id.list_senior_search_host);
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < hosts.getChildCount(); i++) {
            captions.add(((TextView) hosts.getChildAt(i).findViewById(R.id.txt_host_id)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Lobby NVR", "Parking IPC"), captions);
        hosts.getChildAt(1).findViewById(R.id.img_choose).performClick();
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        List<RecodeFile> found = shown(browser);
        assertEquals(1, found.size());
        assertEquals("lobby-cam-2", found.get(0).getStrFileName());
    }

    @Test
    public void theAdvancedSearchTicksTheHostsBelowItsShownRowsToo() throws Exception {
        List<String> spares = new ArrayList<>();
        for (int i = 10; i < 30; i++) {
            spares.add("20000000000000000000" + i);
            LocalDevicesTest.storeP2PHost("Spare " + i, spares.get(spares.size() - 1), "admin");
        }
        try {
            com.mobile.common.vo.Host lobby = LocalDevicesTest.storeP2PHost("Lobby NVR", "1000000000000000000001", "admin");
            Fragment browser = LiveVideoTest.openMenu(SlidingMenuUtil.FILE_MANAGER);
            waitFor("the channels", () -> BusinessController.getInstance().getHostById(lobby.getStrId()).getChannels().size() == 2);
            file("lobby-cam-2", BusinessController.getInstance().getHostById(lobby.getStrId()).getChannels().get(1).getStrId());
            browser.onResume();

            browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow search = shadowOf(app()).getLatestPopupWindow();
            android.widget.ListView hosts = search.getContentView().findViewById(R.id.list_senior_search_host);
            assertTrue(hosts.getLastVisiblePosition() < hosts.getCount() - 1);
            search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
            assertEquals(1, shown(browser).size());

            // scrolled to the last rows, which show their own hosts: the lobby unticked leaves its file out
            browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
            for (int at = 1; at < hosts.getCount(); at++) {
                hosts.setSelection(at);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View lobbyRow = null;
            for (int i = 0; i < hosts.getChildCount(); i++) {
                View row = hosts.getChildAt(i);
                String caption = ((com.mobile.common.vo.Host) hosts.getItemAtPosition(hosts.getFirstVisiblePosition() + i)).getStrCaption();
                assertEquals(caption, ((android.widget.TextView) row.findViewById(R.id.txt_host_id)).getText().toString());
                lobbyRow = "Lobby NVR".equals(caption) ? row : lobbyRow;
            }
            lobbyRow.findViewById(R.id.img_choose).performClick();
            // scrolled away and back, it stays unticked
            for (int at : new int[]{0, hosts.getCount() - 1}) {
                hosts.setSelection(at);
                shadowOf(Looper.getMainLooper()).idle();
            }
            search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
            assertEquals(0, shown(browser).size());
        } finally {
            for (String spare : spares) {
                LocalDevicesTest.forget(spare);
            }
        }
    }

    /** The local play position of the screen's open file, in ms from its start */
    static long position(MfrmLocalPlayController play) throws Exception {
        return BusinessController.getInstance().sdkPlayGetPlayTime(playFd(play));
    }

    private static int lastFd;

    /** The play handle of the screen's open file (the last one once closed) */
    static int playFd(MfrmLocalPlayController play) throws Exception {
        int value = (Integer) LocalDevicesTest.field(play, "playFd");
        if (value != -1) {
            lastFd = value;
        }
        return lastFd;
    }

    @Test
    public void aRecordingPlaysLocallyPausesStepsRunsFastAndBackSeeksAndIsCaptured() throws Exception {
        Fragment browser = filesOfLiveView();
        RecodeFile record = mine(shown(browser)).get(0);
        // a snapshot filed after it under its name: the recording is the second file of the two found
        file(record.getStrFileName() + " later", record.getStrChannelId());
        browser.onResume();
        ((EditText) browser.getView().findViewById(R.id.edt_filemanage_search_input)).setText(record.getStrFileName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(browser).get(0).getStrSavePath().equals(record.getStrSavePath()));
        cellOf(browser.getView(), record.getStrSavePath()).findViewById(R.id.img_show_view_item).performClick();
        MfrmShowImageController viewer = launch(MfrmShowImageController.class,
                nextStarted(browser.getActivity(), MfrmShowImageController.class));
        View page = waitFor("the recording's page", () -> {
            for (android.support.v4.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                View video = f.getView() == null ? null : f.getView().findViewById(R.id.img_fragment_item_video);
                if (video != null && video.getVisibility() == View.VISIBLE) {
                    return video;
                }
            }
            return null;
        });
        page.performClick();
        org.robolectric.android.controller.ActivityController<MfrmLocalPlayController> playing =
                launched(MfrmLocalPlayController.class, nextStarted(viewer, MfrmLocalPlayController.class));
        MfrmLocalPlayController play = playing.get();
        TextView time = play.findViewById(R.id.text_localplay_timeshaft_time);
        // the player's clock ticks each second from the recording's start: a slow start reads a second on
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
        long from = hms.parse(waitFor("the start", () -> time.getText().toString())).getTime() - hms.parse(record.getStrStartTime()).getTime();
        assertTrue("started " + from + " ms on", from >= 0 && from <= 2000);
        assertEquals(record.getStrStartDate(), ((TextView) play.findViewById(R.id.text_localplay_timeshaft_date)).getText().toString());
        waitFor("the play running", () -> position(play) > 0);
        // the screen left and shown again: the file plays on, its clock ticking each second
        playing.pause().resume();
        long left = position(play);
        waitFor("the play going on", () -> position(play) > left);
        waitFor("the clock two seconds on", () -> hms.parse(time.getText().toString()).getTime()
                - hms.parse(record.getStrStartTime()).getTime() >= 2000);
        // back to the start (the shaft dragged right) for what follows
        View shaft = play.findViewById(R.id.localplay_timeshaft);
        RemotePlayTest.drag(shaft, 10, 300);

        // pause: the position stands; a step (disabled while playing) moves it one frame
        assertFalse(play.findViewById(R.id.img_remoteplay_singleframeremoteplay).isEnabled());
        play.findViewById(R.id.img_remoteplay_videoplay).performClick();
        long paused = position(play);
        long until = System.currentTimeMillis() + 300;
        waitFor("300 ms", () -> System.currentTimeMillis() > until);
        assertEquals(paused, position(play));
        play.findViewById(R.id.img_remoteplay_singleframeremoteplay).performClick();
        assertEquals(paused + 40, position(play));
        // the phone turned: the file stays paused where it stood
        playing.configurationChange(landscape(play));
        long turned = System.currentTimeMillis() + 300;
        waitFor("300 ms", () -> System.currentTimeMillis() > turned);
        assertEquals(paused + 40, position(playing.get()));

        // fast: x2, x4, x8, then no faster; back once only
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals("X2.0", ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals(app().getString(R.string.filemanage_localplay_fast_error), ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.img_remoteplay_rew).performClick();
        long back = position(play);
        waitFor("the play going back", () -> position(play) < back);
        play.findViewById(R.id.img_remoteplay_rew).performClick();
        assertEquals(app().getString(R.string.filemanage_localplay_backward_already), ShadowToast.getTextOfLatestToast());
        // fast again after going back starts at x2, and going back is open again after it
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals("X2.0", ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.img_remoteplay_rew).performClick();
        assertEquals("X2.0", ShadowToast.getTextOfLatestToast());
        // a pause in between: fast starts at x2 again
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        play.findViewById(R.id.img_remoteplay_videoplay).performClick();
        play.findViewById(R.id.img_remoteplay_speed).performClick();
        assertEquals("X2.0", ShadowToast.getTextOfLatestToast());

        // seek: the shaft let go at the middle of the recording's time plays on from the middle of the file
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long start = at.parse(record.getStrStartDate() + " " + record.getStrStartTime()).getTime();
        long length = at.parse(record.getStrEndDate() + " " + record.getStrEndTime()).getTime() - start;
        Calendar middle = Calendar.getInstance();
        middle.setTimeInMillis(start + length / 2);
        ((com.mobile.widget.easy7.mainframe.filemanage.MfrmLocalPlayView) play.findViewById(R.id.filemanage_localplay_view))
                .onMoveTimeShaftChangeUp(middle);
        long reached = position(play);
        assertTrue("sought to " + reached + " of " + length, reached > length * 3 / 10 && reached < length * 7 / 10);
        // seek: the time shaft dragged to the right goes back to the start
        RemotePlayTest.drag(shaft, 10, 300);
        assertTrue(position(play) < 1000);

        // capture: filed as a picture of the recording's channel
        long capturedAt = System.currentTimeMillis();
        play.findViewById(R.id.img_bottom_localplay_partscreen).performClick();
        RecodeFile shot = mine(BusinessController.getInstance().getAllRecordFiles()).get(0);
        assertEquals(1, shot.getiFileType());
        assertEquals(record.getStrChannelId(), shot.getStrChannelId());
        assertEquals(today(), shot.getStrStartDate());
        // named after the recording's file: host-channel(time)
        assertEquals("dev-1-ch-2(" + shot.getStrStartTime() + ")", shot.getStrFileName());
        // the phone's gallery is told of the picture
        List<Intent> told = shadowOf(app()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, told.get(told.size() - 1).getAction());
        assertEquals(android.net.Uri.fromFile(new File(shot.getStrSavePath())), told.get(told.size() - 1).getData());
        // its thumbnail shows for three seconds; back then closes the file
        PopupWindow thumbnail = shadowOf(app()).getLatestPopupWindow();
        waitFor("the thumbnail hidden", () -> !thumbnail.isShowing());
        assertTrue(System.currentTimeMillis() - capturedAt >= 2000);
        // a new capture's thumbnail tapped shows that picture, which is deleted there
        play.findViewById(R.id.img_bottom_localplay_partscreen).performClick();
        String captured = mine(BusinessController.getInstance().getAllRecordFiles()).get(0).getStrSavePath();
        thumbnail.getContentView().findViewById(R.id.rl_capturethumbnail).performClick();
        MfrmShowImageController preview = launch(MfrmShowImageController.class, nextStarted(play, MfrmShowImageController.class));
        preview.findViewById(R.id.img_showimgview_bottom_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertFalse(captured.equals(mine(BusinessController.getInstance().getAllRecordFiles()).get(0).getStrSavePath()));
        assertFalse(new File(captured).exists());
        // a burst of three (the local setting): three pictures, each in its own file
        com.mobile.common.vo.SystemConfig config = BusinessController.getInstance().getSystemConfig();
        config.setScreenshots_number(3);
        BusinessController.getInstance().setSystemConfig(config);
        int before = mine(BusinessController.getInstance().getAllRecordFiles()).size();
        play.findViewById(R.id.img_bottom_localplay_partscreen).performClick();
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (RecodeFile f : mine(BusinessController.getInstance().getAllRecordFiles()).subList(0, 3)) {
            paths.add(f.getStrSavePath());
        }
        assertEquals(before + 3, mine(BusinessController.getInstance().getAllRecordFiles()).size());
        assertEquals(3, paths.size());
        play.findViewById(R.id.img_filemanage_localplay_back).performClick();
        assertTrue(play.isFinishing());
        assertEquals(-1, BusinessController.getInstance().sdkPlayGetPlayTime(playFd(play)));
    }
}
