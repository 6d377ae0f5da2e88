/*
 * Android view that lists recorded files in an expandable list, with live search, select all,
 * invert selection, delete and an advanced search popup. initViews loads every record file from
 * BusinessController into a ListViewAdapter and expands its groups. The same update, notify and
 * openGroup sequence runs again after show-all, after a successful delete, and when updateListData
 * supplies new files. Typed search text, advanced search criteria, item detail taps and title taps
 * are not handled here. They are forwarded to the delegate, but only when it implements
 * MfrmFileManageViewDelegate. The advanced search popup gets whatever host list initHostData last
 * stored, which is null until then.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the delegate of its list adapter and of the advanced search dialog, and as the list's
 * scroll listener so that dragging the list hides the keyboard.
 */
public class MfrmFileManageView extends BaseView implements ListViewAdapter.ListViewAdapterDelegate, MdlgSeniorSearch.MdlgSeniorSearchDelegate, AbsListView.OnScrollListener {
    private EditText searchEdt;
    private RelativeLayout relativeRL;
    private ExpandableListView exPandListView;
    private ImageView img_title_menu, backImg;
    protected ImageView showAllFileImg;
    private ListViewAdapter expandListViewAdapter;
    private ImageView selectAllImg, seletcInvertImg, deleteSelectedImg,
            clearAllImg;
    private ArrayList<ArrayList<RecodeFile[]>> expandData = new ArrayList<>();
    protected Button seniotSearchBtn;
    private ArrayList<ArrayList<RecodeFile>> mArrayList = new ArrayList<>();
    /**
     * The list last passed to the adapter; it is replaced on every reload and by updateListData.
     */
    private ArrayList<RecodeFile> recodeFiles;
    private RelativeLayout filemanageRL;
    private MdlgSeniorSearch dlgSeniorSearch;
    /**
     * Hosts passed to the advanced search popup; stays null until initHostData receives a non-null
     * list.
     */
    private List<Host> listHost;

    public MfrmFileManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Object... o) {
    }

    @Override
    protected void setInflate() {
        // Inflates with this view as the parent, so the findViewById calls in initViews search the
        // inflated layout.
        view = LayoutInflater.from(context).inflate(
                R.layout.fragment_filemanage, this);
    }

    @Override
    protected void initViews() {
        exPandListView = (ExpandableListView) findViewById(R.id.listView);
        // The adapter reports detail taps back through onClickRecodeFileDetails because this view
        // is set as its delegate.
        expandListViewAdapter = new ListViewAdapter(context);
        expandListViewAdapter.setDelegate(this);
        recodeFiles = BusinessController.getInstance()
                .getAllRecordFiles();
        expandListViewAdapter.update(recodeFiles);
        exPandListView.setAdapter(expandListViewAdapter);
        // openGroup gets the list after setAdapter, so it works on the list that now shows the
        // loaded files.
        expandListViewAdapter.openGroup(exPandListView);
        filemanageRL = (RelativeLayout) findViewById(R.id.relative_filemanage_layout);
        searchEdt = (EditText) findViewById(R.id.edt_filemanage_search_input);
        selectAllImg = (ImageView) findViewById(R.id.img_filemanage_selected_all);
        seletcInvertImg = (ImageView) findViewById(R.id.img_filemanage_selected_invert);
        showAllFileImg = (ImageView) findViewById(R.id.img_filemanage_show_all);
        deleteSelectedImg = (ImageView) findViewById(R.id.img_filemanage_delete_file);
        seniotSearchBtn = (Button) findViewById(R.id.btn_filemanage_up_seach);
        relativeRL = (RelativeLayout) findViewById(R.id.rl_filemanage_search);
        clearAllImg = (ImageView) findViewById(R.id.img_filemanage_search_delete);
        dlgSeniorSearch = new MdlgSeniorSearch(context);
        dlgSeniorSearch.setDelegate(this);
        img_title_menu = (ImageView) findViewById(R.id.img_title_menu);
        backImg=(ImageView) findViewById(R.id.img_title_back);
        // Registered last, after searchEdt and clearAllImg are both found, because the watcher
        // uses both.
        checkInput();
    }

    /***
     * 监听输入框的
     */
    private void checkInput() {
        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 0) {

                    // Reads the trimmed field text rather than s, so whitespace-only input counts
                    // as empty: typing two spaces shows the clean icon and forwards an empty
                    // string.
                    String str = searchEdt.getText().toString().trim();
                    if (str == null || str.equals("") || str == null) {
                        clearAllImg
                                .setImageResource(R.drawable.img_filemanage_searchclean);
                    } else {
                        clearAllImg
                                .setImageResource(R.drawable.img_filemanage_searchdelete);
                    }
                    // Runs on every edit, including setText("") from the clear, show-all and
                    // delete paths, so each of those also forwards an empty search to the
                    // delegate.
                    OnChanageSearchFiles(str);
                }
            }
        });
    }

    public void initHostData(List<Host> hosts) {
        // A null list is logged and ignored, and any hosts stored earlier are kept.
        if (hosts == null) {
            L.e("hosts == null");
            return;
        }
        this.listHost = hosts;
    }

    private void OnChanageSearchFiles(String str) {
        if (null == str && "".equals(str)) {
            return;
        }else{
            // If the delegate does not implement MfrmFileManageViewDelegate, the text change is
            // dropped.
            if(delegate instanceof MfrmFileManageViewDelegate){
                ((MfrmFileManageViewDelegate)delegate).onChanageSearchFiles(str);
            }
        }

    }

    public void closeSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard using the search field's window token; flag 0 requests no special
        // hiding mode.
        manager.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
    }

    @Override
    protected void addListener() {

        selectAllImg.setOnClickListener(this);
        seletcInvertImg.setOnClickListener(this);
        deleteSelectedImg.setOnClickListener(this);
        seniotSearchBtn.setOnClickListener(this);
        clearAllImg.setOnClickListener(this);
        filemanageRL.setOnClickListener(this);
        showAllFileImg.setOnClickListener(this);
        img_title_menu.setOnClickListener(this);
        // The scroll listener is this view, and onScrollStateChanged hides the keyboard when a
        // touch drag starts.
        exPandListView.setOnScrollListener(this);
        backImg.setOnClickListener(this);
    }

    /**
     * Replaces the menu icon with a back icon; both icons call onClickMenu on the delegate.
     */
    public void setScpsTitleView(){
        img_title_menu.setVisibility(View.GONE);
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClickListener(View v) {
        // Dispatches on the view id; most actions close the keyboard first, while the advanced
        // search and clear-text buttons do not.
        int vId = v.getId();
        if (vId == R.id.img_filemanage_selected_all) {
            closeSoftKeyBoard();
            selectAllView();
        } else if (vId == R.id.img_filemanage_selected_invert) {
            closeSoftKeyBoard();
            selectInvertView();
        } else if (vId == R.id.img_filemanage_delete_file) {
            closeSoftKeyBoard();
            // Asks for confirmation only when at least one file is selected; otherwise a
            // single-button dialog prompts the user to select a file.
            if (expandListViewAdapter.getSelectList().size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.device_delete_dialog_title));
                builder.setMessage(getResources().getString(R.string.remote_setting_network_configuration_delete_title));
                builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is read again when the user confirms, so it reflects the
                        // adapter's state at that moment.
                        deleteItems(expandListViewAdapter.getSelectList());
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.device_delete_dialog_title));
                builder.setMessage(getResources().getString(R.string.remote_setting_network_configuration_select_file));
                builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if (vId == R.id.btn_filemanage_up_seach) {
            // Opens the popup over this view at full screen width and height and hands it the
            // stored host list.
            dlgSeniorSearch.showPopWindow(this, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), listHost);
        } else if (vId == R.id.img_filemanage_search_delete) {
            searchEdt.setText("");
        } else if (vId == R.id.relative_filemanage_layout) {
            closeSoftKeyBoard();
        } else if (vId == R.id.img_filemanage_show_all) {
            // Clearing the text also forwards an empty search through the watcher, before every
            // record is reloaded directly from BusinessController.
            searchEdt.setText("");
            clearAllImg
                    .setImageResource(R.drawable.img_filemanage_searchclean);
            recodeFiles = BusinessController.getInstance()
                    .getAllRecordFiles();
            expandListViewAdapter.update(recodeFiles);
            expandListViewAdapter.notifyDataSetChanged();
            expandListViewAdapter.openGroup(exPandListView);
        } else if (vId == R.id.img_title_menu) {
            if (delegate instanceof MfrmFileManageViewDelegate) {
                ((MfrmFileManageViewDelegate) delegate).onClickMenu();
            }
        } else if (vId == R.id.img_title_back) {
            if (delegate instanceof MfrmFileManageViewDelegate) {
                ((MfrmFileManageViewDelegate) delegate).onClickMenu();
            }
        }
    }

    /***
     * 删除选定的文件
     */
    protected void deleteItems(List<RecodeFile> selectfiles) {

        // Deletes in selection order and parses each id string to an int, so a non-numeric id
        // throws NumberFormatException. A nonzero status logs that file's name and returns without
        // the reload below.
        for (int i = 0; i < selectfiles.size(); i++) {
            int status = BusinessController.getInstance().deleteRecordFile(
                    Integer.parseInt(selectfiles.get(i).getStrId()));
            if (status != 0) {
                L.e("delete" + selectfiles.get(i).getStrFileName() + "fail");
                return;
            }
        }
        // After every deletion succeeds, the list is reloaded and the search is cleared, which
        // again forwards an empty search to the delegate.
        recodeFiles = BusinessController.getInstance().getAllRecordFiles();
        expandListViewAdapter.update(recodeFiles);
        expandListViewAdapter.notifyDataSetChanged();
        expandListViewAdapter.openGroup(exPandListView);
        searchEdt.setText("");
    }

    private void selectAllView() {
        // Marks every entry selected in the adapter, then notifies so the check marks are redrawn.
        expandListViewAdapter.setSelectAll(true);
        expandListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    private void selectInvertView() {
        // The adapter flips each entry's selection, and the notify call redraws the list.
        expandListViewAdapter.selectInvert();
        expandListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Used by the owner to show new results, such as search output; the passed list is kept as
     * recodeFiles and its groups are expanded.
     */
    public void updateListData(ArrayList<RecodeFile> files) {
        this.recodeFiles = files;
        expandListViewAdapter.update(recodeFiles);
        expandListViewAdapter.notifyDataSetChanged();
        expandListViewAdapter.openGroup(exPandListView);
    }

    @Override
    public void onClickRecodeFileDetails(ArrayList<RecodeFile> files, int groudPosition) {
        if (delegate instanceof MfrmFileManageViewDelegate) {
            ((MfrmFileManageViewDelegate) delegate).onClickShowPic(files, groudPosition);
        }
    }

    @Override
    public void onClickSeniorSearch(String startDate, String endDate,
                                    String[] hostIds) {
        if (delegate instanceof MfrmFileManageViewDelegate) {
            ((MfrmFileManageViewDelegate) delegate).onClickSeniorSearch(startDate,
                    endDate, hostIds);
        }
    }

    public void dissPopUpWindow() {
        // Lets the owner close the advanced search popup, for example once results arrive.
        dlgSeniorSearch.dissPopupWindow();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the touch-drag state hides the keyboard; fling and idle states leave it as it is.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            closeSoftKeyBoard();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Callbacks the owner implements to receive this view's title taps, detail taps, advanced
     * search criteria and search text.
     */
    public interface MfrmFileManageViewDelegate {
        public void onClickMenu();

        public void onClickShowPic(ArrayList<RecodeFile> files, int pos);

        public void onClickSeniorSearch(String startDate, String endDate, String[] hostids);

        public void onChanageSearchFiles(String str);
    }

}
