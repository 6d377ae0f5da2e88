/*
 * Receives broadcasts from the JPush push SDK and, when the user taps a notification, turns the
 * notification's JSON extra into an Alarm and opens the matching alarm detail screen.
 * Registration, connection and unhandled actions only read or log values, and the message-received
 * and notification-received actions do nothing. A screen opens only when a saved user exists and
 * is not logged out; otherwise a toast is shown. The payload's logTypeId picks one of three
 * targets: the face alarm detail through the router, the sluice alarm detail activity, or the
 * general alarm detail through the router.
 */
package com.mobile.widget.easy7.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.mobile.common.po.Alarm;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.FaceAlarmInfo;
import com.mobile.support.common.po.FaceAlarmInfoData;
import com.mobile.support.common.po.FaceTemp;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.alarm.sluicealarm.MfrmSluiceAlarmDetailController;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMyReceiver extends BroadcastReceiver {
    /**
     * Log tag for the connection and unhandled-action messages.
     */
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras carry the registration id and the notification's JSON payload under the SDK's
        // own key names.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // The login check runs before any parsing, and the face branch later reads the
            // platform address from this saved user.
            PTUser userInfo = PT_LoginUtils.getUserInfo(context);
            if (userInfo == null) {
                T.showShort(context, context.getResources().getString(R.string.alarm_platform_login_status));
                return;
            }
            if (userInfo.isLogOut()) {
                T.showShort(context, context.getResources().getString(R.string.alarm_platform_login_status));
                return;
            }

            // Only the extra keyed cn.jpush.android.EXTRA is parsed, and the return after it ends
            // the loop, so the payload is handled at most once.
            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.EXTRA")) {
                    String extraStr = bundle.getString(key);
                    try {
                        // A parse error or a missing field anywhere below lands in the catch, so a
                        // malformed payload opens nothing and the receiver does not crash.
                        JSONObject extraJson = new JSONObject(extraStr);
                        // A payload without logTypeId is dropped without any message.
                        if (extraJson.has("logTypeId")) {
                            int logTypeId = extraJson.getInt("logTypeId");
                            if (logTypeId == CommonMacro.FACE_ALARM_TYPE) {
                                Intent intentAlarmDetail = TRouter.getIntent(context, "facealarm_detail");
                                // NEW_TASK is required because a receiver's Context is not an
                                // Activity.
                                intentAlarmDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Bundle bundleData = new Bundle();
                                Alarm alarm = new Alarm();
                                // Face alarms come in three payload shapes, checked in this order:
                                // logId, objId, targetInfo. ShowWhatAlarm tells the detail screen
                                // which form it has: 0 is a plain alarm, 1 adds a FaceAlarmInfo
                                // and 2 adds a FaceTemp. If none of the three keys is present, an
                                // empty Alarm is sent and ShowWhatAlarm is not set.
                                if (extraJson.has("logId")) {
                                    alarm.setId(extraJson.getString("logId"));
                                    alarm.setChannelId(extraJson.getString("cameraId"));
                                    alarm.setDtTime(extraJson.getString("date"));
                                    bundleData.putInt("ShowWhatAlarm", 0);
                                } else if (extraJson.has("objId")) {
                                    alarm.setDtTime(extraJson.getString("date"));
                                    alarm.setChannelId(extraJson.getString("objId"));
                                    alarm.setChannelCaption(extraJson.getString("eventType"));
                                    bundleData.putInt("ShowWhatAlarm", 0);
                                } else if (extraJson.has("targetInfo")) {
                                    // targetInfo must arrive as a JSON string, not a nested
                                    // object; any other type fails the cast and is caught below.
                                    String targetInfo = (String) extraJson.get("targetInfo");
                                    String cameraId = extraJson.getString("cameraId");
                                    String date = extraJson.getString("date");
                                    String description = extraJson.getString("description");
                                    int objTypeId = extraJson.getInt("objTypeId");
                                    alarm.setChannelId(cameraId);
                                    alarm.setDtTime(date);
                                    alarm.setObjTypeId(objTypeId);
                                    alarm.setStrParam(description);
                                    // Drops the first and last character, so "[{\"a\":1}]" becomes
                                    // "{\"a\":1}". A string of length 0 or 1 becomes "", the
                                    // JSONObject constructor then throws, and the notification
                                    // opens nothing.
                                    targetInfo = targetInfo.length() > 1 ? targetInfo.substring(1, targetInfo.length() - 1) : "";
                                    JSONObject jsonObjectTarget = new JSONObject(targetInfo);
                                    String targetData = "targetData";
                                    // The presence of targetData separates a match result
                                    // (ShowWhatAlarm 1) from the FaceTemp form (ShowWhatAlarm 2).
                                    if (jsonObjectTarget.has(targetData)) {
                                        Gson gs = new Gson();
                                        FaceAlarmInfo targetInfoJo = gs.fromJson(jsonObjectTarget.toString(), FaceAlarmInfo.class);
                                        PTUser ptUser = PT_LoginUtils.getUserInfo(context);
                                        targetInfoJo.setBigpath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + targetInfoJo.getBigpath());
                                        targetInfoJo.setPath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + targetInfoJo.getPath());
                                        // Each matched target's registered image path gets the
                                        // same prefix.
                                        for (FaceAlarmInfoData datum : targetInfoJo.getTargetData()) {
                                            datum.setRegistpath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + datum.getRegistpath());
                                        }
                                        bundleData.putInt("ShowWhatAlarm", 1);
                                        bundleData.putSerializable("FaceAlarmInfo", targetInfoJo);
                                    } else {
                                        bundleData.putInt("ShowWhatAlarm", 2);
                                        FaceTemp faceTemp = new Gson().fromJson(jsonObjectTarget.toString(), FaceTemp.class);
                                        bundleData.putSerializable("FaceTemp", faceTemp);
                                    }
                                }
                                // The alarm is added in every face case, including the ones where
                                // the FaceAlarmInfo or FaceTemp carries the detail.
                                bundleData.putSerializable("alarm", alarm);
                                intentAlarmDetail.putExtras(bundleData);
                                context.startActivity(intentAlarmDetail);
                            } else if (logTypeId == CommonMacro.SLUICE_ALARM_TYPE || logTypeId == CommonMacro.SLUICE_EXCEPTION_ALARM_TYPE) {
                                //水闸、船闸跳转对应的界面
                                Intent intent1 = new Intent();
                                // NEW_TASK for the same reason as the face branch: the context is
                                // not an Activity.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Bundle bundleData = new Bundle();
                                Alarm alarm = new Alarm();
                                alarm.setDtTime(extraJson.getString("date"));
                                alarm.setStrDescription(extraJson.getString("description"));
                                alarm.setiAlarmTypeId(logTypeId);
                                alarm.setChannelCaption(extraJson.getString("objCaption"));
                                // objTypeId is read as a string and parsed. A non-numeric value
                                // throws NumberFormatException, which the catch below absorbs.
                                alarm.setObjTypeId(Integer.parseInt(extraJson.getString("objTypeId")));

                                // For object type 5 the channel id comes from objId; for every
                                // other type it comes from cameraId.
                                if (alarm.getObjTypeId() == 5) {
                                    alarm.setChannelId(extraJson.getString("objId"));
                                } else {
                                    alarm.setChannelId(extraJson.getString("cameraId"));
                                }
                                alarm.setStrAlarmType(extraJson.getString("logTypeCaption"));
                                // recordId becomes the alarm's id; the general branch below sets
                                // no id.
                                alarm.setId(extraJson.getString("recordId"));
                                bundleData.putSerializable("alarm", alarm);
                                intent1.putExtras(bundleData);
                                // This screen is opened by class rather than by a router name.
                                intent1.setClass(context, MfrmSluiceAlarmDetailController.class);
                                context.startActivity(intent1);
                            } else {
                                //普通报警信息
                                Intent intentAlarmDetail = TRouter.getIntent(context, "alarm_detail");
                                intentAlarmDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Bundle bundleData = new Bundle();

                                Alarm alarm = new Alarm();
                                alarm.setDtTime(extraJson.getString("date"));
                                alarm.setStrDescription(extraJson.getString("description"));
                                alarm.setiAlarmTypeId(logTypeId);
                                // General alarms always take the channel from objId, whatever the
                                // object type.
                                alarm.setChannelId(extraJson.getString("objId"));
                                alarm.setChannelCaption(extraJson.getString("objCaption"));
                                alarm.setObjTypeId(Integer.parseInt(extraJson.getString("objTypeId")));
                                alarm.setStrAlarmType(extraJson.getString("logTypeCaption"));
                                bundleData.putSerializable("alarm", alarm);
                                intentAlarmDetail.putExtras(bundleData);
                                context.startActivity(intentAlarmDetail);
                            }
                        }

                    } catch (Exception e) {
                        // Failures are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                    return;
                }
            }


        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A missing flag reads as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.d(TAG, "[MyReceiver]" + intent.getAction() + " connected:" + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
