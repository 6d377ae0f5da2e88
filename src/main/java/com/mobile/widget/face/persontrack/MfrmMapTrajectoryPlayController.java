/*
 * Runs a map playback that slides a marker along a person's captured trajectory and opens a list
 * screen for a tapped group marker. The data arrives as a sticky EventBus event: group markers are
 * drawn, and the trajectory list is handed to the view. A single worker thread walks consecutive
 * point pairs. For each pair it posts interpolated positions to the main thread and pushes the
 * next point's capture time to the seek bar. playTag, animationtag and latlngIndex are shared
 * between that thread and UI callbacks. Play/pause, seek and pause-on-background all work by
 * flipping these flags.
 */
package com.mobile.widget.face.persontrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.mobile.widget.face.R;
import com.mobile.wiget.util.L;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MfrmMapTrajectoryPlayController extends Activity implements MfrmMapTrajectoryPlay.MfrmMapTrajectoryPlayDelegate {

    /**
     * 地图轨迹播放
     */
    private  MfrmMapTrajectoryPlay trajectoryPlay;

    /**
     * 线程间隔时间 each thread's ms
     */
    private int TIME_INTERVAL = 0;
    /**
     * Step length, in degrees, along the line between two points for each interpolated marker
     * position.
     */
    private static final double DISTANCE = 0.005;

    /**
     * 是否正在播放 Is playing
     */
    private volatile boolean playTag = false;
    //设置线程标志
    private volatile boolean threadTag=true;

    private Handler mHandler;
    /**
     * Cleared by a seek (setPosition) to stop the current segment early, so the worker does not
     * advance latlngIndex once. When playback is paused, a cleared flag also makes the worker
     * restart playback.
     */
    private volatile boolean animationtag = true;
    /**
     * Mirrors the play/pause state shown on the button. It is toggled by clicks and set or cleared
     * from posted main-thread runnables.
     */
    private volatile boolean isReallyPlay = false;
    /**
     * Created in initView but started only by the first play click.
     */
    private Thread thread;
    // 动画经纬度索引 animated latitude and longitude index
    int latlngIndex = 0;
    private  int animationTime=0;
    // 记录快进、快退、正常播放按钮的状态
    private int fastFrwardState = 0;

    private boolean isLine = false;

    private List<GroupsInfo> groupsInfoList=new ArrayList<>( );
    private List<TrajectoryInfo>allTrajectoryInfoList=new ArrayList<>( );
    private List<Marker> markers;
    /**
     * Maps group name to its group, so a tapped marker's title can be resolved. If two groups
     * share a name, the later one wins.
     */
    private Map<String,GroupsInfo>groupMap=new HashMap<>(  );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_map_trajectory_play_controller);
        initView();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered once it
     * registers. Only events tagged 100 are handled; events tagged 200 are meant for the list
     * screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void Event(MessageEvent effectEvent){
        if(effectEvent.getFROM()!= 100){
            return;
        }
        groupsInfoList= effectEvent.getGroupsInfoList();
        allTrajectoryInfoList=effectEvent.getAllTrajectoryInfoList();
        if(groupsInfoList!=null) {
            for (int i=0;i<groupsInfoList.size();i++){
                groupMap.put(groupsInfoList.get(i).getGroupsName(),groupsInfoList.get(i));
            }
        }
        initDataToView();
    }

    private void initDataToView(){
        // Markers and playback data are set only when both lists are non-empty; otherwise the map
        // stays blank.
        if(groupsInfoList==null||groupsInfoList.size()==0||allTrajectoryInfoList==null||allTrajectoryInfoList.size()==0){
            L.e("groupsInfoList.size() == 0 || allTrajectoryInfoList.size() == 0");
            return;
        }
        //获取小点集合
        List<LatLng> list_points = new ArrayList<>();
        for(int i=0;i<groupsInfoList.size();i++){
            list_points.add(new LatLng(groupsInfoList.get(i).getLatitude(),groupsInfoList.get(i).getLongitude()));
        }
        trajectoryPlay.setValues(allTrajectoryInfoList);
        // There is one marker per group, placed at that group's coordinates. The returned markers
        // are kept in the same order as groupsInfoList.
        markers=trajectoryPlay.addMarkers(list_points,groupsInfoList);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果在播放，暂停播放
        isLine = false;
        // Pausing goes through the click handler, so playTag and isReallyPlay flip together and
        // the worker stops at its next check.
        if(playTag)
            onClickPlayPasue();

        if (trajectoryPlay.mMapView != null) {
            trajectoryPlay.mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        isLine = true;
        super.onResume();
        trajectoryPlay.setPlayPasueImg(playTag);
        if (trajectoryPlay.mMapView != null) {
            trajectoryPlay.mMapView.onResume();
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        trajectoryPlay = (MfrmMapTrajectoryPlay) findViewById(R.id.view_map_trajectory_play);
        trajectoryPlay.setDelegate(this);
        mHandler = new Handler(Looper.getMainLooper());
        thread=new TrajectoryThread();
    }

    /**
     * Outer loop lives until onDestroy clears threadTag; inner loop plays segment
     * latlngIndex→latlngIndex+1 until the last point or until playTag is cleared.
     */
    private class TrajectoryThread extends Thread {
        @Override
        public void run() {
            while (threadTag) {
                if (allTrajectoryInfoList == null) {
                    try {
                        Thread.sleep(TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                while (latlngIndex < allTrajectoryInfoList.size() - 1) {
                    // A seek while paused leaves both flags false; this turns playback back on and
                    // updates the button on the main thread.
                    if(!animationtag && !playTag) {
                        animationtag = true;
                        playTag = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                trajectoryPlay.setPlayPasueImg(true);
                                isReallyPlay = true;
                            }
                        });
                    }
                    if (!playTag) {
                        break;
                    }
                    LatLng startLatLng = new LatLng(allTrajectoryInfoList.get(latlngIndex).getLatitude(), allTrajectoryInfoList.get(latlngIndex).getLongitude());
                    LatLng endLatLng = new LatLng(allTrajectoryInfoList.get(latlngIndex + 1).getLatitude(), allTrajectoryInfoList.get(latlngIndex + 1).getLongitude());
                    trajectoryPlay.setPosition(startLatLng);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // Blocks this thread while the marker is interpolated, and returns early if a
                    // seek clears animationtag.
                    setMarkerMoveAnimation(startLatLng,endLatLng);

                    if(latlngIndex >= allTrajectoryInfoList.size()){
                        return;
                    }
                    if(latlngIndex < allTrajectoryInfoList.size() - 1){
                        trajectoryPlay.setSeekBarProgress(allTrajectoryInfoList.get(latlngIndex+1).getCapTime());
                    } else {
                        trajectoryPlay.setSeekBarProgress(allTrajectoryInfoList.get(latlngIndex).getCapTime());
                    }
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After a seek, latlngIndex already points at the new segment, so it is kept
                    // instead of incremented and the flag is re-armed.
                    if (animationtag) {
                        latlngIndex++;
                    } else {
                        animationtag = true;
                    }
                }
                // Reached at the end of the track, which rewinds to the start and stops. Also
                // reached when paused, where the index is kept.
                if (latlngIndex >= allTrajectoryInfoList.size() - 1) {
                    //轨迹播放完毕，还原状态
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            trajectoryPlay.setPlayPasueImg(false);
                            isReallyPlay = false;
                        }
                    });
                    latlngIndex = 0;
                    playTag = false;
                }
                try {
                    Thread.sleep(TIME_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 轨迹；拟时间（字符串转时间戳）
     */
    private String convertTime(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parses "yyyy-MM-dd HH:mm:ss" and returns epoch seconds as a string; a parse failure
            // returns an empty string.
            return String.valueOf(simpleDateFormat.parse(date).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 轨迹；求解角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {

        // Returns a heading in degrees. Points with the same longitude give 0 when moving to
        // higher latitude and 180 otherwise.
        double slope = getSlope(fromPoint, toPoint);

        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }

        float deltAngle = 0;

        // Adds 180 when the latitude change and the slope differ in sign. Example: slope 1 going
        // north-east gives atan 45°, no offset, minus 90 → -45.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }

        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;

        return angle;
    }

    /**
     * 轨迹：求斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {

        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        // Slope is latitude change per longitude change; equal longitudes return Double.MAX_VALUE
        // as a vertical-line marker instead of dividing by zero.
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

        return slope;
    }

    /**
     * 轨迹：求截距
     */
    private double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * 轨迹：求移动的量 自变量：x;应变量:y
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // Latitude component of a DISTANCE step along a line of this slope. Example: slope -1
        // gives 0.005·1/√2 ≈ 0.003536.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onClickBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onDestroy() {
        isLine = false;
        threadTag=false;
        super.onDestroy();
        if (trajectoryPlay.mMapView != null) {
            trajectoryPlay.mMapView.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Interpolates positions from 'from' toward 'to' by stepping latitude and solving the line for
     * longitude. Each position is posted to the main thread with an 8 ms pause between them while
     * playing.
     */
    private void setMarkerMoveAnimation(LatLng from,LatLng to){
        boolean isDown;
        animationtag = true;
        double slope = getSlope(from, to);
        // 是不是向下移动的标示（纬度减小）
        if (from.latitude >= to.latitude) {
            isDown = true;
        } else {
            isDown = false;
        }

        // 其实就是两个经纬度的中间插值。
        double intercept = getInterception(slope, from);
        // The sign makes latitude decrease when heading south and increase when heading north. The
        // loop runs while the current latitude is still on the start side of the target. Example:
        // (30.00,120.00)→(29.99,120.01) has slope -1 and intercept 150, so it posts latitudes
        // 30.0, 29.99646 and 29.99293 with longitudes 120.0, ~120.0035 and ~120.0071.
        double xMoveDistance = isDown ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
        // 从起点开始移动，直到越过终点纬度
        for (double moveLatitude = from.latitude; (moveLatitude >= to.latitude) == isDown; moveLatitude = moveLatitude - xMoveDistance) {

            // 这就是要还原的经纬度
            double moveLongitude;
            // For a horizontal or vertical segment the line equation cannot be solved for
            // longitude, so the start longitude is reused.
            if (slope == Double.MAX_VALUE || slope == 0) {
                moveLongitude = from.longitude;
            } else {
                moveLongitude = (moveLatitude - intercept) / slope;
            }
            final LatLng endPosition = new LatLng(moveLatitude, moveLongitude);

            // 插值个数
            int count = (int) ((from.latitude - to.latitude) / xMoveDistance);

            // Guards the division when the segment is shorter than one step and count truncates to
            // 0.
            if (count != 0){
                animationTime = TIME_INTERVAL / count;
            } else {
                animationTime = TIME_INTERVAL;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 更新箭头位置
                    trajectoryPlay.setPosition(endPosition);
                }
            });
            try {
                if(playTag){
                    Thread.sleep(8);
                }
                // A seek clears animationtag, which abandons the rest of this segment.
                if (!animationtag )
                    break;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // 纬度相同时直接移动到终点
        if (from.latitude == to.latitude) {
            // Same-latitude segments post only the start in the loop, so the marker is placed on
            // the end point explicitly.
            final LatLng endPoint = new LatLng(to.latitude, to.longitude);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    trajectoryPlay.setPosition(endPoint);
                }
            });
        }
    }
    @Override
    public void onClickPlayPasue() {
        isReallyPlay = !isReallyPlay;
        // The first click starts the worker already playing; later clicks only toggle playTag,
        // which the running worker polls.
        if(!thread.isAlive()){
            playTag=true;
            thread.start();
        }else {
            playTag = !playTag;
        }
    }
    @Override
    public void setPosition(int ts) {
        // 改变开始点经纬度位置
        for (int i = 0; i < allTrajectoryInfoList.size(); i++) {
            // Elapsed seconds from the first capture to point i, compared against the seek target
            // ts.
            int second = trajectoryPlay.totalSeconds(allTrajectoryInfoList.get(0).getCapTime(), allTrajectoryInfoList.get(i).getCapTime());
            int sencond = ts - second;
            if (sencond == 0) {
                latlngIndex = i;
                animationtag = false;
                break;
            } else if (sencond < 0) {// 搜索完成
                // At the first point past ts, the nearer of points i-1 and i is chosen. Example:
                // captures at 0, 10 and 20 s with ts=13 give index 1; ts=17 gives index 2; a tie
                // picks i.
                if (Math.abs(sencond) > ts - MfrmMapTrajectoryPlay.totalSeconds(allTrajectoryInfoList.get(0).getCapTime(), allTrajectoryInfoList.get(i - 1).getCapTime())) {
                    latlngIndex = i - 1;
                } else {
                    latlngIndex = i;
                }
                animationtag = false;
                break;
            }
        }
    }

    @Override
    public void onClickMarker(String marker_title) {
        // Empty or null titles and names not in groupMap are ignored.
        if("".equals(marker_title)||null==marker_title){
            return;
        }
        GroupsInfo groupsInfo=groupMap.get(marker_title);
        if(groupsInfo==null){
            return;
        }
        List<TrajectoryInfo> trajectoryInfoList=groupsInfo.getTrajectoryInfoList();
        if(trajectoryInfoList==null){
            return;
        }


        // Sticky with tag 200, so the list screen receives the group's trajectory after it
        // registers in onCreate.
        EventBus.getDefault().postSticky(new MessageEvent(200,trajectoryInfoList));

        Intent intent =new Intent(  );
        intent.setClass(MfrmMapTrajectoryPlayController.this,MfrmTrackListViewController.class);
        startActivity(intent);
    }


}
