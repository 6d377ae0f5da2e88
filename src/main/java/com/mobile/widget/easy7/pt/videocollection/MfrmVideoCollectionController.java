/*
 * Runs a remote-capture screen. It opens the device camera on a preview surface and passes each
 * non-empty NV21 preview frame to mHandler. The handler can rotate the frame, save a JPEG snapshot
 * when one is requested, and H.264-encode the frame for NetDeviceAPI to stream or record. Platform
 * commands arrive as JSON in NetDeviceMainNotify and switch the video stream and two-way talk on
 * and off; talk swaps microphone capture in AudioController with playback in AudioTrackUtil.
 * Recorded clips play back through BusinessController, with a timer polling progress, and a NoHttp
 * POST uploads photos or clips. The flags isCancel, isOpenVideo, isRecord, isFirstFrame and
 * isCapture coordinate these paths; onPause tears everything down through closeView and onResume
 * reopens audio and camera.
 */
package com.mobile.widget.easy7.pt.videocollection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.mobile.common.gpssdkjni.H264API;
import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.common.gpssdkjni.VideoHeader;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PictureWaterMarker;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.CommonUtil;
import com.mobile.widget.easy7.common.util.FileSizeUtil;
import com.mobile.widget.easy7.common.util.KeyBoardUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.pt.common.VideoCollectionCameraData;
import com.mobile.widget.easy7.pt.utils.CommomDialog;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 远程摄控
 */

public class MfrmVideoCollectionController extends BaseFragmentController implements
        SurfaceHolder.Callback, Camera.PreviewCallback,
        MfrmVideoCollectionView.MfrmVideoCollectionViewDelegate, OnResponseListener<String> {

    public static final int EVENT_VIDEO_HEADER = 0;
    public static final int EVENT_AUDIO_DATA = 1;
    public static final int EVENT_ZOOM = 2;
    public static final int EVENT_LIGHT = 3;
    public static final int EVENT_DISCONNECT = 4;
    public static final int EVENT_AUDIO_CLOSE = 5;

    public static final int LIGHT_OPEN = 1;
    public static final int LIGHT_CLOSE = 0;

    public static final int ZOOM_SMALLER = 0;
    public static final int ZOOM_BIGGER = 1;

    /**
     * Message codes handled in mHandler: one shows the talk confirmation dialog, the other
     * dismisses it and resets the talk UI.
     */
    private static final int OPEN_TALK_DIALOG = 1001;
    private static final int CLOSE_TALK = 2001;
    public static final int MESS_UPDATE_PLAY_TIME = 2;

    /**
     * Milliseconds, used as both the first delay and the period of the playback progress timer.
     */
    private static final int TIMER_SECOND = 1000;

    /**
     * 视频相关
     */
    MfrmVideoCollectionView mfrmVideoCollectionView; //UI绘制
    SurfaceHolder surfaceHolder;
    /**
     * Output buffer reused by rotateYUV420Degree90 for every frame, sized in initVideo to one
     * YUV420 frame; at 480x320 that is 230400 bytes.
     */
    byte[] yuv;
    /**
     * Receives each encoded frame from CompressBuffer; allocated in initVideo as width*height*8,
     * so 1228800 bytes at 480x320.
     */
    byte[] h264Data;
    int width;
    int height;
    int frameRate;
    int bitrate;
    int i_frame_interval;
    private SurfaceView surfaceView;
    public Camera m_camera;
    /**
     * Preview size requested from the camera and written into headers; initVideo overwrites these
     * defaults.
     */
    int m_iCameraWidth = 480;
    int m_iCameraHeight = 320;
    private int m_iWidth = 480;
    private int m_iHeight = 320;
    /**
     * Encoder settings; getVideoData replaces the rate and bitrate for the HD, SD and FD quality
     * types before surfaceCreated reads them.
     */
    private int m_iFrameRate = 25;//h264视频帧率
    private int m_iBitrate = 2048;//h264视频比特率
    private int m_iIFrameInterval = 25;
    /**
     * 录音
     */
    private int m_iSampleRateInHz = 8000;//采样率
    /**
     * Native encoder handle; 0 means not created yet, and surfaceCreated creates it once and
     * reuses it across resumes.
     */
    private long encoder = 0;
    /**
     * Single-element out parameter that CompressBuffer fills with the encoded frame's type, which
     * is then passed to NetDevice_SendData.
     */
    private int[] outType = new int[1];
    //开始采集画面的标志为
    boolean isOpenVideo = false;
    private boolean isOpenCamera = false;//标记摄像头开启还是关闭

    /**
     * The header builders compare this with AudioFormat.CHANNEL_IN_STEREO to choose AChannels 2 or
     * 1; it is also passed to createAudioRecord.
     */
    private int m_iChannelConfig = 2;// 接受对方的数据 单声道还是双通道 左右声道 双声道
    private int m_iAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioController audioController;  //音频采集类：完成录音、编码、回调触发操作
    private AudioTrackUtil audioTrack; //音频解码类：完成解码、触摸数据回调、播放音频客户端音频操作

    /**
     * When true, NetDeviceMainNotify drops platform commands; set by closeView and
     * onSaveInstanceState, cleared in onResume.
     */
    private boolean isCancel = false;

    /**
     * 0 selects portrait handling: frames are rotated 90 degrees, display orientation is set to 90
     * and the encoder gets width and height swapped.
     */
    private int direction = 0;         //横屏还是竖屏：  默认为竖屏
    /**
     * Playback parameters given to audioTrack.init when talk is accepted.
     */
    private int m_iTalkSampleRateInHz = 8000;//与平台对讲的采样率
    private int m_iTalkChannel = 1;// 接受对方的数据 单声道还是双通道 左右声道 双声道
    private int m_iTalkAudioFormat = 16;

    //音频文件相关
    private boolean isRecord = false;
    /**
     * Set when streaming or recording starts so the next encoded frame is requested with type 2;
     * cleared after that frame.
     */
    private boolean isFirstFrame = false;//是否第一帧
    private AlertDialog alertDialog;

    /**
     * Request codes passed to the queue and returned as "what" in the response callbacks to tell
     * picture uploads from video uploads.
     */
    private final int QUERY_UPDATE_PIC = 1;
    private final int QUERY_UPDATE_VIDEO = 2;
    private RequestQueue queue;
    private CommomDialog dialog;
    /**
     * picPath is set by each snapshot and videoPath by onClickRecord; updateFile reads whichever
     * matches the upload type.
     */
    private String picPath, videoPath;

    /**
     * Set at snapshot time and at record start, then sent as the upload's startTime.
     */
    private String startTime;//设备上传开始时间
    private CollectionFrameDelegate frameDelegate;
    private Timer timer;
    /**
     * Playback handle from sdkPlayOpenFile; -1 means nothing is open.
     */
    private int playFd = -1;
    /**
     * Written by the timer thread and read by mHandler, which ends playback once it reaches 100.
     */
    private int pos;
    /**
     * Set by onClickCapture and consumed by the next frame the handler processes.
     */
    private boolean isCapture = false;
    /**
     * Cancel sign attached to every upload request.
     */
    private Object cancelObject = new Object();

    /**
     * Creates the audio recorder at construction, before any view exists, so later start and close
     * calls have a controller.
     */
    public MfrmVideoCollectionController() {
        initAudio();
    }

    @Override
    protected void getBundleData() {
    }

    public void setFrameDelegate(CollectionFrameDelegate frameDelegate) {
        this.frameDelegate = frameDelegate;
    }

    /**
     * Order matters here: the view and surfaceView must be assigned before getVideoData, because
     * initVideo sizes the view and registers the surface callback. The SDK is started and this
     * controller registered for notifications before capture setup.
     */
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_collection_controller, null);
        mfrmVideoCollectionView = (MfrmVideoCollectionView) view.findViewById(R.id.video_collectionView);
        mfrmVideoCollectionView.setDelegate(this);
        mfrmVideoCollectionView.setCollectionView(direction);
        surfaceView = mfrmVideoCollectionView.getSurfaceView();

        //注册回调接口
        NetDeviceAPI.GetInstance().NetDevice_StartUp();
        NetDeviceAPI.GetInstance().NetClient_SetNotifyFunction(this);

        int type = VC_DeviceUtils.getVideoCollectionSelect(InitApplication.getInstance());
        getVideoData(type);

        return view;
    }

    /**
     * 设置视频采集参数
     */
    private void getVideoData(int type) {
        // Without stored data for the chosen type, the 480x320, 25 fps, 2048 defaults are used
        // unchanged.
        VideoCollectionCameraData Data = VC_DeviceUtils.getVideoCollectionData(InitApplication.getInstance(), type);
        if (Data == null) {
            initVideo(surfaceView, m_iWidth, m_iHeight, m_iFrameRate, m_iBitrate, m_iIFrameInterval);
            return;
        }
        // Each quality type takes its size from the stored data and a fixed frame rate and
        // bitrate; a type matching none of the three keeps the defaults while still having
        // non-null data.
        if (type == CommonMacro.VIDEO_COLLECTION_HD) {
            m_iWidth = Data.getWidth();
            m_iHeight = Data.getHeight();
            m_iFrameRate = 15;
            m_iBitrate = 600;
        } else if (type == CommonMacro.VIDEO_COLLECTION_SD) {
            m_iWidth = Data.getWidth();
            m_iHeight = Data.getHeight();
            m_iFrameRate = 20;
            m_iBitrate = 400;
        } else if (type == CommonMacro.VIDEO_COLLECTION_FD) {
            m_iWidth = Data.getWidth();
            m_iHeight = Data.getHeight();
            m_iFrameRate = 25;
            m_iBitrate = 300;
        }
        /**
         * 视频采集参数初始化
         *
         */
        initVideo(surfaceView, m_iWidth, m_iHeight, m_iFrameRate, m_iBitrate, m_iIFrameInterval);
    }


    /**
     * 设置全屏
     *
     * @param full
     */
    private void toggleFullscreen(boolean full) {
        // Adds or clears only the FLAG_FULLSCREEN bit, leaving the other window flags as they are.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        if (full) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setAttributes(attrs);
    }

    /**
     * Stores the capture settings, allocates the frame buffers and registers this as the surface
     * callback; the camera itself is opened later in surfaceCreated.
     */
    public void initVideo(SurfaceView svPreview, int width, int height, int frameRate, int bitrate, int frameInterval) {
        this.m_iCameraWidth = width;
        this.m_iCameraHeight = height;
        this.surfaceView = svPreview;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        // Integer division: an interval of 25 at 15, 20 or 25 fps yields 1, which the next check
        // raises to 2.
        i_frame_interval = frameInterval / this.frameRate;
        if (i_frame_interval <= 1) {
            i_frame_interval = 2;
        }

        yuv = new byte[this.m_iCameraWidth * this.m_iCameraHeight * 3 / 2];
        h264Data = new byte[this.width * this.height * 8];

        //设置采集画面的布局大小
        int surfaceWidth = ScreenUtils.getScreenWidth(getActivity());
        // Height follows the width/height ratio, so with screen width 1080 and 480x320 capture the
        // view is 1080 x 1620, taller than wide.
        int surfaceHeight = surfaceWidth * width / height;
        mfrmVideoCollectionView.setViewLayoutParams(surfaceWidth, surfaceHeight);

        surfaceHolder = this.surfaceView.getHolder();
        // addCallback makes surfaceCreated run when the surface is ready, which opens the camera.
        surfaceHolder.setFixedSize(this.width, this.height);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    /**
     * Sends the header first, then sets isOpenVideo and isFirstFrame so the next frame is forced
     * with type 2. It also makes sure microphone capture is running, since the header declares
     * audio.
     */
    public void startYUVtoH264() {
        sendVideoHead();
        isOpenVideo = true;
        isFirstFrame = true;
        if (audioController == null) {
            initAudio();
        }
        if (!audioController.isAudioOpen()) {

            audioController.startOpenAudio();
        }
    }

    /**
     * Leaves the microphone open while recording because the recording still needs audio;
     * otherwise capture stops.
     */
    public void closeYUVtoH264() {
        isOpenVideo = false;
        if (audioController == null) {
            return;
        }
        if (!isRecord) {
            audioController.closeAudio();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Performs a subset of closeView: blocks platform commands, turns the torch off, stops
        // streaming and talk playback, and frees the camera. The preview callback is cleared
        // before release so no further frames are posted.
        super.onSaveInstanceState(outState);
        isCancel = true;
        lightControl(false);
        closeYUVtoH264();
        if (audioTrack != null) {
            audioTrack.StopAudio();
        }
        if (m_camera != null) {
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    /**
     * 执行摄像头采集的必要步骤--摄像头视频参数交给sdk
     */
    public void sendVideoHead() {
        VideoHeader header = new VideoHeader();
        header.ChannelNO = 0;
        header.StreamNO = 0;
        header.Width = m_iCameraWidth;
        header.Height = m_iCameraHeight;
        header.FrameRate = frameRate;
        header.Mode = 21;
        header.IsAudio = 1;
        if (m_iChannelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            header.AChannels = 2;
        } else {
            header.AChannels = 1;
        }
        header.BitsPerSample = 16;
        header.SamplesPerSec = m_iSampleRateInHz;
        NetDeviceAPI.GetInstance().NetDevice_SetVideoHeader(header);
    }

    /**
     * Type selects the action: 0 opens video, 4 closes it, 1 asks the user about talk, 5 ends
     * talk. Fields are read in order Username, Type, Param. If Username is missing, iType stays -1
     * and nothing happens. If only Param is missing, Type is already set and the action still
     * runs.
     */
    public void NetDeviceMainNotify(String data) {

        if (isCancel) {
            return;
        }
        int iType = -1;
        JSONObject jsonObject = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            jsonObject = (JSONObject) jsonParser.nextValue();
            String username = jsonObject.getString("Username");
            iType = jsonObject.getInt("Type");
            int iParam = jsonObject.getInt("Param");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (iType == 0) {
            //打开视频
            startYUVtoH264();
        } else if (iType == 4) {
            //关闭视频
            closeYUVtoH264();
        } else if (iType == 1) {
            //打开对讲
            sendOpenTalkToHandler();
        } else if (iType == 5) {
            //关闭对讲
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort(context, R.string.platform_stop_talk);
                }
            });
            closeTalk();
        }
    }

    /**
     * 发消息询问是否打开对讲
     */
    public void sendOpenTalkToHandler() {
        // Routes the request through mHandler so the dialog is built on the handler's thread, not
        // the SDK caller's.
        Message msg = new Message();
        msg.what = OPEN_TALK_DIALOG;
        mHandler.sendMessage(msg);
    }

    /**
     * 确定对讲，打开对讲音频传输开关
     */
    public void sureToTalk() {
        // Registers the playback object and its buffer with the SDK, switches audio on, and starts
        // playback with the talk parameters. It then closes microphone capture, so talk begins in
        // listening mode; onLongClickTalk swaps the two. Any exception is only printed.
        try {
            if (audioTrack == null) {
                audioTrack = AudioTrackUtil.getInstance();
            }
            NetDeviceAPI.GetInstance().SetAudioHandle(audioTrack, audioTrack.m_audio_bytes);
            NetDeviceAPI.GetInstance().NetClient_audio_control(0, 1);
            audioTrack.init(m_iTalkSampleRateInHz, m_iTalkChannel, m_iTalkAudioFormat);
            audioTrack.PlayAudio();
            audioController.closeAudio();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消对讲
     */
    public void cancelTalk() {
        //平台传命令取消对讲
        NetDeviceAPI.GetInstance().NetDevice_EndTalk();
    }

    /**
     * 关闭对讲
     */
    public void closeTalk() {
        // Ends talk at the SDK, stops playback and restarts microphone capture for the stream.
        // CLOSE_TALK is posted so the dialog and view update on mHandler's thread.
        try {
            cancelTalk();
            if (audioTrack != null) {
                audioTrack.StopAudio();
                // no talk now: onResume reads a set audioTrack as one
                audioTrack = null;
            }
            if (audioController != null) {
                audioController.startOpenAudio();
            }
            Message msg = new Message();
            msg.what = CLOSE_TALK;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Idempotent: a second call keeps the existing controller. The recorder is created with 8000
     * Hz, the channel config and 16-bit PCM.
     */
    public void initAudio() {
        if (audioController != null) {
            return;
        }
        audioController = AudioController.getInstance();
        audioController.createAudioRecord(m_iSampleRateInHz, m_iChannelConfig, m_iAudioFormat);
    }


    /**
     * Does nothing when no camera is held; otherwise stops preview, frees the camera and clears
     * the reference.
     */
    private void releaseCamera() {
        if (m_camera != null) {
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeTalk();
        // closeTalk hands the microphone back to the stream; the screen is gone, so it stops
        if (audioController != null) {
            audioController.closeAudio();
        }
        if (queue != null) {
            // Stops the upload queue when one was created by onClickUpdate.
            queue.stop();
        }
    }

    public void showWhetherToTalkDialog() {
        // The positive button starts talk and marks the view as talking; the negative button ends
        // talk at the SDK. The dialog is kept in alertDialog so CLOSE_TALK can dismiss it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.video_collection_if_open_talk));
        builder.setPositiveButton(getResources()
                .getString(R.string.video_collection_sure), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开音频
                sureToTalk();
                mfrmVideoCollectionView.setTalkFlag(true);
            }
        });
        builder.setNegativeButton(getResources()
                .getString(R.string.video_collection_cancel), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTalk();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Runs on the looper of the thread that created the controller and serializes dialog display,
     * frame processing and playback progress.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_TALK_DIALOG:
                    //弹框询问是否打开音频
                    showWhetherToTalkDialog();
                    break;
                case CLOSE_TALK:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    mfrmVideoCollectionView.closeTalk();
                    break;
                // Frame posted by onPreviewFrame.
                case 1:
                    Bundle buddle = msg.getData();
                    byte[] data = buddle.getByteArray("messageYUVData");
                    if (direction == 0) {
                        //获取旋转90度后的数据
                        data = rotateYUV420Degree90(data, m_iCameraWidth, m_iCameraHeight);
                    }
                    if (isCapture) {
                        //回调处理拍照
                        if (data != null) {
                            // Width and height are passed swapped, giving a portrait image for a
                            // frame rotated from landscape capture.
                            YuvImage image = new YuvImage(data, ImageFormat.NV21,
                                    m_iCameraHeight, m_iCameraWidth, null);
                            Rect rect = new Rect(0, 0, m_iCameraHeight, m_iCameraWidth);//图片分辨率
                            // The file name is fixed, so each snapshot overwrites the previous
                            // one.
                            File pictureFile = getOutputMediaFile(1);
                            picPath = pictureFile.getPath();
                            try {
                                FileOutputStream filecon = new FileOutputStream(pictureFile);
                                image.compressToJpeg(rect, 80, filecon);
                                filecon.close();

                                startTime = CommonUtil.stringFromData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", false);

                                PTUser ptUser = PT_LoginUtils.getUserInfo(getActivity());
                                // The watermark with the user name is added only when a user is
                                // logged in and the watermark setting is on.
                                boolean isAddMarker = WaterMarkForModuleUtil.getWaterMaker(getActivity());
                                if (ptUser != null && isAddMarker) {
                                    String name = ptUser.getUserName();
                                    PictureWaterMarker.createWaterMaker(picPath, getResources()
                                            .getString(R.string.setting_login_device_user) + name);
                                }
                                // The snapshot preview appears only outside video mode; in video
                                // mode the picture serves as the recording's thumbnail.
                                if (!mfrmVideoCollectionView.getIsVideo()) {
                                    mfrmVideoCollectionView.showUploadPicView(picPath, true);
                                }
                            } catch (FileNotFoundException e) {
                                T.showShort(getActivity(), R.string.device_videoplay_catchpicture_fail);
                                e.printStackTrace();
                            } catch (IOException e) {
                                T.showShort(getActivity(), R.string.device_videoplay_catchpicture_fail);
                                e.printStackTrace();
                            }
                        }
                        // Cleared even when data is null or saving failed, so one click takes at
                        // most one snapshot.
                        isCapture = false;
                    }
                    if (data != null) {
                        //视频采集编码
                        int size = 0;
                        // Every non-null frame is encoded and passed to NetDevice_SendData
                        // whatever isOpenVideo and isRecord hold; the flags only decide whether
                        // the first frame gets the forced type 2 or -1.
                        if ((isRecord && isFirstFrame) || (isOpenVideo && isFirstFrame)) {
                            size = H264API.GetInstance().CompressBuffer(encoder, 2, data, data.length, h264Data, outType);
                            isFirstFrame = false;//第一帧编码
                        } else {
                            size = H264API.GetInstance().CompressBuffer(encoder, -1, data, data.length, h264Data, outType);
                        }
                        // A reported type 3 is sent to the SDK as type 2.
                        if (outType[0] == 3) {
                            outType[0] = 2;
                        }
                        //将编码数据传输给sdk
                        NetDeviceAPI.GetInstance().NetDevice_SendData(0, 0, outType[0], h264Data, size);
                    }
                    break;
                case MESS_UPDATE_PLAY_TIME:
                    // Reached through the timer's message each second. Once pos reaches 100,
                    // playback stops and the view returns to the picture state.
                    if (pos >= 100) {
                        mfrmVideoCollectionView.setVideoPlayState(false);
                        stopPlay();
                        mfrmVideoCollectionView.showUploadPicView(picPath, true);
                        mfrmVideoCollectionView.showUploadVideoView(false);
                        mfrmVideoCollectionView.setIsVideoImage(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rotates an NV21 frame clockwise into yuv; the result is imageHeight wide and imageWidth
     * tall. The Y loop reads each source column from bottom row to top. The UV loop fills from the
     * buffer end backwards, taking VU pairs from columns right to left. At 480x320, Y writes
     * 153600 bytes; UV covers i = 479, 477 ... 1 (240 steps) times 160 rows times 2 bytes, which
     * is 76800 bytes, filling all 230400 bytes.
     */
    private byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        int index = 0;
        // Y分量顺时针旋转90度
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                yuv[index++] = data[imageWidth * j + i];
            }
        }
        // UV分量从末尾倒序填充
        int iImageWidth = imageWidth * imageHeight;
        index = iImageWidth * 3 / 2 - 1;
        for (int i = imageWidth - 1; i > 0; i = i - 2) {
            for (int j = 0; j < imageHeight / 2; j++) {
                yuv[index--] = data[iImageWidth + j * imageWidth + i];

                yuv[index--] = data[iImageWidth + j * imageWidth + i - 1];
            }
        }
        return yuv;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        //data是nv21格式的数据，可以保存为jpg格式的图片，也可以保存为h264的视频
        if (data == null || data.length == 0) {//记得防止空指针
            return;
        } else {
            // Wraps the frame in a Bundle under "messageYUVData" with what 1, so rotation,
            // snapshot and encoding run in mHandler.
            Message msg = new Message();
            Bundle buddle = new Bundle();
            buddle.putByteArray("messageYUVData", data);
            msg.setData(buddle);
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Also called directly from onResume with the saved holder. A camera still marked open is
     * released first, and if that fails the method returns without reopening.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //获取摄像头
        if (isOpenCamera) {
            try {
                m_camera.setPreviewCallback(null);
                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
                isOpenCamera = false;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {

            // Any failure from here on is caught and printed, leaving isOpenCamera false. That
            // includes setParameters rejecting the preview size.
            m_camera = Camera.open();

            m_camera.setPreviewDisplay(holder);
            Camera.Parameters parm = m_camera.getParameters();

            //设置预览分辨率
            parm.setPreviewSize(m_iCameraWidth, m_iCameraHeight);

            parm.setPreviewFormat(ImageFormat.NV21);

            parm.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);  //一直自动聚焦

            m_camera.setParameters(parm);      //修预览尺寸，格式等预览参数
            if (direction == 0) {
                m_camera.setDisplayOrientation(90);//控制图像的正确显示方向
            }
            //给摄像头的预览事件添加一个回调函数
            m_camera.setPreviewCallback(this);

            // In portrait the encoder gets height before width, so 480x320 capture becomes a
            // 320x480 encoder that matches the rotated frames.
            if (encoder != 0) {
                //编码器已初始化，继续使用
            } else if (direction == 0) {
                //初始化视频采集
                encoder = H264API.GetInstance().CompressBegin(m_iCameraHeight, m_iCameraWidth, m_iFrameRate, m_iBitrate);
            } else {
                //初始化视频采集
                encoder = H264API.GetInstance().CompressBegin(m_iCameraWidth, m_iCameraHeight, m_iFrameRate, m_iBitrate);
            }

            m_camera.startPreview();
            m_camera.cancelAutoFocus();

            m_camera.lock();

            // Set only after every step succeeded, so a later surfaceCreated knows it must release
            // this camera first.
            isOpenCamera = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 摄像头的闪光灯开关
     */
    public void lightControl(boolean flag) {

        if (m_camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = m_camera.getParameters();
            if (flag) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            m_camera.setParameters(parameters);
            mfrmVideoCollectionView.setLight(flag);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs a single autofocus pass once the surface changes and calls cancelAutoFocus when it
        // succeeds.
        if (m_camera == null) {
            return;
        }
        m_camera.autoFocus(new Camera.AutoFocusCallback() {   // 自动对焦
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {// success为true说明聚焦成功
                    camera.cancelAutoFocus();

                }
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void MessageNotify(int iType, String sMessage, int iStatus, int iParam) {
    }

    @Override
    public void MainNotifyFun(int iEventID, int iEventType, String sMessage, int iStatus,
                              Object pObj) {
    }

    @Override
    public void onPause() {
        super.onPause();
        closeView();
    }

    @Override
    public void onClickBack() {
        if (frameDelegate != null) {
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // closeView (onPause) set it: the platform's commands are heard again
        isCancel = false;
        if (audioController == null) {
            initAudio();
        }
        // Microphone capture restarts first. When talk was active (audioTrack still set), playback
        // resumes and capture closes again, restoring listening mode. surfaceCreated then reopens
        // the camera.
        audioController.startOpenAudio();
        if (audioTrack != null) {
            audioTrack.PlayAudio();
            audioController.closeAudio();
        }
        surfaceCreated(surfaceHolder);
    }

    /**
     * 判断摄像头是否被其他进程占用
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        try {
            m_camera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = m_camera.getParameters();
            m_camera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (m_camera != null) {
            try {
                m_camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * 退出摄控界面关闭的资源
     * 1、播放的话，先停止播放
     * 2、录像的话，停止录像
     * 3、音频采集关闭
     * 4、摄像头关闭、视频采集关闭
     */
    private void closeView() {
        isCancel = true;
        lightControl(false);
        closeYUVtoH264();
        if (mfrmVideoCollectionView.isPlay) {
            stopPlay();
            mfrmVideoCollectionView.setVideoPlayState(false);
            mfrmVideoCollectionView.showUploadPicView(picPath, true);
            mfrmVideoCollectionView.showUploadVideoView(false);
            mfrmVideoCollectionView.setIsVideoImage(true);
        }
        if (isRecord) {
            mfrmVideoCollectionView.showUploadPicView(picPath, true);
            mfrmVideoCollectionView.setIsVideoImage(true);
            mfrmVideoCollectionView.stopTime();
            mfrmVideoCollectionView.setRecordTimeState(true);
            mfrmVideoCollectionView.setVideoPlayState(false);
            stopRecord();
        }
        if (audioController != null) {
            audioController.closeAudio();
        }
        if (audioTrack != null) {
            audioTrack.StopAudio();
        }
        closeTimer();
        mfrmVideoCollectionView.stopTime();
        isOpenCamera = false;
        if (m_camera != null) {
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    @Override
    public void onClickLight(boolean isOpen) {
        //打开灯
        lightControl(isOpen);
    }

    /**
     * Only sets the flag; the snapshot is taken from the next preview frame the handler processes.
     */
    @Override
    public void onClickCapture() {
        //处理拍照
        isCapture = true;
    }

    /**
     * Toggles recording to a fixed path, so each recording overwrites the last. On start,
     * microphone capture is ensured and a snapshot is requested for use as the thumbnail.
     * startRecord forces the first frame's type, and the view's timer starts. On stop, the
     * thumbnail is shown and the timer display resets.
     */
    @Override
    public void onClickRecord() {
        //录像文件位置
        videoPath = CommonMacro.RECORDFILE_PATH + "video_Film_transfer.mp4";
        if (audioController == null) {
            initAudio();
        }
        if (isRecord) {
            mfrmVideoCollectionView.showUploadPicView(picPath, true);
            mfrmVideoCollectionView.setIsVideoImage(true);
            mfrmVideoCollectionView.stopTime();
            mfrmVideoCollectionView.setRecordTimeState(true);
            mfrmVideoCollectionView.setVideoPlayState(false);
            stopRecord();
        } else {
            if (!audioController.isAudioOpen()) {
                //开启音频编码
                audioController.startOpenAudio();
            }
            //处理拍照
            onClickCapture();
            //开始录像
            startRecord();
            startTime = CommonUtil.stringFromData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", false);
            mfrmVideoCollectionView.startTime();
            mfrmVideoCollectionView.setRecordState(true);
        }
    }

    @Override
    public void onClickStopRecord() {
        stopRecord();
    }

    /**
     * Registers a wrapper for the playback surface under the view's id and opens videoPath with
     * that id as the window. It then opens audio for the handle and starts playing; a non-zero
     * audio result is only logged.
     */
    private void sdkStartPlay(SurfaceView playSurface) {
        SurfaceViewEx playSurface1 = new SurfaceViewEx();
        playSurface1.setSurfaceView(playSurface);
        playSurface1.setX(0);
        playSurface1.setY(0);
        playSurface1.setWidth(playSurface.getWidth());
        playSurface1.setHeight(playSurface.getHeight());
        BusinessController.getInstance().setSurfaceView(playSurface.getId(), playSurface1);
        PlayInfo playInfo = new PlayInfo();
        playInfo.Hwnd = playSurface.getId();
        String filePath = videoPath;
        playFd = BusinessController.getInstance().sdkPlayOpenFile(1, playInfo, filePath);
        int voiceFd = BusinessController.getInstance().sdkPlayOpenAudio(playFd);
        BusinessController.getInstance().sdkPlayPlay(playFd);
        if (voiceFd != 0) {
            L.e("voiceFd != 0");
        }
    }

    /**
     * Replaces any running timer. After one second, and every second after that, the timer thread
     * reads the playback position into pos and posts MESS_UPDATE_PLAY_TIME.
     */
    private void startUpdateProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                pos = BusinessController.getInstance().sdkPlayGetPos(playFd);
                Message msg = new Message();
                msg.what = MESS_UPDATE_PLAY_TIME;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                } else {
                    L.e("mHandler = null");
                }
            }
        };
        timer.schedule(task, TIMER_SECOND, TIMER_SECOND);
    }


    /**
     * The timer is cancelled first so no progress message arrives for a handle being closed. Stop,
     * close audio and close file follow, with results only logged, then playFd resets to -1.
     */
    private void stopPlay() {
        closeTimer();
        if (playFd != -1) {
            L.e("playFd != -1");
        }
        int iRet = BusinessController.getInstance().sdkPlayStop(playFd);
        int voiceFd = BusinessController.getInstance().sdkPlayCloseAudio(playFd);
        if (voiceFd != 0) {
            L.e("voiceFd != 0");
        }
        if (iRet == -1) L.e("iRet == -1");
        iRet = BusinessController.getInstance().sdkPlayCloseFile(playFd);
        if (iRet != 0) L.e("iRet != 0 ");
        playFd = -1;
    }

    @Override
    public void onClickUpdate(final boolean isVideo) {
        dialog = new CommomDialog(context, R.style.dialog, getResources().getString(R.string.dialog_please_input_info),
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(EditText editText, String str) {
                        KeyBoardUtils.closeKeybord(editText, context);
                        if (queue == null) {
                            queue = NoHttp.newRequestQueue();
                        }
                        if (isVideo) {
                            updateFile(1, str);
                        } else {
                            updateFile(0, str);
                        }
                    }

                    @Override
                    public void onClickCancel(EditText editText) {
                        KeyBoardUtils.closeKeybord(editText, context);
                    }
                });
        dialog.show();
    }

    @Override
    public void onClickStopPlay() {
        mfrmVideoCollectionView.setVideoPlayState(false);
        stopPlay();
    }

    @Override
    public void onClickPlayPause() {
        mfrmVideoCollectionView.setRecordTimeState(false);
        if (mfrmVideoCollectionView.isPlay) {
            mfrmVideoCollectionView.setVideoPlayState(false);
            stopPlay();
            mfrmVideoCollectionView.showUploadPicView(picPath, true);
            mfrmVideoCollectionView.showUploadVideoView(false);
            mfrmVideoCollectionView.setIsVideoImage(true);
        } else {
            mfrmVideoCollectionView.setVideoPlayState(true);
            sdkStartPlay(mfrmVideoCollectionView.showVideoViewSurface);
            mfrmVideoCollectionView.showUploadPicView(null, false);
            mfrmVideoCollectionView.showUploadVideoView(true);
            mfrmVideoCollectionView.setCameraSurfaceState();
            mfrmVideoCollectionView.setIsVideoImage(true);
            mfrmVideoCollectionView.setOtherViewState(true);
            mfrmVideoCollectionView.setLight(false);
            //更新进度条
            startUpdateProgressTimer();
        }
    }

    @Override
    public void onClickEndTalk() {
        closeTalk();
    }

    @Override
    public boolean getRecordState() {
        return isRecord;
    }

    /**
     * Cancels and drops the progress timer; harmless when none is running.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Pauses through the SDK only when a playback handle is open.
     */
    private void playPause() {
        if (playFd == -1) {
            L.d("playFd == -1");
            return;
        }
        BusinessController.getInstance().sdkPlayPause(playFd);
    }

    @Override
    public void onStart(int what) {
        if (dialog != null) {
            dialog.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            if (response.isSucceed()) {
                JSONObject jsonObject = new JSONObject(response.get().toString());
                if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {
                    JSONObject jo_content = jsonObject.optJSONObject("content");
                    if (jo_content == null) {
                        T.showShort(context, R.string.video_update_fail);
                        return;
                    }
                    JSONObject jo_platformRet = jo_content.optJSONObject("platformRet");
                    if (jo_platformRet == null) {
                        T.showShort(context, R.string.video_update_fail);
                        return;
                    }
                    if (jo_platformRet.has("ret") && jo_platformRet.getInt("ret") == 0) {
                        dialog.dismiss();
                        if (what == QUERY_UPDATE_PIC) {
                            mfrmVideoCollectionView.showUploadPicView(null, false);
                        } else if (what == QUERY_UPDATE_VIDEO) {
                            if (mfrmVideoCollectionView.isPlay) {
                                mfrmVideoCollectionView.setVideoPlayState(false);
                                stopPlay();
                            }
                            mfrmVideoCollectionView.setRecordState(false);
                            mfrmVideoCollectionView.showUploadVideoView(false);
                            mfrmVideoCollectionView.showUploadPicView(null, false);
                            mfrmVideoCollectionView.setIsVideoImage(false);
                            mfrmVideoCollectionView.setRecordTimeState(true);
                            mfrmVideoCollectionView.resertTime();
                        }
                        T.showShort(context, R.string.video_update_succeed);
                    } else {
                        T.showShort(context, R.string.video_update_fail);
                    }
                } else {
                    T.showShort(context, R.string.video_update_fail);
                }
            } else {
                T.showShort(context, R.string.video_update_fail);
            }
        } catch (JSONException e) {
            T.showShort(context, R.string.video_update_fail);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(context, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(context, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(context, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(context, R.string.network_error);
        } else {
            T.showShort(context, R.string.video_update_fail);
        }
    }


    @Override
    public void onFinish(int what) {
        if (dialog != null) {
            dialog.circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * Builds the same header as sendVideoHead and starts an SDK recording to videoPath.
     * isFirstFrame forces the type of the next encoded frame.
     */
    private void startRecord() {
        isRecord = true;
        isFirstFrame = true;
        VideoHeader headerParam = new VideoHeader();
        headerParam.ChannelNO = 0;
        headerParam.StreamNO = 0;
        headerParam.Width = m_iCameraWidth;
        headerParam.Height = m_iCameraHeight;
        headerParam.FrameRate = frameRate;
        headerParam.Mode = 21;
        headerParam.IsAudio = 1;
        if (m_iChannelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            headerParam.AChannels = 2;
        } else {
            headerParam.AChannels = 1;
        }
        headerParam.BitsPerSample = 16;
        headerParam.SamplesPerSec = m_iSampleRateInHz;
        NetDeviceAPI.GetInstance().NetDevice_StartRecord(videoPath, headerParam);
    }

    /**
     * 结束录像
     */
    private void stopRecord() {
        isRecord = false;
        NetDeviceAPI.GetInstance().NetDevice_EndRecord();
    }

    /**
     * Hands the JPEG bytes from takePicture to mHandler in msg.obj with what 2.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Requests a 90-degree rotation through both the setter and the raw "rotation" key before
     * taking a picture; mPicture receives the JPEG.
     */
    private void tackPicture() {
        if (m_camera == null) {
            return;
        }
        Camera.Parameters parameters = m_camera.getParameters();
        parameters.setRotation(90);
        parameters.set("rotation", 90);
        m_camera.setParameters(parameters);
        m_camera.takePicture(null, null, mPicture);
    }

    /**
     * 上传图片或录像到平台，what为0上传图片，为1上传录像
     */
    public void updateFile(int what, String remarkStr) {
        PTUser ptUser = PT_LoginUtils.getUserInfo(context);
        if (ptUser == null) {
            T.showShort(context, R.string.pt_not_login);
            return;
        }

        String ecode = VC_DeviceUtils.getDeviceId(context);
        if (ecode == null || "".equals(ecode)) {
            L.e("deviceId == null");
            return;
        }

        //上传服务器注册类型
        String serviceName = "/Easy7/rest/imageServer/uploadResourceFile";

        String platUrl = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + serviceName;

        JSONObject jo_request = new JSONObject();
        try {
            //requestType 请求的类型
            jo_request.put("type", 1);

            //isCompress 是否压缩
            if (what == 0) {
                // Pictures are sent with isCompress "true" and videos with "false"; both use ratio
                // 0.1.
                jo_request.put("isCompress", "true");
            } else {
                jo_request.put("isCompress", "false");
            }

            //compressionRatio 压缩比
            jo_request.put("compressionRatio", 0.1);

            //isDeleteImage 是否删除原图
            jo_request.put("isDeleteImage", "true");

            //url  转发地址
            jo_request.put("url", "/rest/resourceFromPhone/addPhoneResource");

            //param 请求参数
            JSONObject jo_param = new JSONObject();
            jo_param.put("productId", ecode);
            jo_param.put("fileType", what);
            jo_param.put("remark", remarkStr);
            jo_param.put("num", 0);
            //size 文件大小
            if (what == 0) {
                jo_param.put("size", FileSizeUtil.getFileOrFilesSize(picPath, 1));//b为单位
            } else {
                jo_param.put("size", FileSizeUtil.getFileOrFilesSize(videoPath, 1));//b为单位
            }
            jo_param.put("startTime", startTime);
            jo_request.put("param", jo_param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<String> mRequest = NoHttp.createStringRequest(platUrl, RequestMethod.POST);
        mRequest.setCancelSign(cancelObject);
        mRequest.add("json", jo_request.toString());
        if (what == 0) {
            mRequest.add("pic", new File(picPath));
        } else if (what == 1) {
            mRequest.add("video", new File(videoPath));
        }

        if (what == 0) {
            queue.add(QUERY_UPDATE_PIC, mRequest, this);
        } else if (what == 1) {
            queue.add(QUERY_UPDATE_VIDEO, mRequest, this);
        }
    }

    /**
     * 获取SD卡文件路径
     */
    private static File getOutputMediaFile(int type) {
        // Creates the picture directory when missing and returns null if that fails; otherwise
        // returns the same fixed file path every call.
        File mediaStorageDir = new File(CommonMacro.PICTURE_PATH);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                L.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mImageName = "IMG_Film_transfer.jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);

        return mediaFile;
    }

    /**
     * 处理MFRMVideoCollectionView回调
     *
     * @param talkFlag 对讲的开关标志
     */
    @Override
    public void onLongClickTalk(boolean talkFlag) {
        // Push-to-talk: pressing (true) opens the microphone and stops playback; releasing
        // reverses this. Exceptions are printed and swallowed.
        try {
            if (talkFlag) {
                audioController.startOpenAudio();
                audioTrack.StopAudio();
            } else {
                audioController.closeAudio();
                audioTrack.PlayAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host react to the title bar's back action, which onClickBack forwards here.
     */
    public interface CollectionFrameDelegate {
        public void onClickTitleLeftIcon();
    }
}
