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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local files (menu 1006): the file browser, the image viewer, local playback. */
public class FileManageTest extends AppTestBase {

    @After
    public void closeMainFrame() {
        LiveVideoTest.closeMain();
    }

    /** Two snapshots (Lobby 1 and 2) and a recording of Lobby 2 in live view, then the file browser. */
    static Fragment filesOfLiveView() throws Exception {
        MfrmVideoPlayController video = LiveVideoTest.playAreas(2, 0);
        video.getView().findViewById(R.id.img_catchpicture).performClick();
        video.getView().findViewById(R.id.img_record).performClick();
        File dir = new File(com.mobile.support.common.common.CommonMacro.RECORDFILE_PATH);
        File[] recording = waitFor("a recording", dir::listFiles);
        waitFor("41 KB recorded", () -> recording[0].length() > 41 * 1024);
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
        assertEquals(3, mine((List<RecodeFile>) list.getExpandableListAdapter().getChild(days.indexOf(today()), 0)).size());

        // the text filter keeps the names holding the text, whatever the case
        EditText filter = browser.getView().findViewById(R.id.edt_filemanage_search_input);
        filter.setText("lobby 1");
        for (RecodeFile f : shown(browser)) {
            assertTrue(f.getStrFileName(), f.getStrFileName().contains("Lobby 1"));
        }
        assertEquals(1, mine(shown(browser)).size());
        browser.getView().findViewById(R.id.img_filemanage_show_all).performClick();
        assertEquals(3, mine(shown(browser)).size());

        // advanced search: from tomorrow on finds nothing of today; an end before the start is refused
        browser.getView().findViewById(R.id.btn_filemanage_up_seach).performClick();
        PopupWindow search = shadowOf(app()).getLatestPopupWindow();
        DatePicker start = search.getContentView().findViewById(R.id.datepicker_senior_search_start);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        start.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        assertEquals(app().getString(R.string.media_senior_search_date_error), ShadowToast.getTextOfLatestToast());
        ((DatePicker) search.getContentView().findViewById(R.id.datepicker_senior_search_end)).updateDate(
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        search.getContentView().findViewById(R.id.btn_senior_search_ok).performClick();
        assertEquals(0, mine(shown(browser)).size());
        browser.getView().findViewById(R.id.img_filemanage_show_all).performClick();

        // delete the recording (filtered by its name): asked first, gone after the yes
        RecodeFile record = mine(shown(browser)).get(0);
        filter.setText(record.getStrFileName());
        browser.getView().findViewById(R.id.img_filemanage_selected_all).performClick();
        browser.getView().findViewById(R.id.img_filemanage_delete_file).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, mine(BusinessController.getInstance().getAllRecordFiles()).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecodeFile> left = mine(BusinessController.getInstance().getAllRecordFiles());
        assertEquals(2, left.size());
        assertFalse(left.get(0).getStrSavePath().equals(record.getStrSavePath()));
    }
}
