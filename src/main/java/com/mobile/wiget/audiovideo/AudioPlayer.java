/*
 * Plays PCM through an AudioTrack in streaming mode. createAudio replaces any earlier track and
 * allocates a 204800-byte buffer. Callers fill that buffer through audioBuffer or getAudioBuffer,
 * and refreashAudio writes its first dataLen bytes to the track. startAudio and stopAudio start
 * and stop playback, and destroyAudio releases the track and drops the buffer.
 */
package com.mobile.wiget.audiovideo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private final int AUDIO_BUF_SIZE = 204800;
    public byte[] audioBuffer = null;
    private AudioTrack audioTrack = null;
    private int audioBufSize = 0;

    public AudioPlayer() {
    }

    /**
     * @param sampleRate 采样率
     * @param channels   声音通道
     * @param bitDepth   位深
     * @return 返回值为0:成功 -1:失败
     * @Function 初始化播放资源
     */
    public int createAudio(int sampleRate, int channels, int bitDepth) {
        // Releasing first lets createAudio be called again with new parameters without keeping the
        // old track alive.
        destroyAudio();

        if (false == init(sampleRate, channels, bitDepth)) {
            Log.e(TAG, "init failed");
            return -1;
        }
        audioBuffer = new byte[AUDIO_BUF_SIZE];
        return 0;
    }

    private boolean init(int sampleRate, int channels, int bitDepth) {
        int channelConfig;
        // Any count other than 1 selects stereo, and samples are always 16-bit PCM at the given
        // rate.
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }
        try {
            // The track buffer is the platform minimum for these settings, so in streaming mode a
            // larger write waits until the track has taken all of it.
            audioBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, audioBufSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            // A failed construction leaves audioTrack null, which makes startAudio, stopAudio and
            // refreashAudio return -1.
            audioTrack = null;
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 销毁播放资源
     */
    public int destroyAudio() {
        try {
            if (null != audioTrack) {
                audioTrack.release();
                audioTrack = null;
            }
            // After this the buffer is null until createAudio runs again, so callers must fetch it
            // again with getAudioBuffer.
            audioBuffer = null;
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 开始播放
     */
    public int startAudio() {
        if (null == audioTrack) {
            Log.e(TAG, "audioTrack == null");
            return -1;
        }

        try {
            audioTrack.play();
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @return 返回值为0:成功 -1:失败
     * @Function 停止播放
     */
    public int stopAudio() {
        if (null == audioTrack) {
            Log.e(TAG, "audioTrack == null");
            return -1;
        }

        try {
            audioTrack.stop();
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * @param dataLen 帧数据长度
     * @return 返回值为AudioTrack.write的结果 -1:失败
     * @Function 刷新播放
     */
    public int refreashAudio(int dataLen) {
        // dataLen must not exceed the 204800-byte buffer. The result is the byte count written or
        // a negative AudioTrack error code, and an exception also gives -1.
        try {
            if (null != audioTrack) {
                return audioTrack.write(audioBuffer, 0, dataLen);
            } else {
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "error " + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @return byte[]  返回数据缓存
     * @Function 获取音频数据Buffer
     */
    public byte[] getAudioBuffer() {
        return audioBuffer;
    }

}
