package com.mobile.Easy7;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.widget.face.persontrack.GroupsInfo;
import com.mobile.widget.face.persontrack.MessageEvent;
import com.mobile.widget.face.persontrack.MfrmMapTrajectoryPlay;
import com.mobile.widget.face.persontrack.MfrmMapTrajectoryPlayController;
import com.mobile.widget.face.persontrack.MfrmPersonTrackViewController;
import com.mobile.widget.face.persontrack.MfrmTrackListViewController;
import com.mobile.widget.face.persontrack.TrajectoryInfo;
import com.mobile.widget.face.persontrack.device.FaceArea;
import com.mobile.widget.face.persontrack.device.MfrmCrossSearchController;
import com.mobile.widget.face.persontrack.device.MfrmCrossSelectController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.mobile.Easy7.FaceRecognitionTest.galleryPhoto;
import static com.mobile.Easy7.FaceRecognitionTest.pickFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person track (menu row 4): a photo, similarity, time range and crossings; the trajectory found. */
public class PersonTrackTest extends AppTestBase {

    /** Picks the day in the date dialog of the time popup's start or end field */
    static void pickDay(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a day is asked, no time of it: the searches keep the whole day
        assertEquals(date, ShadowDialog.getLatestDialog());
    }

    /** Photo f1, similarity 80, the custom range of 2026-12-01 (an end before the start refused first) */
    static void fillSearch(MainFrameActivity main, View screen) throws Exception {
        pickFromGallery(main, screen.findViewById(com.mobile.widget.face.R.id.img_picture_select), galleryPhoto("f1.jpg"));
        // the photo shown, with its clear button
        assertTrue(screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).isShown());
        screen.findViewById(com.mobile.widget.face.R.id.txt_literacy_80).performClick();
        screen.findViewById(com.mobile.widget.face.R.id.txt_time_customize).performClick();
        PopupWindow range = shadowOf(app()).getLatestPopupWindow();
        View popup = range.getContentView();
        pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_start_time), 2026, 11, 1);
        pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_end_time), 2026, 10, 30);
        popup.findViewById(com.mobile.support.common.R.id.btn_filter_confirm).performClick();
        assertTrue(ShadowToast.showedToast(
                app().getString(com.mobile.widget.face.R.string.pt_alarmmanage_filterdlg_selecttime_error)));
        pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_end_time), 2026, 11, 1);
        popup.findViewById(com.mobile.support.common.R.id.btn_filter_confirm).performClick();
        assertFalse(range.isShowing());
    }

    /** Starts the search and returns the track that it hands to the map screen. */
    static MessageEvent search(MainFrameActivity main, View screen) throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        screen.findViewById(com.mobile.widget.face.R.id.rl_search_btn).performClick();
        nextStarted(main, MfrmMapTrajectoryPlayController.class);
        return EventBus.getDefault().getStickyEvent(MessageEvent.class);
    }

    /** The crossing and time of each capture of the track, in its order. */
    static String seen(MessageEvent found) {
        List<String> seen = new ArrayList<>();
        for (TrajectoryInfo t : found.getAllTrajectoryInfoList()) {
            seen.add(t.getCrossCode() + "@" + t.getCapTime().substring(11, 16));
        }
        return seen.toString();
    }

    @Test
    public void aPhotoInATimeRangeOverAllTheUsersCrossingsFindsItsTrajectory() throws Exception {
        MainFrameActivity main = FaceRecognitionTest.openRow(4);
        assertEquals(MfrmPersonTrackViewController.class, MainFrameActivity.contentFragment.getClass());
        View screen = MainFrameActivity.contentFragment.getView();
        fillSearch(main, screen);

        MessageEvent found = search(main, screen);
        // Zhang Wei's captures of 1 December in time order; another person's and the next day's are left out
        assertEquals("[cross-1@08:10, cross-2@08:40, cross-2@09:05, cross-3@10:30]", seen(found));
        List<GroupsInfo> groups = found.getGroupsInfoList();
        assertEquals(3, groups.size());
        assertEquals("Station Square", groups.get(1).getRoadCaption());
        assertEquals(2, groups.get(1).getGroupCapNum());
        // at 95% only the capture of his registered photo itself is left
        screen.findViewById(com.mobile.widget.face.R.id.txt_literacy_95).performClick();
        assertEquals("[cross-2@09:05]", seen(search(main, screen)));

        // a day without his captures: nothing found
        screen.findViewById(com.mobile.widget.face.R.id.txt_time_customize).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_end_time), 2026, 11, 3);
        pickDay(popup.findViewById(com.mobile.support.common.R.id.txt_filter_start_time), 2026, 11, 3);
        popup.findViewById(com.mobile.support.common.R.id.btn_filter_confirm).performClick();
        ShadowToast.reset();
        screen.findViewById(com.mobile.widget.face.R.id.rl_search_btn).performClick();
        FaceRecognitionTest.waitToast(com.mobile.widget.face.R.string.face_person_track_no_data);
        // that answer in, the waiting indicator is gone
        waitFor("the indicator hidden", () -> !screen.findViewById(com.mobile.widget.face.R.id.circleProgressBarView).isShown());
    }

    @Test
    public void crossingsChosenInTheAreaTreeAndByKeywordNarrowTheTrack() throws Exception {
        MainFrameActivity main = FaceRecognitionTest.openRow(4);
        View screen = MainFrameActivity.contentFragment.getView();
        ListView chosen = screen.findViewById(com.mobile.widget.face.R.id.list_bayonet);

        // the area tree: the root opens by itself, then North district; two crossings multi-selected
        chosen.findViewById(com.mobile.widget.face.R.id.rl_item_device_add_default).performClick();
        Intent toSelect = nextStarted(main, MfrmCrossSelectController.class);
        MfrmCrossSelectController select = launch(MfrmCrossSelectController.class, toSelect);
        ListView tree = select.findViewById(com.mobile.widget.face.R.id.list_pt_device_list);
        northDistrict(tree);
        // Back goes up to the districts, not off the screen
        pressBack(select);
        assertFalse(select.isFinishing());
        northDistrict(tree);
        TextView count = select.findViewById(com.mobile.widget.face.R.id.text_check_pt_device_listItems);
        // one crossing ticked and unticked, another ticked; Back leaves the ticks: none is kept
        tree.getOnItemLongClickListener().onItemLongClick(tree, null, 1, 1);
        tree.performItemClick(null, 1, 1);
        tree.performItemClick(null, 0, 0);
        assertEquals(app().getString(com.mobile.widget.face.R.string.pt_device_title_checkcount1) + 1
                + app().getString(com.mobile.widget.face.R.string.pt_device_title_checkcount2), count.getText().toString());
        pressBack(select);
        assertFalse(select.isFinishing());
        tree.getOnItemLongClickListener().onItemLongClick(tree, null, 0, 0);
        tree.performItemClick(null, 1, 1);
        assertEquals(app().getString(com.mobile.widget.face.R.string.pt_device_title_checkcount1) + 2
                        + app().getString(com.mobile.widget.face.R.string.pt_device_title_checkcount2),
                count.getText().toString());
        select.findViewById(com.mobile.widget.face.R.id.layout_btn_select).performClick();
        shadowOf(main).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(2, chosen.getCount() - 1);
        // a search over these two leaves out South Bridge's capture
        fillSearch(main, screen);
        assertEquals("[cross-1@08:10, cross-2@08:40, cross-2@09:05]", seen(search(main, screen)));

        // the keyword search from the same screen adds South Bridge
        addSouthBridge(main, chosen);
        assertEquals(3, chosen.getCount() - 1);
        assertEquals("South Bridge", ((FaceArea) chosen.getAdapter().getItem(2)).getCaption());
        picture(main, "person-track");
        // picked again, it is listed once
        addSouthBridge(main, chosen);
        assertEquals(3, chosen.getCount() - 1);
        // deleted, it is gone
        chosen.getAdapter().getView(2, null, chosen).findViewById(com.mobile.widget.face.R.id.txt_btn_delete).performClick();
        assertEquals(2, chosen.getCount() - 1);
    }

    /** Opens North district once the area tree lists the two districts, and waits for its crossings (Station Square last) */
    private static void northDistrict(ListView tree) throws Exception {
        waitFor("the districts", () -> tree.getAdapter() != null && tree.getAdapter().getCount() == 2);
        tree.performItemClick(null, 0, 0);
        waitFor("the crossings of North district", () -> "Station Square".equals(
                ((FaceArea) tree.getAdapter().getItem(tree.getAdapter().getCount() - 1)).getCaption()));
    }

    /** Adds South Bridge, the one crossing that "bridge" finds, through the area tree screen's keyword search */
    private static void addSouthBridge(MainFrameActivity main, ListView chosen) throws Exception {
        chosen.findViewById(com.mobile.widget.face.R.id.rl_item_device_add_default).performClick();
        Intent toSelect = nextStarted(main, MfrmCrossSelectController.class);
        MfrmCrossSelectController select = launch(MfrmCrossSelectController.class, toSelect);
        select.findViewById(com.mobile.widget.face.R.id.layout_btn_search_yl_cross_list).performClick();
        Intent toSearch = nextStarted(select, MfrmCrossSearchController.class);
        MfrmCrossSearchController search = launch(MfrmCrossSearchController.class, toSearch);
        // a keyword that finds nothing says so, and the waiting indicator is gone
        EditText keyword = search.findViewById(com.mobile.widget.face.R.id.edt_pt_search_input);
        keyword.setText("nowhere");
        TextView none = search.findViewById(com.mobile.widget.face.R.id.txt_yl_search_null);
        waitFor("nothing found", () -> none.isShown()
                && app().getString(com.mobile.widget.face.R.string.face_person_track_no_data).equals(none.getText().toString()));
        waitFor("the indicator hidden", () -> !search.findViewById(com.mobile.widget.face.R.id.circleProgressBarView).isShown());
        keyword.setText("bridge");
        ListView hits = search.findViewById(com.mobile.widget.face.R.id.list_pt_search_device);
        waitFor("the search hits", () -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1);
        assertTrue(!none.isShown());
        hits.performItemClick(null, 0, 0);
        shadowOf(select).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(main).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void theTrackPlaysOnTheMapAndAMarkerTapListsThatPointsCaptures() throws Exception {
        MainFrameActivity main = FaceRecognitionTest.openRow(4);
        View screen = MainFrameActivity.contentFragment.getView();
        fillSearch(main, screen);
        // the photo cleared and taken again with the camera
        screen.findViewById(com.mobile.widget.face.R.id.img_photo_clear).performClick();
        ShadowToast.reset();
        screen.findViewById(com.mobile.widget.face.R.id.rl_search_btn).performClick();
        assertEquals(app().getString(com.mobile.widget.face.R.string.please_select_photo), ShadowToast.getTextOfLatestToast());
        FaceRecognitionTest.takeWithCamera(main, screen.findViewById(com.mobile.widget.face.R.id.img_picture_select), "f1.jpg");
        screen.findViewById(com.mobile.widget.face.R.id.rl_search_btn).performClick();
        org.robolectric.android.controller.ActivityController<MfrmMapTrajectoryPlayController> mapScreen =
                org.robolectric.Robolectric.buildActivity(MfrmMapTrajectoryPlayController.class,
                        nextStarted(main, MfrmMapTrajectoryPlayController.class)).setup();
        MfrmMapTrajectoryPlayController map = mapScreen.get();
        MapView mapView = map.findViewById(com.mobile.widget.face.R.id.mapview_trajectory_play);
        BaiduMap baiduMap = mapView.getMap();
        Polyline line = waitFor("the track line", () -> {
            for (Overlay o : baiduMap.getOverlays()) {
                if (o instanceof Polyline) {
                    return (Polyline) o;
                }
            }
            return null;
        });
        // one marker per crossing with its count of captures, the line through the four captures, the moving marker
        List<String> markers = new ArrayList<>();
        Marker moving = null;
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getTitle() != null) {
                markers.add(((Marker) o).getTitle());
            } else if (o instanceof Marker) {
                moving = (Marker) o;
            }
        }
        assertEquals("[cross-1, cross-2, cross-3]", markers.toString());
        assertEquals(4, line.getPoints().size());
        assertEquals(line.getPoints().get(0).latitude, moving.getPosition().latitude, 1e-9);
        assertEquals("2026-12-01 08:10:00", ((TextView) map.findViewById(com.mobile.widget.face.R.id.txt_start_time_trajectory_play)).getText().toString());
        assertEquals("2026-12-01 10:30:00", ((TextView) map.findViewById(com.mobile.widget.face.R.id.txt_end_time_trajectory_play)).getText().toString());

        // a seek to 08:45 before play starts at the nearest capture, 08:40 at Station Square; the seek bar's lock
        // holds the playback thread at the end of each stretch. Paused there, it rests at 09:05; play goes on to the end
        SeekBar bar = map.findViewById(com.mobile.widget.face.R.id.seek_bar_play_trajectory_play);
        View play = map.findViewById(com.mobile.widget.face.R.id.img_pause_play_trajectory_play);
        LatLng square = line.getPoints().get(1), last = line.getPoints().get(3);
        Marker arrow = moving;
        seek(bar, 2100);
        synchronized (bar) {
            play.performClick();
            waitFor("the stretch from 08:40", () -> blockedOn(bar));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(square.latitude, arrow.getPosition().latitude, 1e-9);
            play.performClick();
        }
        waitFor("the pause at 09:05", () -> bar.getProgress() == 3300);
        // the time label over the bar with it
        TextView label = (TextView) ((android.view.ViewGroup) map.findViewById(com.mobile.widget.face.R.id.textLayout)).getChildAt(0);
        waitFor("the label at 09:05", () -> "2026-12-01 09:05:00".equals(label.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(square.longitude, arrow.getPosition().longitude, 1e-9);
        synchronized (bar) {
            play.performClick();
            waitFor("the last stretch", () -> blockedOn(bar));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(last.latitude, arrow.getPosition().latitude, 0.005);
        }
        waitFor("the end of the track", () -> bar.getProgress() == bar.getMax());
        // the button offers play again
        waitFor("the play button", () -> shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId()
                == com.mobile.widget.face.R.drawable.ys_pasue_trajectory_play);
        // a seek to 08:55 after the end plays on from the nearest capture, 09:05: the last stretch at once
        synchronized (bar) {
            seek(bar, 2700);
            waitFor("the stretch from 09:05", () -> blockedOn(bar));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(last.latitude, arrow.getPosition().latitude, 0.005);
        }
        waitFor("the end of the track again", () -> bar.getProgress() == bar.getMax());

        // a tap on the marker of Station Square opens its two captures
        Marker station = null;
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Marker && "cross-2".equals(((Marker) o).getTitle())) {
                station = (Marker) o;
            }
        }
        View surface = mapView.getChildAt(0);
        double scale = 256 * Math.pow(2, baiduMap.getMapStatus().zoom);
        LatLng centre = baiduMap.getMapStatus().target;
        float x = (float) ((mercator(station.getPosition())[0] - mercator(centre)[0]) * scale + surface.getWidth() / 2.0);
        float y = (float) ((mercator(station.getPosition())[1] - mercator(centre)[1]) * scale + surface.getHeight() / 2.0)
                + station.getIcon().getBitmap().getHeight() * 1.5f;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        MfrmTrackListViewController list = launch(MfrmTrackListViewController.class,
                nextStarted(map, MfrmTrackListViewController.class));
        ListView captures = list.findViewById(com.mobile.widget.face.R.id.list_track);
        assertEquals(2, captures.getAdapter().getCount());
        assertEquals("Station Square", ((TextView) captures.getAdapter().getView(0, null, captures)
                .findViewById(com.mobile.widget.face.R.id.txt_road_name)).getText().toString());
        assertEquals("2026-12-01 09:05:00", ((TextView) captures.getAdapter().getView(1, null, captures)
                .findViewById(com.mobile.widget.face.R.id.txt_cap_time)).getText().toString());
        // the first, a capture like his photo, with its score
        assertEquals("91.78%", ((TextView) captures.getAdapter().getView(0, null, captures)
                .findViewById(com.mobile.widget.face.R.id.txt_like)).getText().toString());
        // their pictures, from the face server: a tap on the second opens it large
        ImageView second = waitFor("the second capture's picture", () -> {
            View row = captures.getChildAt(1);
            ImageView pic = row == null ? null : row.findViewById(com.mobile.widget.face.R.id.img_track_pic);
            return pic != null && pic.hasOnClickListeners() ? pic : null;
        });
        second.performClick();
        ImageView large = list.findViewById(com.mobile.widget.face.R.id.catchpicturebg);
        waitFor("the large capture", () -> large.isEnabled() && large.getDrawable() instanceof GlideDrawable);
        assertEquals(((TrajectoryInfo) captures.getAdapter().getItem(1)).getBigPic(),
                ReflectionHelpers.getField(list.findViewById(com.mobile.widget.face.R.id.mfrm_track_list_view), "photoPath"));

        // the phone turned with the list seen: the map screen keeps its track
        mapScreen.configurationChange(landscape(map));
        MapView turnedMap = mapScreen.get().findViewById(com.mobile.widget.face.R.id.mapview_trajectory_play);
        assertTrue(turnedMap.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        picture(map, "person-track-map");
        // left: its playback thread ends, and the searches of later tests no longer reach it
        mapScreen.pause().stop().destroy();
    }

    @Test
    public void theMapsTimeLabelCountsOnPastTheSecondsWhoseMillisecondsAnIntHolds() {
        // 25 days of a month's track
        assertEquals("2026-12-26 08:00:00", MfrmMapTrajectoryPlay.getCheckTimeBySeconds(25 * 24 * 3600, "2026-12-01 08:00:00"));
    }

    /** Drags the seek bar's thumb to the given second of the track and lets it go */
    private static void seek(SeekBar bar, int second) {
        float at = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) second / bar.getMax();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at, bar.getHeight() / 2f, 0));
    }

    /** True while a thread waits for the lock of the given object */
    private static boolean blockedOn(Object lock) {
        for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            if (t.getThreadState() == Thread.State.BLOCKED && t.getLockInfo() != null
                    && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock)) {
                return true;
            }
        }
        return false;
    }

    private static double[] mercator(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180.0) / 360.0, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }
}
