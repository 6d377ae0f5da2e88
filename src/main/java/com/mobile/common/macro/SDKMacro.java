package com.mobile.common.macro;

/**
 * SDK 命令宏：播放控制与云台控制
 */
public class SDKMacro {

    // 播放控制命令 (sdkHardplayControl)
    public static final int PLAYER_PLAY = 1;
    public static final int PLAYER_PAUSE = 2;
    public static final int PLAYER_FAST = 3;
    public static final int PLAYER_STEP = 4;
    public static final int PLAYER_OPEN_AUDIO = 5;
    public static final int PLAYER_CLOSE_AUDIO = 6;
    /** 按时间回放时读取当前播放时间（秒），写入 int[1] */
    public static final int HARD_PLAYER_BY_TIME_PLAY_TIME_EX = 7;

    // 云台控制命令 (sdkPTZControlEx2)
    public static final int PTZ_CMD_STOP = 0;
    public static final int PTZ_CMD_MOVE_UP = 1;
    public static final int PTZ_CMD_MOVE_DOWN = 2;
    public static final int PTZ_CMD_MOVE_LEFT = 3;
    public static final int PTZ_CMD_MOVE_RIGHT = 4;
    public static final int PTZ_CMD_MOVE_UPLEFT = 5;
    public static final int PTZ_CMD_MOVE_UPRIGHT = 6;
    public static final int PTZ_CMD_MOVE_DOWNLEFT = 7;
    public static final int PTZ_CMD_MOVE_DOWNRIGHT = 8;
    public static final int PTZ_CMD_ZOOM_IN = 9;
    public static final int PTZ_CMD_ZOOM_OUT = 10;
    public static final int PTZ_CMD_FOCUS_ON = 11;
    public static final int PTZ_CMD_FOCUS_OUT = 12;
}
