/*
 * Builds the capture screen: a camera preview SurfaceView, an image preview, a playback
 * SurfaceView for a recorded clip, a chronometer, and buttons for exit, light, capture, record,
 * mode switch, upload, cancel, play/pause and talk. setInflate, initViews and addListener fill the
 * BaseView hooks. Clicks arrive in onClickListener and are passed on only when the delegate
 * implements MfrmVideoCollectionViewDelegate. The view keeps its own state in lightFlag, talkFlag,
 * isVideo and isPlay and switches control visibility to match. The talk button works by press and
 * hold through onTouch, and only after setTalkFlag has been called with true.
 */
package com.mobile.widget.easy7.pt.videocollection;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;

/**
 * 视频采集
 */
public class MfrmVideoCollectionView extends BaseView implements View.OnTouchListener {
    private ImageView videoCollectionExit, videoCollectionLight, videoCollectionCapture, videoCollectionVideo,
            videoCollectionChange,imgEndTalk;
    private SurfaceView surfaceView;
    private ImageView showPicView, videoUpdateCancel, videoUpdate, videoCollectionIsVidideoImg, videoCollectionTalk;
    public SurfaceView showVideoViewSurface;
    private RelativeLayout rlLandscape, rlVideoUpdate, rlVideoCollectionTalk, rl_suf;
    public Chronometer recordTimeTxt;

    /**
     * lightFlag mirrors the light icon, talkFlag gates the talk button in onTouch, and isVideo is
     * true in record mode and false in capture mode.
     */
    private boolean lightFlag = false, talkFlag = false, isVideo = false;
    public boolean isPlay = false, isShowVideo = false;

    public MfrmVideoCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The talk panel is shown whatever value is passed; closeTalk hides it again.
     */
    public void setTalkFlag(boolean talkFlag) {
        this.talkFlag = talkFlag;
        rlVideoCollectionTalk.setVisibility(VISIBLE);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ImageView getImgVIew() {
        return showPicView;
    }

    @Override protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_video_collection_view, this);
    }

    @Override protected void initViews() {
        rl_suf = (RelativeLayout) findViewById(R.id.rl_suf);
        surfaceView = (SurfaceView) findViewById(R.id.SurfaceViewPlay);
        rlLandscape = (RelativeLayout) findViewById(R.id.rl_landscape);
        rlVideoUpdate = (RelativeLayout) findViewById(R.id.rl_update_view);
        videoCollectionExit = (ImageView) findViewById(R.id.video_collection_exit);
        videoCollectionLight = (ImageView) findViewById(R.id.video_collection_light);
        videoCollectionChange = (ImageView) findViewById(R.id.video_collection_change_type);
        videoCollectionCapture = (ImageView) findViewById(R.id.video_collection_capture);
        videoCollectionVideo = (ImageView) findViewById(R.id.video_collection_video);
        showPicView = (ImageView) findViewById(R.id.show_view);
        videoUpdateCancel = (ImageView) findViewById(R.id.video_collection_update_cancel);
        videoUpdate = (ImageView) findViewById(R.id.video_collection_update);
        videoCollectionIsVidideoImg = (ImageView) findViewById(R.id.video_collection_is_videoplay);
        showVideoViewSurface = (SurfaceView) findViewById(R.id.video_surfaceview);
        recordTimeTxt = (Chronometer) findViewById(R.id.text_recorder_time);
        // The milliseconds elapsed since the base are divided by 1000 and then by 60, giving whole
        // minutes. The chronometer sets its base when it is created, so the result here is
        // normally 0. The format then becomes "00:%s", and the chronometer's own MM:SS text fills
        // %s, for example 00:01:05. The prefix is fixed here and is not computed again.
        int second = (int) ((SystemClock.elapsedRealtime() - recordTimeTxt.getBase()) / 1000 / 60);
        recordTimeTxt.setFormat("0" + String.valueOf(second) + ":%s");
        videoCollectionTalk = (ImageView) findViewById(R.id.video_collection_talk);
        imgEndTalk = (ImageView) findViewById(R.id.img_video_collection_end_talk);
        rlVideoCollectionTalk = (RelativeLayout) findViewById(R.id.rl_video_collection_talk);
    }

    @Override protected void addListener() {
        videoCollectionExit.setOnClickListener(this);
        videoCollectionLight.setOnClickListener(this);
        videoCollectionCapture.setOnClickListener(this);
        videoCollectionVideo.setOnClickListener(this);
        videoCollectionChange.setOnClickListener(this);
        videoUpdate.setOnClickListener(this);
        videoUpdateCancel.setOnClickListener(this);
        videoCollectionIsVidideoImg.setOnClickListener(this);
        // The talk button takes a touch listener instead of a click listener so that press and
        // release can be handled apart.
        videoCollectionTalk.setOnTouchListener(this);
        imgEndTalk.setOnClickListener(this);
    }

    /**
     * 是否处于录像模式
     */
    public boolean getIsVideo() {
        return isVideo;
    }

    /**
     * 设置控制栏是否可见
     */
    public void setCollectionView(int screenOrientation) {
        // A value of 0 shows the landscape control bar; any other value hides it.
        if (screenOrientation == 0) {
            rlLandscape.setVisibility(VISIBLE);
        } else {
            rlLandscape.setVisibility(GONE);
        }
    }

    /**
     * Skipping both the memory cache and the disk cache makes Glide load url afresh on each call.
     * Showing the preview swaps the capture controls for the upload bar through setOtherViewState.
     */
    public void showUploadPicView(String url, boolean isShow) {
        if (isShow) {
            showPicView.setVisibility(VISIBLE);
            Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(showPicView);
            setOtherViewState(true);
        } else {
            showPicView.setVisibility(GONE);
            setOtherViewState(false);
        }
    }

    public void setViewLayoutParams(int width, int height) {
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Layout params are replaced only when the width or height differs, since setLayoutParams
        // requests a new layout. All three views get the same size.
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            surfaceView.setLayoutParams(layoutParams);
        }
        layoutParams = showPicView.getLayoutParams();
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            showPicView.setLayoutParams(layoutParams);
        }
        layoutParams = showVideoViewSurface.getLayoutParams();
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            showVideoViewSurface.setLayoutParams(layoutParams);
        }
    }

    /**
     * The base is reset after start so the count begins at zero from this call.
     */
    public void startTime() {
        recordTimeTxt.start();
        resertTime();
    }

    public void stopTime() {
        recordTimeTxt.stop();
    }

    public void resertTime() {
        recordTimeTxt.setBase(SystemClock.elapsedRealtime());
    }

    public void setIsVideoImage(boolean isShow) {
        if (isShow) {
            videoCollectionIsVidideoImg.setVisibility(VISIBLE);
        } else {
            videoCollectionIsVidideoImg.setVisibility(GONE);
        }
    }

    /**
     * true makes the chronometer visible, and false removes it from the layout.
     */
    public void setRecordTimeState(boolean isHide) {
        if (isHide) {
            recordTimeTxt.setVisibility(VISIBLE);
        } else {
            recordTimeTxt.setVisibility(GONE);
        }
    }

    /**
     * The playback surface and the image preview are shown one at a time.
     */
    public void showUploadVideoView(boolean isShow) {
        if (isShow) {
            showVideoViewSurface.setVisibility(VISIBLE);
            showPicView.setVisibility(GONE);
        } else {
            showVideoViewSurface.setVisibility(GONE);
            showPicView.setVisibility(VISIBLE);
        }
    }

    /**
     * Showing the upload bar hides the landscape controls and the light button. It also resets the
     * light icon and lightFlag through setLight(false); the delegate is not called.
     */
    public void setOtherViewState(boolean isShow) {
        if (isShow) {
            rlLandscape.setVisibility(GONE);
            rlVideoUpdate.setVisibility(VISIBLE);
            videoCollectionLight.setVisibility(INVISIBLE);
            setLight(false);
        } else {
            rlLandscape.setVisibility(VISIBLE);
            rlVideoUpdate.setVisibility(GONE);
            videoCollectionLight.setVisibility(VISIBLE);
        }
    }

    /**
     * 重新添加相机预览的SurfaceView
     */
    public void setCameraSurfaceState() {
        // Removing and re-adding the SurfaceView detaches it, which destroys its surface. It is
        // then attached again as the last child of rl_suf, so a new surface is created.
        rl_suf.removeView(surfaceView);
        rl_suf.addView(surfaceView);
    }

    public void setVideoPlayState(boolean isPlay) {
        if (isPlay) {
            videoCollectionIsVidideoImg.setImageResource(R.drawable.video_collection_playstate_pause);
            this.isPlay = true;
        } else {
            videoCollectionIsVidideoImg.setImageResource(R.drawable.img_filemanage_videosign);
            this.isPlay = false;
        }
    }

    public void closeTalk() {
        talkFlag = false;
        rlVideoCollectionTalk.setVisibility(INVISIBLE);
    }

    public void setRecordState(boolean isPause) {
        if (isPause) {
            videoCollectionVideo.setBackgroundResource(R.drawable.video_collection_video_pause);
        } else {
            videoCollectionVideo.setBackgroundResource(R.drawable.video_collection_video);
        }
    }

    public void setLight(boolean open) {
        if (open) {
            videoCollectionLight.setBackgroundResource(R.drawable.video_collection_light_press);
            lightFlag = true;
        } else {
            videoCollectionLight.setBackgroundResource(R.drawable.video_collection_light);
            lightFlag = false;
        }
    }

    /**
     * These are the callbacks the host implements. Clicks and the talk press are forwarded through
     * them, and getRecordState lets the view ask whether recording is running before it switches
     * mode.
     */
    public interface MfrmVideoCollectionViewDelegate {
        void onClickBack();

        void onClickUpdate(boolean isVideo);

        void onClickLight(boolean flag);

        void onClickCapture();

        void onClickRecord();

        void onClickStopRecord();

        void onLongClickTalk(boolean isTalk);

        boolean getRecordState();

        void onClickStopPlay();

        void onClickPlayPause();
        void onClickEndTalk();

    }

    @Override protected void onClickListener(View v) {
        int i = v.getId();
        if (i == R.id.video_collection_exit) {
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickBack();
            }
        } else if (i == R.id.video_collection_light) {
            // The delegate gets the new state before lightFlag flips. The icon is not changed here
            // and stays as setLight last set it.
            if (lightFlag) {
                if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                    ((MfrmVideoCollectionViewDelegate) delegate).onClickLight(false);
                }
                lightFlag = false;
            } else {
                if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                    ((MfrmVideoCollectionViewDelegate) delegate).onClickLight(true);
                }
                lightFlag = true;
            }
        } else if (i == R.id.video_collection_capture) {
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickCapture();
            }
        } else if (i == R.id.video_collection_change_type) {
            // Leaving record mode returns early while the delegate reports that recording is
            // running. If the delegate does not implement the interface, the check is skipped and
            // the switch goes ahead.
            if (isVideo) {
                if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                    boolean recordState = ((MfrmVideoCollectionViewDelegate) delegate).getRecordState();
                    if (recordState) {
                        T.showShort(context, R.string.please_stop_record);
                        return;
                    }
                }
                // Switching back to capture mode hides the record button, hides and resets the
                // timer and clears the record icon. It then asks the delegate to stop recording
                // before isVideo turns false.
                videoCollectionChange.setImageResource(R.drawable.video_collection_change_video);
                videoCollectionVideo.setVisibility(GONE);
                videoCollectionCapture.setVisibility(VISIBLE);
                setRecordTimeState(false);
                stopTime();
                resertTime();
                setRecordState(false);
                if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                    ((MfrmVideoCollectionViewDelegate) delegate).onClickStopRecord();
                }
                isVideo = false;
            } else {
                // Entering record mode shows the record button and the timer but does not start
                // recording; that waits for a click on the record button.
                videoCollectionChange.setImageResource(R.drawable.video_collection_change_capture);
                videoCollectionVideo.setVisibility(VISIBLE);
                videoCollectionCapture.setVisibility(GONE);
                setRecordTimeState(true);
                isVideo = true;
            }
        } else if (i == R.id.video_collection_video) {
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickRecord();
            }
        } else if (i == R.id.video_collection_update_cancel) {
            // Cancelling in record mode stops playback and restores the record controls.
            // showUploadVideoView(false) makes the image preview visible, so
            // showUploadPicView(null, false) must follow to hide it again and bring back the
            // capture controls. In the reverse order the preview would stay on screen.
            if (isVideo) {
                if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                    ((MfrmVideoCollectionViewDelegate) delegate).onClickStopPlay();
                }
                setRecordTimeState(true);
                setRecordState(false);
                showUploadVideoView(false);
                setIsVideoImage(false);
                showUploadPicView(null, false);
                resertTime();
            } else {
                showUploadPicView(null, false);
            }
        } else if (i == R.id.video_collection_update) {
            // isVideo tells the delegate whether a clip or a picture is being uploaded.
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickUpdate(isVideo);
            }
        } else if (i == R.id.video_collection_is_videoplay) {
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickPlayPause();
            }
        }else if (i==R.id.img_video_collection_end_talk){
            if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                ((MfrmVideoCollectionViewDelegate) delegate).onClickEndTalk();
            }
        }
    }

    @Override public void initData(Object... params) {

    }

    /**
     * While the chronometer is running, its own ticks overwrite this text.
     */
    public void updateTime(String timeFormat) {
        recordTimeTxt.setText(timeFormat);

    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning true here consumes every touch while talk is off, so the button does nothing.
        if (!talkFlag) {
            return true;
        }
        int Action = event.getAction();
        switch (Action) {
            // Returning true on ACTION_DOWN keeps the later UP and CANCEL events coming to this
            // listener. If the delegate does not implement the interface, the method returns false
            // and no talk starts.
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.video_collection_talk) {
                    if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                        ((MfrmVideoCollectionViewDelegate) delegate).onLongClickTalk(true);
                        videoCollectionTalk.setBackgroundResource(R.drawable.vidieo_collection_talk_hover);
                        return true;
                    }
                }
                return false;
            // A cancelled gesture ends talk in the same way a release does, so talk does not stay
            // on when the touch is taken away.
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.video_collection_talk) {
                    if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                        ((MfrmVideoCollectionViewDelegate) delegate).onLongClickTalk(false);
                        videoCollectionTalk.setBackgroundResource(R.drawable.vidieo_collection_talk);
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.video_collection_talk) {
                    if (delegate instanceof MfrmVideoCollectionViewDelegate) {
                        ((MfrmVideoCollectionViewDelegate) delegate).onLongClickTalk(false);
                        videoCollectionTalk.setBackgroundResource(R.drawable.vidieo_collection_talk);
                        return true;
                    }
                }
                return false;
        }
        return false;
    }
}
