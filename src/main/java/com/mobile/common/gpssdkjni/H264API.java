package com.mobile.common.gpssdkjni;

public class H264API {
    static {
        // Loaded when the class is first used. A missing library throws UnsatisfiedLinkError at
        // that point.
        System.loadLibrary("H264Android");
    }

    public static H264API instance = null;

    public H264API() {

    }

    public static H264API GetInstance() {
        if (instance == null) {
            instance = new H264API();
        }
        return instance;
    }

    /**
     * The returned long is the handle that CompressBuffer and CompressEnd take. The frame rate
     * comes before the bitrate, as MfrmVideoCollectionController passes them.
     */
    public native long CompressBegin(int width, int height, int fps, int bitrate);

    public native int CompressBuffer(long handle,
                                     int keyframe,
                                     byte[] buffer, int length,
                                     byte[] outbuffer, int[] outframetype);

    public native int CompressEnd(long handle);
}
