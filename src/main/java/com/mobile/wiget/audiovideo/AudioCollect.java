/*
 * Captures microphone PCM and pushes it to native code. createAudioRecord builds an AudioRecord
 * for the requested rate and channel count and remembers the native callback handle. startRecord
 * starts capture and a reader thread, and stopRecord ends that thread before releasing the
 * recorder. The reader thread and the callers share the isRecord flag and the audioRecord field,
 * so calls must go create, start, stop. A new create is needed before recording again, because
 * stop clears the recorder.
 */
package com.mobile.wiget.audiovideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.mobile.jni.SW_DecodePlayerJNIAPI;

public class AudioCollect {
    public final static String TAG = "AudioRecord";
    /**
     * 640 bytes of 16-bit PCM are 320 samples; at 8000 Hz mono that is 40 ms per chunk, and 20 ms
     * in stereo.
     */
    private final int RECORD_BUF_SIZE = 640;               // 录音数据长度
    private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;   // 音频来源
    private int sampleRateInHz = 8000;                 // 采样率
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO; // 通道
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;  // 取样的位数16bit
    private int bufferSizeInBytes = 0;                 // 声音缓冲区长度
    private AudioRecord audioRecord = null;            // 录音
    /**
     * Volatile so the reader thread sees stopRecord clear it without other locking.
     */
    private volatile boolean isRecord = false;         // 是否正在录音
    private Thread audioThread = null;
    private int callback_fd = 0;

    public AudioCollect() {
    }

    /**
     * @Function 创建录音
     * @param fd
     * @param rate
     * @param channel
     * @param bitWidth
     * @return 返回值为0:成功 -1:失败
     */
    public int createAudioRecord(int fd, int rate, int channel, int bitWidth) {
        sampleRateInHz = rate;
        // Any channel count other than 1 or 2 keeps the previous channelConfig, which is stereo by
        // default.
        if (1 == channel) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else if (2 == channel) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;

        }
        callback_fd = fd;
        try {
            // 音频采集buffer
            bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // 创建AudioRecord对象
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            if (null == audioRecord) {
                Log.e(TAG, "audioRecord == null");
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 开始录音
     */
    public int startRecord() {
        if (null == audioRecord) {
            Log.e(TAG, "audioRecord == null");
            return -1;
        }

        try {
            // 开始录音
            audioRecord.startRecording();
            isRecord = true;
            // 开始线程读取录音数据
            audioThread = new Thread(new AudioRecordThread());
            audioThread.start();

        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 停止录音
     */
    public int stopRecord() {
        if (null == audioRecord) {
            Log.e(TAG, "audioRecord == null");
            return -1;
        }
        try {
            // The flag is cleared and the thread joined first, so no read runs on the recorder
            // after it is stopped and released.
            isRecord = false;
            if (null != audioThread) {
                audioThread.join();
            }
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @Function 录音线程
     */
    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            byte[] recordBuffer = new byte[RECORD_BUF_SIZE];
            int size = 0;
            while (isRecord) {
                // A read of up to 640 bytes. Positive sizes go to native code with the stored
                // handle, zero just loops again, and a negative error code ends the thread.
                size = audioRecord.read(recordBuffer, 0, RECORD_BUF_SIZE);
                if (size > 0) {
                    SW_DecodePlayerJNIAPI.GetInstance().sendAudioRecordData(callback_fd,recordBuffer,size);

                } else if (size < 0) {
                    break;
                }
            }
        }
    }
}
