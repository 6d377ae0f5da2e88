package com.mobile.common.gpssdkjni;

/**
 * Stream description handed to NetDeviceAPI (NetDevice_SetVideoHeader, NetDevice_StartRecord).
 * The native side reads these int fields by name, so names and types must stay as they are.
 */
public class VideoHeader {
    /** 通道号 */
    public int ChannelNO;
    /** 码流号 (0 主码流) */
    public int StreamNO;
    /** 视频宽高 */
    public int Width;
    public int Height;
    /** 帧率 */
    public int FrameRate;
    /** 编码模式 (21 = H.264) */
    public int Mode;
    /** 1 有音频 0 无音频 */
    public int IsAudio;
    /** 音频通道数 */
    public int AChannels;
    /** 音频采样位数 */
    public int BitsPerSample;
    /** 音频采样率 */
    public int SamplesPerSec;
}
