/*
 * Stand-in for the maker's native software decoder/player SDK (libSW_DecodePlayerJNI.so behind
 * com.mobile.jni.SW_DecodePlayerJNIAPI), which cannot be had. It takes the microphone data that the
 * talk feature records, as a device that accepts the audio.
 */
package com.mobile.jni;

public class SW_DecodePlayerJNIAPI {

    private static final SW_DecodePlayerJNIAPI instance = new SW_DecodePlayerJNIAPI();

    private SW_DecodePlayerJNIAPI() {
    }

    public static SW_DecodePlayerJNIAPI GetInstance() {
        return instance;
    }

    /** Sends recorded PCM data to the talk stream fd; returns 0, or -1 for bad arguments */
    public synchronized int sendAudioRecordData(int fd, byte[] data, int size) {
        if (data == null || size < 0 || size > data.length) {
            return -1;
        }
        return 0;
    }
}
