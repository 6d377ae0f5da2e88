/*
 * A search screen that forwards the trimmed text of its search box to the delegate, which is
 * expected to answer by calling updateData or updateList with matching FaceArea rows. Clicks on
 * the back arrow, the clear icon, list rows and the selection bars all end in callbacks on the
 * delegate, cast to YL_MfrmCrossSearchViewDelegate. The list adapter is given this view as its
 * delegate, so a long press comes back through onLongClick and opens a multi-select mode with a
 * top bar and a bottom bar. While that mode is on, row clicks are ignored and the bottom bar hands
 * the selected rows to onClickSelect. The isClearSearch flag makes the text watcher skip the one
 * change that the clear icon causes.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.face.R;

import java.util.List;

public class MfrmCrossSearchView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener,CrossSearchListViewAdapter.YL_SearchListViewAdapterDelegate {

    private ImageView backImageView;
    private EditText searchEditText;
    private ImageView deleteEditImg;
    private ListView deviceListView;
    private TextView noDataTextView;
    private CrossSearchListViewAdapter listViewAdapter;
    /**
     * Set by the clear icon just before it empties the box, so that the next afterTextChanged
     * returns early and resets the flag instead of forwarding an empty search.
     */
    private boolean isClearSearch;

    public CircleProgressBarView circleProgressBarView;
    private RelativeLayout titleRL;        //长按列表顶部layout
    private RelativeLayout rlBottom;       //长按列表底部layout

    private Button searchSelectCancel;  //取消按钮
    private Button searchSelectAll;     //全选按钮
    private TextView searchTitleTxt;    //被选中文字

    private ImageView imgSearch;        //翻译图标
    private TextView txtSearch;         //翻译文字

    /**
     * Mirrors the label of the select-all button: true means every row is selected and the button
     * offers to select none.
     */
    private boolean isCheckAll;

    public MfrmCrossSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets the findViewById calls in initViews find them.
        view = LayoutInflater.from(context).inflate(R.layout.activity_cross_search_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        backImageView = findViewById(R.id.img_pt_search_back);
        searchEditText = findViewById(R.id.edt_pt_search_input);
        deleteEditImg = findViewById(R.id.img_pt_search_delete);
        // The adapter reports long presses, row clicks and selection changes back to this view
        // through the overridden delegate methods below.
        listViewAdapter = new CrossSearchListViewAdapter(context);
        listViewAdapter.setDelegate(this);
        deviceListView = findViewById(R.id.list_pt_search_device);
        // The list starts with no adapter at all. updateData attaches it when the first non-empty
        // result arrives, and clearList detaches it again to blank the list.
        deviceListView.setAdapter(null);
        circleProgressBarView = findViewById(R.id.circleProgressBarView);

        titleRL = findViewById(R.id.rl_pt_search_long_press);  //长按列表顶部layout
        rlBottom = findViewById(R.id.rl_select_search_bottom); //长按列表底部layout

        //全选列表底部布局文字图片
        imgSearch = findViewById(R.id.img_select_search);   //翻译图标
        txtSearch = findViewById(R.id.txt_select_search); //翻译文字

        //全选列表顶部布局文字图片
        searchSelectCancel = findViewById(R.id.img_pt_search_select_cancel);  //取消按钮
        searchSelectAll = findViewById(R.id.img_pt_search_select_all);      //全选按钮
        searchTitleTxt = findViewById(R.id.txt_pt_search_select);        //选中文字

        noDataTextView = findViewById(R.id.txt_yl_search_null);
    }

    @Override
    protected void addListener() {
        backImageView.setOnClickListener(this);
        deleteEditImg.setOnClickListener(this);
        deviceListView.setOnItemClickListener(this);
        rlBottom.setOnClickListener(this);
        searchSelectCancel.setOnClickListener(this);
        searchSelectAll.setOnClickListener(this);
        // The text watcher is registered here, so typing in the box forwards nothing to the
        // delegate until addListener has run.
        checkInput();
    }


    public void showLoadingView(boolean running) {
        if (running) {
            circleProgressBarView.showProgressBar();
        } else {
            circleProgressBarView.hideProgressBar();
        }
    }

    private void checkInput() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Consumes the single suppressed change caused by the clear icon's setText(""), so
                // that clearing reports onClickClear rather than an empty search.
                if (isClearSearch) {
                    isClearSearch = false;
                    return;
                }
                if (editable.length() >= 0) {
                    // Reads the field and trims it. For example, "  cam " is sent as "cam", while
                    // text made only of spaces becomes "", which hides the clear icon but is still
                    // forwarded.
                    String value = searchEditText.getText().toString().trim();
                    if (value.equals("")) {
                        deleteEditImg.setVisibility(INVISIBLE);
                    } else {
                        deleteEditImg.setVisibility(VISIBLE);
                    }
                    onTextChange(value);
                }
            }
        });
    }

    public void clearList() {
        deviceListView.setAdapter(null);
    }

    private void onTextChange(String searchText) {
        if (searchText == null && "".equals(searchText)) {
            return;
        }
        // Without a delegate of this type the text is dropped quietly, whereas the click handlers
        // below cast delegate directly.
        if (delegate instanceof YL_MfrmCrossSearchViewDelegate) {
            ((YL_MfrmCrossSearchViewDelegate) delegate).onTextChange(searchText);
        }
    }

    @Override
    protected void onClickListener(View v) {
        int i = v.getId();
        if (i == R.id.img_pt_search_back) {  //返回按钮
            ((YL_MfrmCrossSearchViewDelegate) delegate).OnClickBack();

        } else if (i == R.id.img_pt_search_delete) {
            // Must be set before setText(""), because that call runs afterTextChanged
            // synchronously and the flag has to be in place by then.
            isClearSearch = true;
            searchEditText.setText("");
            // Hides any message that setTextOnScreen is showing and makes the list visible again,
            // now empty because clearList runs next.
            hideTextOnScreen();
            clearList();
            ((YL_MfrmCrossSearchViewDelegate) delegate).onClickClear();

        } else if (i == R.id.img_pt_search_select_cancel) { //顶部取消按钮

            cancelLongClick();

        } else if (i == R.id.img_pt_search_select_all) {  //顶部全选按钮

            // Flips the current state and applies it to both the button label and every row. For
            // example, from false the label turns to the check-none text and all rows are
            // selected.
            isCheckAll = !isCheckAll;
            isCheckAll(isCheckAll);
            listViewAdapter.selectAll(isCheckAll);

        } else if (i == R.id.rl_select_search_bottom) { //底部选定布局

            // Selected rows are taken from the adapter at click time, and a null or empty
            // selection leaves the delegate uncalled.
            List<FaceArea> items = listViewAdapter.getAllSelectItemList();
            if (items == null || items.size() < 1) {//没有选择的设备不响应翻译
                return;
            }
            ((YL_MfrmCrossSearchViewDelegate) delegate).onClickSelect(items);
        }

    }

    /**
     * Leaves multi-select mode: the adapter drops long-press mode and every selection, both bars
     * are hidden, and the redraw removes the check marks.
     */
    public void cancelLongClick() { //取消长按
        listViewAdapter.setIsLongPress(false);
        listViewAdapter.selectAll(false);
        titleRL.setVisibility(GONE);
        rlBottom.setVisibility(GONE);
        listViewAdapter.notifyDataSetChanged();
    }


    public void updateData(List<FaceArea> deviceList) {
        // A null or empty result detaches the adapter instead of showing an empty list. The
        // no-data message is not shown here.
        if (deviceList == null || deviceList.size() == 0) {
            this.clearList();
            return;
        }
        this.listViewAdapter.update(deviceList);
        // Only the first non-empty result attaches the adapter. Later results just refresh the
        // adapter that is already attached.
        if (this.deviceListView.getAdapter() == null) {
            this.deviceListView.setAdapter(listViewAdapter);
        } else {
            this.listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        onClickItem(i);   //listview item点击事件
    }

    @Override
    public void setTitleText(int size) { //设置顶布局选中文字
        // The title is a prefix string, then the count, then a suffix string. This is the same
        // format onLongClick builds for its first selection.
        String str = context.getResources().getString(R.string.pt_device_selected) + size + context.getResources().getString(R.string.pt_device_selected_devices);
        searchTitleTxt.setText(str);
    }

    public boolean isCheckOpen() { //是否处于长按状态
        return listViewAdapter.getIsLongPress();
    }


    @Override
    public void isCheckAll(boolean isCheckAll) {
        // Keeps the field and the button label in step. The select-all button calls this, and as
        // an override it can also be driven from outside this class.
        this.isCheckAll = isCheckAll;
        if (this.isCheckAll) {
            searchSelectAll.setText(R.string.pt_device_list_checknone);
        } else {
            searchSelectAll.setText(R.string.pt_device_list_checkall);
        }
    }

    @Override
    public void onLongClick(int i) { //长按item响应
        //如果已经处于长按状态，点击item不进行任何超做
        if (listViewAdapter.getIsLongPress()) {
            return;
        }

        // Enters multi-select mode. bringToFront raises the top bar above its sibling views in the
        // parent so that it is drawn over them.
        titleRL.setVisibility(VISIBLE);
        titleRL.bringToFront();
        rlBottom.setVisibility(VISIBLE);
        listViewAdapter.setIsLongPress(true);
        // The long-pressed row becomes the first selected item, so the bottom bar is switched
        // straight to its has-selection look.
        listViewAdapter.setDataIsSelect(i, true);
        listViewAdapter.notifyDataSetChanged();

        isHasSelected(true);

        //收起软键盘
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        //设置顶部选中文字
        int num = listViewAdapter.getSelectedItem();
        searchTitleTxt.setText(context.getResources().getString(R.string.pt_device_selected) + num + context.getResources().getString(R.string.pt_device_selected_devices));
    }

    @Override
    public void isHasSelected(boolean isHasSelected) {
        // Only the icon and text colour change. The bottom bar stays clickable, and
        // onClickListener ignores it when nothing is selected.
        if (isHasSelected) { //如果有选中
            imgSearch.setImageResource(R.drawable.img_filemanage_selectall_normal);
            txtSearch.setTextColor(context.getResources().getColor(R.color.black));

        } else {
            imgSearch.setImageResource(R.drawable.img_filemanage_fileunselecte);
            txtSearch.setTextColor(context.getResources().getColor(R.color.selectedtext_color));
        }
    }

    public void updateList(List<FaceArea> deviceList) {
        // Unlike updateData, this ignores a null list, neither attaches nor detaches the adapter,
        // and passes an empty list on to the adapter as it is.
        if (deviceList == null) {
            return;
        }
        listViewAdapter.update(deviceList);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list with a message. hideTextOnScreen reverses this, and the clear icon calls
     * it.
     */
    public void setTextOnScreen(String text) {
        deviceListView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText(text);
        noDataTextView.bringToFront();
    }

    public void hideTextOnScreen() {
        noDataTextView.setVisibility(View.GONE);
        deviceListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickItem(int position) { //item点击事件
        // In multi-select mode plain row clicks do nothing here and reach no delegate.
        if (listViewAdapter.getIsLongPress()) {
            return;
        }

        // The row object is read from the adapter at the clicked position and passed to the
        // delegate, and the keyboard is closed afterwards.
        FaceArea item = (FaceArea) listViewAdapter.getItem(position);
        ((YL_MfrmCrossSearchViewDelegate) delegate).onListItemClick(item);
        closeSoft();
    }

    public void closeSoft() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Callbacks the hosting screen implements. This view casts its delegate field to this type
     * before each call.
     */
    public interface YL_MfrmCrossSearchViewDelegate {
        void OnClickBack();

        void onTextChange(String text);

        void onListItemClick(FaceArea item);  //列表点击事件

        void onClickSelect(List<FaceArea> faceAreaList); //选中好的设备点击事件

        void onClickClear();

    }


}
