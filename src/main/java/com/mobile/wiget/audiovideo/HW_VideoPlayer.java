/*
 * Decodes an H.264 stream in hardware onto a channel's surface. createVideo fetches the surface
 * for the channel from BusinessController, allocates a 3 MiB frame buffer and starts a MediaCodec
 * AVC decoder that renders to that surface. The caller copies each frame into h264Buffer and calls
 * refreashVideoView with its length, which queues the frame and renders the output buffers that
 * are ready. destroyVideo feeds one all-zero frame, then stops and releases the decoder.
 */
package com.mobile.wiget.audiovideo;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.wiget.business.BusinessController;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HW_VideoPlayer {
    private final String TAG = "HW_Decode";
    public byte[] h264Buffer = null;
    private MediaCodec decoder = null;
    private Surface surface = null;
    private int count = 0;
    /**
     * 3145728 bytes is 3 MiB, the largest frame the shared buffer holds.
     */
    private int MAX_FRAME = 3145728;
    MediaCodec.BufferInfo bufferInfo = null;

    /**
     * @param channel
     * @param width
     * @param height
     * @param IFrameNumber
     * @param BFrameNumber
     * @return 返回值为0:成功 -1:失败
     * @Function 创建硬解码视频播放资源
     */
    @SuppressLint("NewApi")
    public int createVideo(int channel, int width, int height, int IFrameNumber, int BFrameNumber) {
        SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(channel);
        if (null == surfaceViewEx) {
            Log.e(TAG, "surfaceView == null");
            return -1;
        }
        surface = surfaceViewEx.getSurfaceView().getHolder().getSurface();
        h264Buffer = new byte[MAX_FRAME];
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        if (null == mediaFormat) {
            Log.e(TAG, "format == null");
            return -1;
        }

        int bitRate = 125000;
        int frameRate = 30;

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        try {
            // If creation throws, decoder stays null and the check below returns -1.
            decoder = MediaCodec.createDecoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == decoder) {
            Log.e(TAG, "decoder == null");
            return -1;
        }
        // Passing the surface makes the decoder draw output frames directly to it, so no decoded
        // bytes come back to Java.
        decoder.configure(mediaFormat, surface, null, 0);
        decoder.start();

        return 0;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 销毁硬解码播放资源
     */
    @SuppressLint("NewApi")
    public int destroyVideo() {
        // Requires a successful createVideo, since decoder is used here without a null check.
        RefBlackVideo();
        decoder.stop();
        decoder.release();
        h264Buffer = null;
        return 0;
    }

    /**
     * @param dataLen 帧数据长度
     * @return 返回值为0:成功 -1:失败
     * @Function 刷新硬解码
     */
    @SuppressLint("NewApi")
    public int refreashVideoView(int dataLen) {
        if (null == h264Buffer) {
            Log.e(TAG, "h264Buffer == null");
            return -1;
        }
        try {
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            // Waits up to 40 microseconds for a free input buffer; if none is free, the frame is
            // dropped and -1 is returned.
            int inputBufferIndex = decoder.dequeueInputBuffer(40);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // dataLen must fit the codec input buffer, or put throws and the catch returns -1.
                inputBuffer.put(h264Buffer, 0, dataLen);
                // Timestamps advance 40000 microseconds per frame, so the fourth frame (count 3)
                // gets 120000.
                decoder.queueInputBuffer(inputBufferIndex, 0, dataLen, count * 1000000L / 25, 0);
                count++;
            } else {
                Log.e(TAG, "inputBufferIndex < 0");
                return -1;
            }

            bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
            // Each ready output is released with render set to true, which draws it on the
            // surface. The loop ends when dequeueOutputBuffer gives a negative code, for example
            // when nothing is ready after 1000 microseconds.
            while (outputBufferIndex >= 0) {
                decoder.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @return 返回值为true:成功 false:失败
     * @Function 刷新播放黑帧
     */
    private boolean RefBlackVideo() {
        if (null == h264Buffer) {
            Log.e(TAG, "h264Buffer == null");
            return false;
        }
        // Zeroing the whole buffer and submitting all of it sends the decoder one frame of zero
        // bytes before shutdown.
        for (int i = 0; i < h264Buffer.length; i++) {
            h264Buffer[i] = 0;
        }
        this.refreashVideoView(h264Buffer.length);
        return true;
    }

    /**
     * @return byte[]  返回数据缓存
     * @Function 获取视频数据Buffer
     */
    public byte[] getH264Buffer() {
        return h264Buffer;
    }

    /**
     * @param frame  视频帧数据缓存
     * @param width  视频宽
     * @param heigth 视频高
     * @return 返回值为0:成功 -1:失败，
     * @Function 获取解码后的YUV帧数据
     */
    public int getYUVFrameDate(byte[] frame, int width, int heigth) {
        return 0;
    }

    /**
     * @param channel  通道
     * @param strPath  文件路径地址
     * @Function 抓图
     */
    public int capturePic(int channel, String strPath) {
        return 0;
    }

    /**
     * @param arr_pic byte[]  图片数据
     * @param length  int   图片长度
     * @param strPath String 保存路径
     * @Function 将YUV图片保存
     */
    public void saveCapturePic(byte[] arr_pic, int length, String strPath) {

    }

    public int setZoomWindowSize(int width, int height) {
        return 0;
    }

    public int setZoomBigScale(float xScacle) {
        return 0;
    }

    public int setZoomBigMove(int xOffset, int yOffset) {
        return 0;
    }

}
