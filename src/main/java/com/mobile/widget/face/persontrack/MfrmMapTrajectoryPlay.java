/*
 * Custom LinearLayout that inflates a trajectory playback screen around a Baidu MapView. It draws
 * a labelled marker per capture group, a red polyline with a moving marker along the track, and a
 * seek bar that spans the seconds between the first and last capture times. setValues builds the
 * point list on a Timer thread and posts it to MyHandler, which draws the overlays on the
 * handler's thread, while setValuesOfTrajectory sets up the times at once. Playback itself is
 * driven by the host through the delegate: play/pause clicks, marker taps and seek bar releases
 * are forwarded, and the host moves the marker back with setPosition, setRotate and
 * setSeekBarProgress.
 */
package com.mobile.widget.face.persontrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.T;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.TextMoveLayout;
import com.mobile.wiget.util.L;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmMapTrajectoryPlay extends LinearLayout implements View.OnClickListener, BaiduMap.OnMapRenderCallback, SeekBar.OnSeekBarChangeListener, BaiduMap.OnMarkerClickListener {
    private MfrmMapTrajectoryPlayDelegate mapTrajectoryPlayDelegate;
    private View view;
    private Context context;
    private ImageView trajectroyPlayBackImg;
    public MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    private LinearLayout alertDownLl;
    private LinearLayout alertUpLl;
    private RelativeLayout StartEndTimeRl;
    private LinearLayout llTimeView;
    private TextView titleTxt;
    private TextView startTimeTxt;
    private TextView endTimeTxt;
    private SeekBar selectPlayTimeSeekBar;
    private TextView playTimeTxt;
    private LinearLayout bottomTrajectoryLl;
    /**
     * The identity of this list is checked in MyHandler, so only the points from the latest
     * setValues call get drawn. A message that carries an older list is dropped.
     */
    private List<LatLng> mPoints;
    private int screenWidth;
    /**
     * Last position, in seconds, that the user dragged to. Only user drags update it, and
     * onStopTrackingTouch sends it to the delegate.
     */
    private int progress;
    /**
     * 起止时间之间的总秒数
     */
    private int totalSeconds = 0;

    /**
     * 每秒移动的像素点
     */
    private double moveStep = 0;
    /**
     * Base time for turning seek bar seconds into a timestamp and timestamps back into seconds. It
     * is set by setValuesOfTrajectory.
     */
    private String startTimeStr;
    /**
     * 地图播放/暂停标识
     * false:默认为暂停
     */
    private boolean playPauseTag = false;
    private ImageView alertPlayImg;
    private int playImgId = R.drawable.ys_pasue_trajectory_play;
    private int pauseImgId = R.drawable.ys_play_trajectory_play;
    private Polyline mPolyline;
    private DecimalFormat df;
    public CircleProgressBarView circleProgressBarView;
    private final int SET_VALUES = 1;

    //是否能够播放（轨迹坐标点小于2时，不可播放)
    private boolean isCanPlay;

    /**
     * 生成轨迹坐标点的定时器
     */
    private Timer setValuesTimer;
    /**
     * Inflates the layout into this view, so lookups on view and on this search the same tree.
     * myHandler is created on the constructing thread, so Timer results are posted back to that
     * thread.
     */
    public MfrmMapTrajectoryPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.ys_activity_map_trajectory_play, this);
        initView();
        addListener();
        myHandler = new MyHandler();
    }

    private TextMoveLayout playTimeTxtML;

    private void initView() {

        trajectroyPlayBackImg = (ImageView) view.findViewById(R.id.trajectory_play_back_img);
        bottomTrajectoryLl = (LinearLayout) view.findViewById(R.id.ll_bottom_trajectory_play);
        mMapView = (MapView) view.findViewById(R.id.mapview_trajectory_play);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMaxAndMinZoomLevel(0.1f, 0.1f);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        alertDownLl = (LinearLayout) view.findViewById(R.id.ll_down_trajectory_play);
        alertUpLl = (LinearLayout) view.findViewById(R.id.ll_up_trajectory_play);
        alertPlayImg = (ImageView) view.findViewById(R.id.img_pause_play_trajectory_play);
        StartEndTimeRl = (RelativeLayout) view.findViewById(R.id.rl_start_end_time_trajectory_play);
        llTimeView = (LinearLayout) view.findViewById(R.id.ll_time_view);
        startTimeTxt = (TextView) view.findViewById(R.id.txt_start_time_trajectory_play);
        endTimeTxt = (TextView) view.findViewById(R.id.txt_end_time_trajectory_play);
        selectPlayTimeSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_play_trajectory_play);
        titleTxt = (TextView) view.findViewById(R.id.title_trajectory_play);

        // The floating time label is created in code and placed inside the TextMoveLayout, not
        // declared in the layout file.
        playTimeTxt = new TextView(context);
        playTimeTxt.setBackgroundColor(Color.WHITE);
        playTimeTxt.setTextColor(getResources().getColor(R.color.setting_font_color));
        playTimeTxt.setTextSize(10f);
        playTimeTxt.setGravity(Gravity.LEFT);
        playTimeTxt.layout(0, 0, screenWidth, 130);

        playTimeTxtML = (TextMoveLayout) findViewById(R.id.textLayout);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, DensityUtil.dip2px(context, 50));
        playTimeTxtML.addView(playTimeTxt, params);
        alertPlayImg.setImageResource(playImgId);
        //保留小数点3位
        df = new DecimalFormat("#.000");

        // Screen width in pixels, read from the display metrics of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);

    }

    /**
     * Pairs latLngs.get(i) with groupsInfos.get(i), so groupsInfos must have at least as many
     * entries as latLngs. It returns null when either list is null or empty or the map is missing.
     * Otherwise it returns the added markers, which may be fewer than the points when a view
     * cannot be turned into a bitmap.
     */
    public List<Marker> addMarkers(List<LatLng> latLngs, List<GroupsInfo> groupsInfos) {
        Marker marker;
        if (latLngs == null || latLngs.size() == 0) {
            L.e("latLngs == null");
        } else if (groupsInfos == null || groupsInfos.size() == 0) {
            L.e("trajectorys == null || trajectorys.size() == 0");
        } else if (mBaiduMap == null) {
            L.e("mBaiduMap == null");
        } else {
            List<Marker> markers = new ArrayList<>();
            for (int i = 0; i < latLngs.size(); i++) {
                BitmapDescriptor markerImg = null;
                LatLng latLng = latLngs.get(i);

                // Each icon is a rendered view that shows the road caption and the capture count
                // in white text.
                View localView = View.inflate(context, R.layout.person_track_map_pop, null);
                TextView txtTitle = (TextView) localView.findViewById(R.id.tv_title);
                TextView txtPicNum = (TextView) localView.findViewById(R.id.txt_pic_num);
                txtTitle.setText(groupsInfos.get(i).getRoadCaption());
                txtTitle.setTextColor(getResources().getColor(R.color.white));
                txtPicNum.setText(groupsInfos.get(i).getGroupCapNum()+"");
                txtPicNum.setTextColor(getResources().getColor(R.color.white));
                markerImg = BitmapDescriptorFactory.fromView(localView);

                if (markerImg == null) {
                    L.e("markerImg == null");
                    continue;
                }
                OverlayOptions options = new MarkerOptions().flat(true)
                        .anchor(0.5f, -1.0F)
                        .icon(markerImg)
                        .position(latLng);
                marker = (Marker) mBaiduMap.addOverlay(options);
                // The group name is stored as the title so that onMarkerClick can report which
                // group was tapped.
                marker.setTitle(groupsInfos.get(i).getGroupsName());
                markers.add(marker);
            }
            return markers;
        }
        return null;
    }

    private MyHandler myHandler;

    /**
     * 设置轨迹标题、起始时间
     *
     * @param startTimeStr 起始时间
     * @param endTimeStr   结束时间
     */
    public void setValuesOfTrajectory(String startTimeStr, String endTimeStr) {
        // Stored before the seek bar is reset below, because setProgress can trigger
        // onProgressChanged, and that method formats its label from startTimeStr.
        this.startTimeStr = startTimeStr;
        titleTxt.setText(context.getResources().getString(
                R.string.ys_map_trajectory_play));
        startTimeTxt.setText(startTimeStr);
        endTimeTxt.setText(endTimeStr);

        playTimeTxt.setText(startTimeStr);
        // The seek bar works in whole seconds: a start of 10:00:00 and an end of 10:05:30 on the
        // same day give a max of 330. Unparseable times give 0.
        totalSeconds = totalSeconds(startTimeStr, endTimeStr);


        selectPlayTimeSeekBar.setEnabled(true);
        selectPlayTimeSeekBar.setMax(totalSeconds);
        selectPlayTimeSeekBar.setProgress(0);
    }


    /**
     * 计算时间时分秒
     *
     * @param startTime 查询开始时间
     * @param endTime   查询结束时间
     */
    public static int totalSeconds(String startTime, String endTime) {
        // Both strings must match this pattern. If either fails to parse, the stack trace is
        // printed and 0 is returned. The result is negative when the end comes before the start.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int time = 0;
        try {

            Date d = simpleDateFormat.parse(startTime);
            long millionSeconds = d.getTime();//毫秒
            Date e = simpleDateFormat.parse(endTime);
            long millionSeconds1 = e.getTime();//毫秒
            long millis = millionSeconds1 - millionSeconds;
            // Integer division drops leftover milliseconds, so 1500 ms becomes 1 second.
            time = (int) (millis / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 秒数转成时间
     */
    public static String getCheckTimeBySeconds(int time, String startTime) {
        // Works as the inverse of totalSeconds: it adds time seconds to startTime and formats the
        // result with the same pattern. For example, 90 seconds after 10:00:00 gives 10:01:30 on
        // the same day. It returns an empty string if startTime fails to parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dayStr = "";
        try {
            Date d = simpleDateFormat.parse(startTime);
            long millionSeconds = d.getTime();//毫秒

            // The 1000L literal keeps the multiplication in long, so large second counts do not
            // overflow int.
            long currSecond = time * 1000L + millionSeconds;

            Date currDate = new Date();
            currDate.setTime(currSecond);
            dayStr = simpleDateFormat.format(currDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayStr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for user drags and for programmatic setProgress calls alike, so the floating label
        // always shows the timestamp of the current position.
        playTimeTxt.setText(getCheckTimeBySeconds(progress, startTimeStr));
        if(moveStep == 0){
            /**
             *转换为像素点
             */
            double selectSeekbar = screenWidth * 1.0;
            double seekBarWidth = selectPlayTimeSeekBar.getWidth() * 1.0;
            double playTimeTxtMoveSize = Math.abs(selectSeekbar - seekBarWidth);
            moveStep = playTimeTxtMoveSize / totalSeconds;
        }
        playTimeTxt.layout(0, 0, screenWidth, 80);
        // Programmatic changes from setSeekBarProgress are not recorded, so they do not change the
        // position sent when the next drag ends.
        if (fromUser) {
            this.progress = progress;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the position in seconds after the start time. If the user touched the bar without
        // moving it, the value stored from the earlier drag is sent again. The delegate must
        // already be set.
        mapTrajectoryPlayDelegate.setPosition(this.progress);
    }

    /**
     * Needs at least one entry and a map. The first entry's capture time becomes the start and the
     * last entry's becomes the end, and their coordinates give the track points in list order.
     */
    public void setValues(final List<TrajectoryInfo> trajectoryInfoList) {
        if (trajectoryInfoList == null || trajectoryInfoList.size() < 1) {
            L.e("groupsInfoList == null");
            return;
        } else if (mBaiduMap == null) {
            L.e("mBaiduMap == null");
            return;
        }
        final List<LatLng> points = new ArrayList<>();
        mPoints = points;
        // Cancelling stops an earlier task that has not started yet. A task already running still
        // posts its list, and MyHandler discards it because that list is no longer mPoints.
        if (setValuesTimer != null) {
            setValuesTimer.cancel();
            setValuesTimer = null;
        }
        final Timer timer = new Timer();
        setValuesTimer = timer;
        setValuesTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < trajectoryInfoList.size(); i++) {
                    LatLng latLng = new LatLng(trajectoryInfoList.get(i).getLatitude(), trajectoryInfoList.get(i).getLongitude());
                    points.add(latLng);
                }
                // Message code 1 matches the case in MyHandler. The list itself is sent so the
                // handler can compare it with mPoints.
                myHandler.obtainMessage(1, points).sendToTarget();
                // Ends this Timer's background thread once its single task has run.
                timer.cancel();
            }
        }, 0);
        setValuesOfTrajectory(trajectoryInfoList.get(0).getCapTime(), trajectoryInfoList.get(trajectoryInfoList.size() - 1).getCapTime());
    }

    /**
     * Receives the finished point list on the thread that created the handler, where the map
     * overlays are then added.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Ignores messages whose list has been replaced by a newer setValues call, and
                    // lists that hold no points.
                    if (msg.obj != mPoints || mPoints == null || mPoints.size() <= 0) {
                        return;
                    }
                    // A single point is duplicated so the polyline gets two points. Playback is
                    // disabled, and the play button then shows a toast instead of calling the
                    // delegate.
                    if (mPoints.size() == 1) {
                        isCanPlay = false;
                        mPoints.add(mPoints.get(0));
                    } else {
                        isCanPlay = true;
                    }

                    setMarkerAndLine(mPoints);
                    setlatLngAndAngSpeedTxt(mPoints.get(0), "");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onMapRenderFinished() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Forwards the marker title, which for group markers is the group name; the playback
        // marker from setMarkerAndLine gets no title. Returning false leaves the map's default
        // click handling in place.
        mapTrajectoryPlayDelegate.onClickMarker(marker.getTitle());
        return false;
    }

    /**
     * Centres the map on the first point at zoom 16, then adds the moving marker at that point and
     * a red polyline of width 8 through all points. The list must be non-empty, and MyHandler
     * makes sure it has at least two points. The new marker replaces mMarker, and setPosition and
     * setRotate act on it.
     */
    public void setMarkerAndLine(List<LatLng> mPoints) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mPoints.get(0)).zoom(16).build());
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ys_marker_shackle_blue);
        OverlayOptions mMarkerOptions = new MarkerOptions().flat(true)
                .anchor(0.6f, -1F)
                .icon(bitmap)
                .position(mPoints.get(0));
        mMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
        OverlayOptions mPolylineOptions = new PolylineOptions().width(8).color(Color.RED).points(mPoints);
        mPolyline = (Polyline) mBaiduMap.addOverlay(mPolylineOptions);
    }

    private void addListener() {
        trajectroyPlayBackImg.setOnClickListener(this);
        alertDownLl.setOnClickListener(this);
        alertUpLl.setOnClickListener(this);
        alertPlayImg.setOnClickListener(this);
        mBaiduMap.setOnMapRenderCallbadk(this);
        mBaiduMap.setOnMarkerClickListener(this);
        selectPlayTimeSeekBar.setOnSeekBarChangeListener(this);
        // Returning true consumes every touch on the bottom panel, so touches there stop at the
        // panel and are not passed to views behind it.
        bottomTrajectoryLl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    public void setDelegate(
            MfrmMapTrajectoryPlayDelegate mapTrajectoryPlayDelegate) {
        this.mapTrajectoryPlayDelegate = mapTrajectoryPlayDelegate;
    }

    /**
     * Host callbacks. The click and seek bar handlers call them without a null check, so
     * setDelegate must run before the user interacts. setPosition receives seconds after the start
     * time.
     */
    public interface MfrmMapTrajectoryPlayDelegate {
        void onClickBack();

        void onClickMarker(String tag);

        void onClickPlayPasue();

        void setPosition(int progress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.trajectory_play_back_img) {
            mapTrajectoryPlayDelegate.onClickBack();
        } else if (id == R.id.ll_down_trajectory_play) {
            llTimeView.setVisibility(View.GONE);

            alertDownLl.setVisibility(View.GONE);
            alertUpLl.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_up_trajectory_play) {
            llTimeView.setVisibility(View.VISIBLE);

            alertDownLl.setVisibility(View.VISIBLE);
            alertUpLl.setVisibility(View.GONE);
        } else if (id == R.id.img_pause_play_trajectory_play) {
            // The local flag is flipped after the delegate is notified. The host can set it back
            // with setPlayPasueImg if playback state differs.
            if (isCanPlay) {
                mapTrajectoryPlayDelegate.onClickPlayPasue();
                playPauseTag = !playPauseTag;
                setPlayPasueImg(playPauseTag);
            } else {
                T.showShort(getContext(), getResources().getString(R.string.person_track_less_then_2));
            }
        }
    }

    public void setPosition(LatLng latLng) {
        // Only valid after MyHandler has drawn the track, because mMarker is created in
        // setMarkerAndLine.
        mMarker.setPosition(latLng);
    }

    public void setRotate(float rotate) {
        // Has the same precondition as setPosition: the track must already be drawn.
        mMarker.setRotate(rotate);
    }


    public void setlatLngAndAngSpeedTxt(LatLng latLng, String angSpeed) {

    }

    public void setSeekBarProgress(String progress) {
        // Takes a timestamp in the totalSeconds pattern and converts it to seconds after
        // startTimeStr. For example, 10:02:00 with a start of 10:00:00 sets the progress to 120.
        // This fires onProgressChanged with fromUser false, which updates the label but not the
        // stored drag position.
        selectPlayTimeSeekBar.setProgress(totalSeconds(startTimeStr, progress));
    }

    public void setPlayPasueImg(boolean playPauseTag) {
        // true means playing and shows pauseImgId, and false shows playImgId. The flag is also
        // stored, so the next click toggles from this state.
        if (playPauseTag == true) {
            alertPlayImg.setImageResource(pauseImgId);
        } else {
            alertPlayImg.setImageResource(playImgId);
        }
        this.playPauseTag = playPauseTag;
    }
}
