/*
 * Stand-in for the maker's native software decoder/player SDK (libSW_DecodePlayerJNI.so behind
 * com.mobile.jni.SW_DecodePlayerJNIAPI), which cannot be had. It takes the microphone data that the
 * talk feature records and keeps the byte count per talk stream, as a device that accepts the audio.
 */
package com.mobile.jni;

import java.util.HashMap;
import java.util.Map;

public class SW_DecodePlayerJNIAPI {

    private static final SW_DecodePlayerJNIAPI instance = new SW_DecodePlayerJNIAPI();

    /** talk stream fd -> audio bytes received */
    private final Map<Integer, Long> received = new HashMap<Integer, Long>();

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
        Long total = received.get(fd);
        received.put(fd, (total == null ? 0L : total) + size);
        return 0;
    }

    /** Audio bytes received on a talk stream */
    public synchronized long getReceivedBytes(int fd) {
        Long total = received.get(fd);
        return total == null ? 0L : total;
    }
}
