/*
 * Shows one barrier-gate alarm record: initData takes a SluiceAlarm as its first argument, fills
 * the caption, time and plate text, and loads thumbnails with Glide, with the record type deciding
 * which rows are shown. Tapping a thumbnail shows the picBgRl overlay and loads the matching full
 * picture into the zoomable TouchBigImageView. A single tap on that view comes back through
 * TouchImageViewDelegate and hides the overlay again. Back and alarm-play clicks go to the
 * delegate only when it implements MfrmSluiceAlarmDetailViewDelegate. Every view field is assigned
 * in initViews, so that must have run before initData or any click arrives.
 */
package com.mobile.widget.easy7.device.alarm.sluicealarm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

import java.util.UUID;

/**
 * 告警纪录详情view
 */
public class MfrmSluiceAlarmDetailView extends BaseView implements TouchBigImageView.TouchImageViewDelegate {

    public CircleProgressBarView sluiceAlarmCircle;
    private TextView recordTypeTxt;

    private ImageView backImg;
    private TextView deviceCaptionTxt;
    private TextView entranceStateTxt;
    private TextView entranceTimeTxt;
    private TextView carCodeTxt;
    private RelativeLayout enterBayonetRl;
    private TextView enterBayonetTxt;
    private RelativeLayout enterTimeRl;
    private TextView enterTimeTxt;
    private ImageView enterImg;
    private RelativeLayout entranceBgRl;
    private ImageView entranceImg;
    private RelativeLayout bottomAlarmPlayRl;
    /**
     * Alarm last passed to initData; the thumbnail click handlers read its picture URLs from here,
     * and while it is still null those clicks do nothing.
     */
    private SluiceAlarm sluiceAlarm;
    /**
     * Compared with getiRecordType(): 3 and 5 share the entry layout, 4 gets the exit layout with
     * the entry details, and any other value changes none of the type-specific views.
     */
    private static final int RECORD_TYPE_ADMISSION = 3;// 入场
    private static final int RECORD_TYPE_APPEARANCE = 4; // 出场
    private static final int RECORD_TYPE_ABNORMAL_CROSSING = 5; // 异常过杆
    private RelativeLayout picBgRl;
    private TouchBigImageView touchBigImageView;
    /**
     * Target of the current full-size load, kept so showBigPic can cancel it before it starts the
     * next one.
     */
    private SimpleTarget<GlideDrawable> bigPicTarget;

    public MfrmSluiceAlarmDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_sluice_alarmdetail_view, this);
    }

    @Override
    public void initData(Object... args) {
        // A missing or null first argument is ignored without error; an argument of another type
        // would throw ClassCastException at the cast.
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }
        sluiceAlarm = (SluiceAlarm) args[0];
        setViewData(sluiceAlarm);
    }

    private void setViewData(SluiceAlarm alarm) {
        if (alarm == null) {
            return;
        }
        // Example: type 3 sets the admission label, hides the entry bayonet and entry time rows
        // and loads picture 1, while type 4 fills those rows from inDeviceName and inPassTime and
        // loads picture 2 into entranceImg.
        if (alarm.getiRecordType() == RECORD_TYPE_ADMISSION || alarm.getiRecordType() == RECORD_TYPE_ABNORMAL_CROSSING) {
            if (alarm.getiRecordType() == RECORD_TYPE_ADMISSION) {
                recordTypeTxt.setText(R.string.face_nvr_alarm_record_typ_admission);
            } else if (alarm.getiRecordType() == RECORD_TYPE_ABNORMAL_CROSSING){
                recordTypeTxt.setText(R.string.face_nvr_alarm_record_typ_abnormal_crossing);
            }
            entranceStateTxt.setText(R.string.face_nvr_alarm_enter_time);
            enterBayonetRl.setVisibility(View.GONE);
            enterTimeRl.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the entrance panel still takes its space in the
            // layout.
            entranceBgRl.setVisibility(View.INVISIBLE);
            showPic(alarm.getsPicUrl1(), enterImg);
        } else if (alarm.getiRecordType() == RECORD_TYPE_APPEARANCE) {
            recordTypeTxt.setText(R.string.face_nvr_alarm_record_typ_appearance);
            entranceStateTxt.setText(R.string.face_nvr_alarm_entrance_time);

            enterBayonetRl.setVisibility(View.VISIBLE);
            enterBayonetTxt.setText(alarm.getInDeviceName());

            enterTimeRl.setVisibility(View.VISIBLE);
            enterTimeTxt.setText(alarm.getInPassTime());
            entranceBgRl.setVisibility(View.VISIBLE);
            showPic(alarm.getsPicUrl2(), entranceImg);
        }
        // These fields are set for every record type after the branch, and picture 1 always goes
        // to enterImg.
        deviceCaptionTxt.setText(alarm.getsDeviceName());
        entranceTimeTxt.setText(alarm.getDtPassTime());
        carCodeTxt.setText(alarm.getsPlateNumber());
        showPic(alarm.getsPicUrl1(), enterImg);
    }

    private void showPic(String picUrl, final ImageView imageView) {
        // The thumbnail stays unclickable until its picture arrives, and stays so if loading
        // fails, so a tap cannot open the overlay for an image that never loaded.
        imageView.setClickable(false);
        // A new random StringSignature gives each request a fresh cache key, so the picture is
        // fetched again instead of matching an earlier entry.
        Glide.with(context).load(picUrl).error(R.drawable.img_default).signature(new StringSignature(UUID.randomUUID().toString())).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setClickable(true);
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                imageView.setClickable(false);
            }
        });
    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_back);
        bottomAlarmPlayRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        recordTypeTxt = (TextView) findViewById(R.id.txt_alarm_detal_record_type);
        deviceCaptionTxt = (TextView) findViewById(R.id.txt_alarm_device_caption);
        entranceStateTxt = (TextView) findViewById(R.id.txt_alarm_entrance);
        entranceTimeTxt = (TextView) findViewById(R.id.txt_alarm_entrance_time);
        carCodeTxt = (TextView) findViewById(R.id.txt_alarm_car_code);

        enterBayonetRl = (RelativeLayout) findViewById(R.id.rl_nvr_alarm_enter_bayonet);
        enterBayonetTxt = (TextView) findViewById(R.id.txt_alarm_enter_bayonet);

        enterTimeRl = (RelativeLayout) findViewById(R.id.rl_nvr_alarm_enter_time);
        enterTimeTxt = (TextView) findViewById(R.id.txt_alarm_enter_time);

        enterImg = (ImageView) findViewById(R.id.img_enter);

        entranceBgRl = (RelativeLayout) findViewById(R.id.rl_entrance);
        entranceImg = (ImageView) findViewById(R.id.img_entrance);

        picBgRl = (RelativeLayout) findViewById(R.id.rl_pic_bg);

        touchBigImageView = (TouchBigImageView) findViewById(R.id.touchBigImageView);

        sluiceAlarmCircle = (CircleProgressBarView) findViewById(R.id.sluice_alarm_circle);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        bottomAlarmPlayRl.setOnClickListener(this);
        enterImg.setOnClickListener(this);
        entranceImg.setOnClickListener(this);
        touchBigImageView.setDelegate(this);
    }

    public RelativeLayout getPicBgRl() {
        return picBgRl;
    }

    /**
     * Routes clicks by view id; an id that matches none of the four branches is ignored.
     */
    @Override
    protected void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            if (delegate instanceof MfrmSluiceAlarmDetailViewDelegate) {
                ((MfrmSluiceAlarmDetailViewDelegate) delegate).onClickBack();
            }
        } else if (id == R.id.rl_bottom) {
            if (delegate instanceof MfrmSluiceAlarmDetailViewDelegate) {
                ((MfrmSluiceAlarmDetailViewDelegate) delegate).onClickAlarmPlay();
            }
        } else if (id == R.id.img_enter) {
            // enterImg opens picture 1 and entranceImg opens picture 2, and both need an alarm to
            // have been set.
            if (sluiceAlarm == null) {
                return;
            }
            picBgRl.setVisibility(VISIBLE);
            showBigPic(sluiceAlarm.getsPicUrl1());
        } else if (id == R.id.img_entrance) {
            if (sluiceAlarm == null) {
                return;
            }
            picBgRl.setVisibility(VISIBLE);
            showBigPic(sluiceAlarm.getsPicUrl2());
        }
    }

    private void showBigPic(String picUrl) {
        // The request bound to the view and the previous target are both cleared, and zoom is
        // reset, before the new load starts, so a slower earlier load cannot replace the new
        // picture.
        Glide.clear(touchBigImageView);
        if (bigPicTarget != null) Glide.clear(bigPicTarget);
        touchBigImageView.resetZoom();
        bigPicTarget = Glide.with(context).load(picUrl).error(R.drawable.img_default).signature(new StringSignature(UUID.randomUUID().toString())).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                touchBigImageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the zoom view shows the error drawable, which is img_default as set
                // by error().
                touchBigImageView.setImageDrawable(errorDrawable);
            }
        });
    }

    /**
     * Called by TouchBigImageView on a single tap; only the overlay is hidden, and the last big
     * picture stays in the view until the next showBigPic clears it.
     */
    @Override
    public void onClickSingle() {
        picBgRl.setVisibility(GONE);
    }

    /**
     * Callbacks for the host screen, used only when the delegate implements this interface.
     */
    public interface MfrmSluiceAlarmDetailViewDelegate {
        void onClickBack();

        void onClickAlarmPlay();
    }
}
