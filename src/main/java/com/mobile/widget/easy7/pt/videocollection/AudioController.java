/*
 * Records microphone PCM with an AudioRecord and passes each chunk it reads to NetDeviceAPI.
 * createAudioRecord stores the format, computes the minimum buffer size and builds the recorder.
 * startOpenAudio then starts it, sets isAudioOpen and spawns an AudioRecordThread that reads
 * 640-byte chunks while the flag holds. closeAudio clears the flag, then stops, releases and nulls
 * the recorder. The volatile flag and the audioRecord field are shared between the caller's thread
 * and the reader thread.
 */
package com.mobile.widget.easy7.pt.videocollection;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.wiget.util.L;

public class AudioController {

  private static AudioController instance;

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static AudioController getInstance() {
    if (instance == null) {
      instance = new AudioController();
    }
    return instance;
  }

  /**
   * 音频来源
   */
  private int audioSource = MediaRecorder.AudioSource.MIC;
  /**
   * 音频采样率
   */
  private int sampleRateInHz = 8000;
  /**
   * 通道
   */
  private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
  /**
   * 音频编码（位数）
   */
  private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

  /**audioRecord 录音
   *
   */
  private AudioRecord audioRecord;

  /**
   * 音频缓存区大小-计算所得
   */

  private int bufferSizeInBytes = 0;

  private volatile boolean isAudioOpen = false;

  public boolean isAudioOpen() {
    return isAudioOpen;
  }

  /**
   * If a recorder already exists, initAudioRecord keeps it, so new parameters take effect only
   * after closeAudio has nulled it. This is the only place bufferSizeInBytes is computed.
   */
  public void createAudioRecord(int sampleRate, int channelConfig, int audioFormat) {
    sampleRateInHz = sampleRate;
    this.channelConfig = channelConfig;
    this.audioFormat = audioFormat;

    bufferSizeInBytes =
        AudioRecord.getMinBufferSize(sampleRateInHz, this.channelConfig, this.audioFormat);
    initAudioRecord();
  }

  private void initAudioRecord() {
    if (audioRecord != null) {
      return;
    }
    /**
     * @param audioSource 音频来源
     * @param sampleRateInHz 音频采样率
     * @param channelConfig  录制通道
     * @param audioFormat  音频格式
     * @param bufferSizeInBytes recordBufSize 录制最小buffer大小
     */
    audioRecord =
        new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
  }

  public void startOpenAudio() {
    if (audioRecord == null) {
      initAudioRecord();
    }

    // startRecording throws if the recorder failed to initialize; the method then returns without
    // setting the flag or starting a reader thread.
    try {
      audioRecord.startRecording();

    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    isAudioOpen = true;

    new Thread(new AudioRecordThread()).start();
  }

  public void closeAudio() {
    try {
      if (audioRecord == null) {
        return;
      }
      // The flag is cleared before stop and release so the reader loop ends at its next check of
      // the flag.
      isAudioOpen = false;
      audioRecord.stop();
      audioRecord.release();
      audioRecord = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  class AudioRecordThread implements Runnable {
    @Override public void run() {
      // With the default 8000 Hz, 16-bit stereo settings, 640 bytes is 640 / (2 bytes × 2
      // channels) = 160 frames, or 20 ms of audio per read.
      byte[] buffer = new byte[640];
      while (isAudioOpen) {
        // The field is copied to a local so that closeAudio nulling it between the null check and
        // the read cannot cause a NullPointerException.
        AudioRecord record = audioRecord;
        if (null == record) {
          continue;
        }
        int ret = record.read(buffer, 0, buffer.length);
        // Negative values are AudioRecord error codes. Reads that return them are not sent.
        if (ret >= 0) {
          ret =
              NetDeviceAPI.GetInstance().NetDevice_SendData(0, 0, 3, buffer, ret);
          L.d("AudioRecordThread  ret : " + ret);
        }
      }
    }
  }
}
