/*
 * Runs its own Looper thread that, every 5 seconds, reads the current position, encodes it as an
 * NMEA $GPRMC sentence and hands it to the native NetClient_send_gps_data. The position comes from
 * BaidDuLocation, with GPSUtil.getGPSConfi as the fallback, which needs setContext before start.
 * getInstance shares one object but replaces it after cancel, since a Thread can be started only
 * once. cancel sets the stop flag and queues QUIT, which ends the loop.
 */
package com.mobile.common.gpssdkjni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.support.common.util.BaidDuLocation;
import com.mobile.support.common.util.CommonUtil;
import com.mobile.support.common.util.GPSUtil;
import com.mobile.wiget.util.L;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class GpsSendThread extends Thread {

    private static GpsSendThread instance;

    private static final int SEND_GPS_DATA = 1;
    private static final int QUIT = 2;

    /**
     * Checked at the top of each send, so queued messages stop sending after cancel; start()
     * clears it.
     */
    private volatile boolean isCancle;
    private static boolean isNewThread;


    /**
     * Created in run on this thread's Looper and nulled after QUIT, so it is null before the
     * thread runs and after it quits.
     */
    private volatile Handler myHander;

    private double latitude = 0;
    private double longitude = 0;

    private Context context;
    private double[] gpsPosition = new double[2];

    public static GpsSendThread getInstance() {

        if (instance == null) {
            instance = new GpsSendThread();
        } else {
            if (isNewThread) {
                isNewThread = false;
                instance = new GpsSendThread();
            }
        }
        return instance;
    }


    @Override
    public synchronized void start() {
        isCancle = false;
        super.start();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SEND_GPS_DATA: {

                    if (isCancle) {
                        return;
                    }
                    latitude = BaidDuLocation.getInstance().getLatitude();
                    longitude = BaidDuLocation.getInstance().getLongitude();

                    // A zero in either coordinate counts as no fix; if the fallback returns null
                    // too, nothing is sent and the lookup retries in 5 seconds.
                    if (latitude == 0 || longitude == 0) {
                        gpsPosition = GPSUtil.getGPSConfi(context);
                        if (gpsPosition == null) {
                            L.e("SEND_GPS_DATA   gpsPosition == null");
                            sendEmptyMessageDelayed(SEND_GPS_DATA, 5000);
                            return;
                        }
                        latitude = gpsPosition[0];
                        longitude = gpsPosition[1];
                    }


                    // Always use '.' as decimal separator, the split below relies on it
                    DecimalFormat df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
                    String latStr = df.format(latitude);
                    String lonStr = df.format(longitude);

                    // Splits degrees from the fraction to form NMEA ddmm.mmmmm: 22.5 gives parts
                    // 22 and 0.50000, so 22*100 + 0.5*60 = 2230.0.
                    String[] latParts=latStr.split("\\.");
                    latParts[1] ="0."+latParts[1];

                    String[] lonParts=lonStr.split("\\.");
                    lonParts[1] ="0."+lonParts[1];

                    double bBai=Double.valueOf(latParts[0])*100;
                    double bShi=Double.valueOf(latParts[1])*60;


                    double lBai=Double.valueOf(lonParts[0])*100;
                    double lShi=Double.valueOf(lonParts[1])*60;

                    String latNew=String.valueOf(bBai+bShi);
                    String lonNew=String.valueOf(lBai+lShi);




                    // Time and date come from the device clock, not from the fix; the hemisphere
                    // fields are written as N and E.
                    String data = "$GPRMC," + CommonUtil.stringFromData(new Date().getTime(), "HHmmss.SSS", true) +
                            ",A," + latNew + ",N," + lonNew + ",E,,," +
                            CommonUtil.stringFromData(new Date().getTime(), "ddMMyy", false)+
                            ",,,A*66\r\n";

                    L.d("SEND_GPS_DATA  data : " + data);
                    // A nonzero return is only logged; the next send is still scheduled.
                    int ret = NetDeviceAPI.GetInstance().NetClient_send_gps_data(data, data.length(), 1);
                    if (ret != 0) {
                        L.e("SEND_GPS_DATA  failed  ret = " + ret);
                    }

                    // Cleared so the next tick reads a fresh location.
                    latitude = 0;
                    longitude = 0;

                    sendEmptyMessageDelayed(SEND_GPS_DATA, 5000);
                }
                break;

                case QUIT: {
                    // Quitting the Looper lets Looper.loop() in run return and the thread finish.
                    Looper.myLooper().quit();
                    myHander.removeCallbacksAndMessages(null);
                    myHander = null;
                }
                break;
            }
        }
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();

        myHander = new MyHandler();
        // If cancel ran after start but before the handler existed, QUIT lands behind this send,
        // which returns early on isCancle.
        myHander.sendEmptyMessage(SEND_GPS_DATA);
        if (isCancle) {
            myHander.sendEmptyMessage(QUIT);
        }

        Looper.loop();
    }

    public Handler getMyHander() {
        return myHander;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void cancel() {
        isNewThread = true;
        isCancle = true;

        if (myHander != null) {
            myHander.sendEmptyMessage(QUIT);

        }
    }

    private boolean isYLLatitude(double latitude) {
        if (latitude > 21.6 && latitude < 23.2) {
            return true;
        }
        return false;
    }

    private boolean isYLLongitude(double longitude) {
        if (longitude > 109.5 && longitude < 110.9) {
            return true;
        }
        return false;
    }


}
