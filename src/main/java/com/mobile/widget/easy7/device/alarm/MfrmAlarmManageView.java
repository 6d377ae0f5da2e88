/*
 * Shows the alarm list with pull-to-refresh, load-more at the bottom, multi-select delete, a
 * select-all toggle, mark-all-read and a menu button, and forwards each user action to a
 * MfrmAlarmManageViewDelegate. The layout is inflated by setInflate, views are found and the
 * adapter is attached in initViews, and listeners are registered in addListener. Every callback
 * checks that the inherited delegate is a MfrmAlarmManageViewDelegate, so with no delegate set all
 * actions are silently dropped. The owner pushes data back through updateList, addList and
 * setRefreshStatus. Selection state is kept as the isSelect flag on each Alarm in alarmList, which
 * both delete and select-all read and write.
 */
package com.mobile.widget.easy7.device.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.common.po.Alarm;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部报警的页面
 */
public class MfrmAlarmManageView extends BaseView implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AlarmManageAdapter.AlarmManagerAdapterDelegate ,AbsListView.OnScrollListener {

    private ListView listView;
    protected AlarmManageAdapter alarmManageAdapter;
    protected LinearLayout alarmReadLayout;
    private SwipeRefreshLayout alarmSwiperLayout;
    protected ImageButton titleDeleteImg,titleSginImg;
    /**
     * Items shown in the list: updateList replaces it with the caller's list and addList appends
     * to it, and the isSelect flag on each item (1 selected, 0 not) decides what delete sends.
     */
    protected List<Alarm> alarmList;

    private ImageView img_title_menu;
    /**
     * Direction of the next select-all tap: false means the next tap selects every item, true
     * means it clears them.
     */
    private boolean isAllSign = false;

    public MfrmAlarmManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates into this view itself, so the layout's children become children of this
        // BaseView.
        view=LayoutInflater.from(context).inflate(R.layout.activity_alarm_view, this);
    }

    @Override
    public void initData(Object... values) {

    }

    @Override
    protected void initViews() {
        // Starts empty so delete and select-all before the first updateList loop over nothing
        // instead of failing on null.
        alarmList = new ArrayList<Alarm>();
        titleDeleteImg=(ImageButton) findViewById(R.id.img_title_delete);
        titleSginImg=(ImageButton)findViewById(R.id.img_title_sgin);
        listView = (ListView) findViewById(R.id.alarmList);
        alarmReadLayout=(LinearLayout)findViewById(R.id.layout_alarm_read);
        alarmSwiperLayout=(SwipeRefreshLayout) findViewById(R.id.alarm_swipre_layout);
        alarmSwiperLayout.setColorSchemeColors(context.getResources().getColor(R.color.alarm_changefirstColor), context.getResources().getColor(R.color.alarm_changesecondColor), context.getResources().getColor(R.color.alarm_changethirdColor), context
                .getResources().getColor(R.color.alarm_changeFourColor));

        alarmManageAdapter = new AlarmManageAdapter(context);
        listView.setAdapter(alarmManageAdapter);

        img_title_menu=(ImageView)findViewById(R.id.img_title_menu);

    }

    @Override
    protected void addListener() {
        alarmSwiperLayout.setOnRefreshListener(this);
        titleDeleteImg.setOnClickListener(this);
        titleSginImg.setOnClickListener(this);
        alarmReadLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        alarmManageAdapter.setDelegate(this);
        listView.setOnScrollListener(this);
        img_title_menu.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Delete gathers the string ids of items whose isSelect is 1, shows a hint and stops if
        // none, else asks for confirmation before handing the ids to the delegate.
        if(v.getId()==R.id.img_title_delete){
            final List<String> idList=new ArrayList<>();
            for(int i=0;i<alarmList.size();i++){
                if(alarmList.get(i).getIsSelect()==1){
                    idList.add(alarmList.get(i).getStrId());
                }
            }
            if(idList.size()<1){
                T.showShort(context, R.string.device_alarm_delete_plz_select);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.device_alarm_delete_notice));
            builder.setPositiveButton(context.getResources().getString(R.string.normal_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(delegate instanceof MfrmAlarmManageView.MfrmAlarmManageViewDelegate){
                        ((MfrmAlarmManageView.MfrmAlarmManageViewDelegate) delegate).onClickDelete(idList.toArray(new String[0]));

                    }
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.normal_cancel),null);
            builder.show();

        }else if(v.getId()==R.id.img_title_sgin){
            // Select-all toggle: with isAllSign false every item gets isSelect 1 and the flag
            // becomes true; the next tap sets them all to 0 and flips it back.
            if(alarmManageAdapter.getCount()<1){
                T.showShort(context, R.string.device_alarm_delete_plz_select);
                return;
            }
            for(int i = 0;i<alarmList.size();i++){
                signItem(i,alarmList.get(i).getId(),isAllSign?false:true);
            }
            // Flipped after the loop so every item in one tap receives the same value.
            isAllSign = !isAllSign;
            // 模拟一次数据改变刷新界面
            alarmManageAdapter.notifyDataSetChanged();

        }else if(v.getId()==R.id.layout_alarm_read){
            List<String> list=new ArrayList<>();
            for(int i=0;i<alarmList.size();i++){
                list.add(alarmList.get(i).getStrId());
            }
            // Only the delegate callback is used here; the id list built above is not passed on.
            if(delegate instanceof MfrmAlarmManageViewDelegate){
                ((MfrmAlarmManageViewDelegate) delegate).onClickAllMarkRead();
            }
        }else if(v.getId()==R.id.img_title_menu){
            if(delegate instanceof MfrmAlarmManageViewDelegate){
                ((MfrmAlarmManageViewDelegate) delegate).onClickMenu();
            }
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside alarmList, such as a header or footer row if one exists.
        if(position < 0 || position >= alarmList.size()){
            return;
        }
        if(delegate instanceof MfrmAlarmManageViewDelegate){
            ((MfrmAlarmManageViewDelegate) delegate).onClickAlarmDetall(alarmList.get(position),position);
        }
    }

    public void setDelegate(MfrmAlarmManageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRefresh() {
        if(delegate instanceof MfrmAlarmManageViewDelegate){
            ((MfrmAlarmManageViewDelegate) delegate).onMoveDownRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires only when scrolling stops with the last row visible, e.g. 20 rows and
        // last visible position 19.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if(delegate instanceof MfrmAlarmManageViewDelegate){
                ((MfrmAlarmManageViewDelegate) delegate).onMoveUpRefresh();
            }
        }
    }

    public void setRefreshStatus(boolean mover) {
        // Guarded because this can be called before initViews has found the layout.
        if (alarmSwiperLayout != null) {
            alarmSwiperLayout.setRefreshing(mover);
        }
    }

    public void updateList(List<Alarm> list) {
        alarmList = list;
        alarmManageAdapter.setData(list);
        alarmManageAdapter.notifyDataSetChanged();
        // Ends the pull-down spinner once fresh data arrives.
        alarmSwiperLayout.setRefreshing(false);
    }

    public void addList(List<Alarm> list) {
        alarmList.addAll(list);
        alarmManageAdapter.addData(list);
        alarmManageAdapter.notifyDataSetChanged();
        alarmSwiperLayout.setRefreshing(false);
        // New items arrive unselected, so the next select-all tap selects everything again.
        isAllSign = false;
    }

    @Override
    public void signItem(int position,String alarmId,boolean status) {
        // Out-of-range positions are ignored; alarmId is not used, only the position picks the
        // item.
        if(alarmList == null || position >= alarmList.size()){
            return;
        }
        alarmList.get(position).setIsSelect(status?1:0);
    }

    public List<Alarm> getAlarmList(){
        return  alarmList;
    }

    public interface MfrmAlarmManageViewDelegate{
        void onMoveDownRefresh();
        void onMoveUpRefresh();
        void onClickDelete(String[] id);
        void onClickAllMarkRead();//标记所有已读
        void onClickMarkRead(String id);
        void onLongClickAlarmItem(String id);
        void onClickAlarmDetall(Alarm bean,int position);
        void onClickMenu();
    }

    public int getListSize(){
        // Counts the adapter's rows, not alarmList's entries.
        return alarmManageAdapter.getCount();
    }

    public void refreshListItem(Alarm alarm) {
        // Redraws every row; the given alarm is not used to pick one.
        alarmManageAdapter.notifyDataSetChanged();
    }
}
