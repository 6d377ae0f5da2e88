/*
 * Target library picker view that lists libraries in a ListView through TargetLibraryAdapter and
 * flips an item's tick when it is tapped. It keeps the top label in step with whether every item
 * is ticked. Back, select-all and confirm taps go to MfrmTargetLibrarySelectionViewDelegate.
 * showData stores a reference to the caller's list, so ticks changed here are visible to the
 * controller that holds that list.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.face.R;

import java.util.List;

public class MfrmTargetLibrarySelectionView extends BaseView implements AdapterView.OnItemClickListener {

    private ImageView backImg;
    private RelativeLayout selectNumRl;
    private TextView selectNumTxt;
    private RelativeLayout bottomRl;
    private ListView dataLv;
    private TextView noDataTxt;

    private List<TargetLibrary> targetLibraries = null;
    private TargetLibraryAdapter adapter;
    /**
     * Public so the controller can show and hide it around its network request.
     */
    public CircleProgressBarView circleProgressBarView;

    public MfrmTargetLibrarySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_facetargetlibrary_selection_view, this);
    }

    @Override
    protected void initViews() {
        backImg = (ImageView)findViewById(R.id.img_back);
        selectNumRl = (RelativeLayout)findViewById(R.id.rl_select_num);
        selectNumTxt = (TextView)findViewById(R.id.txt_select_num);
        bottomRl = (RelativeLayout)findViewById(R.id.rl_bottom);
        dataLv = (ListView)findViewById(R.id.lv_data);
        noDataTxt = (TextView)findViewById(R.id.txt_no_data);
        circleProgressBarView=(CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        selectNumRl.setOnClickListener(this);
        bottomRl.setOnClickListener(this);
        dataLv.setOnItemClickListener(this);
    }

    private void setNoDataTextVisibility(int listSize) {
        if (listSize == 0) {
            noDataTxt.setVisibility(VISIBLE);
        } else {
            noDataTxt.setVisibility(INVISIBLE);
        }
    }

    /**
     * The label names the next action: true means everything is ticked, so it offers select-none;
     * false offers select-all.
     */
    public void setText(boolean isSelectAll) {
        if (isSelectAll) {
            selectNumTxt.setText(R.string.face_targetlibrary_selection_select_none);
        } else {
            selectNumTxt.setText(R.string.face_targetlibrary_selection_select_all);
        }
    }

    /**
     * A null list returns early. The first call creates the adapter over this list; later calls
     * reuse it through notifyDataSetChanged. An empty list shows the no-data text.
     */
    public void showData(List<TargetLibrary> targetLibraries) {
        if (null == targetLibraries || targetLibraries.size() < 0) {
            return;
        }
        this.targetLibraries = targetLibraries;
        setNoDataTextVisibility(targetLibraries.size());

        if (null == adapter) {
            adapter = new TargetLibraryAdapter(context, this.targetLibraries);
            dataLv.setAdapter(adapter);
        } else {
            notifyDataSetChanged();
        }
    }

    private void notifyDataSetChanged() {
        if (null != adapter) {
            adapter.updataList(targetLibraries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void onClickListener(View v) {
        // Each tap is forwarded only if the delegate implements the interface.
        if (v.getId() == R.id.img_back) {
            if (null != delegate && delegate instanceof MfrmTargetLibrarySelectionViewDelegate) {
                ((MfrmTargetLibrarySelectionViewDelegate) delegate).onClickBack();
            }
        } else if (v.getId() == R.id.rl_select_num) {
            if (null != delegate && delegate instanceof MfrmTargetLibrarySelectionViewDelegate) {
                ((MfrmTargetLibrarySelectionViewDelegate) delegate).onClickSelectAll();
            }
        } else if (v.getId() == R.id.rl_bottom) {
            if (null != delegate && delegate instanceof MfrmTargetLibrarySelectionViewDelegate) {
                ((MfrmTargetLibrarySelectionViewDelegate) delegate).onClickSure();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped item's tick in the shared list and refreshes the adapter, then recounts
        // ticks to set the label. For example, with 3 of 4 ticked, ticking the fourth gives 4 == 4
        // and the label offers select-none.
        if (targetLibraries.get(position).isSelect()) {
            targetLibraries.get(position).setSelect(false);
        } else {
            targetLibraries.get(position).setSelect(true);
        }
        notifyDataSetChanged();
        int selectNum = 0;
        for (TargetLibrary targetLibrary : targetLibraries) {
            if (targetLibrary.isSelect()) {
                selectNum++;
            }
        }
        if (selectNum == targetLibraries.size()) {
            setText(true);
        } else {
            setText(false);
        }
    }

    /**
     * Implemented by the controller; onClickSure gathers the ticked items from the list it shares
     * with this view.
     */
    public interface MfrmTargetLibrarySelectionViewDelegate {
        void onClickBack();
        void onClickSelectAll();
        void onClickSure();
    }
}
