package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;

import com.mobile.wiget.util.L;

/**
 * SDK 任务结果回调：把工作线程上的结果转到主线程，交给监听者的 MessageNotify
 */
public class MessageCallBackController {

    /**
     * 任务结果监听
     */
    public interface MessageCallBackControllerListener {
        /**
         * @param fd 任务句柄
         * @param buf 结果 JSON
         * @param arg1 附加参数1
         * @param arg2 附加参数2
         */
        void MessageNotify(int fd, String buf, int arg1, int arg2);
    }

    /**
     * 投递前再次确认任务仍需要结果（停止的任务不再通知）
     */
    interface Deliverable {
        boolean isAlive();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageCallBackControllerListener listener;

    public MessageCallBackController() {
    }

    public MessageCallBackController(MessageCallBackControllerListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(MessageCallBackControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 用户模块(LogonController)注册的监听
     */
    public void setOnRefreshListenerFromLogonController(MessageCallBackControllerListener listener) {
        this.listener = listener;
    }

    public MessageCallBackControllerListener getListener() {
        return listener;
    }

    /**
     * 在主线程通知监听者
     */
    public void sendMessage(final int fd, final String buf, final int arg1, final int arg2) {
        post(fd, buf, arg1, arg2, null);
    }

    void post(final int fd, final String buf, final int arg1, final int arg2, final Deliverable check) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (check != null && !check.isAlive()) {
                    L.i("task stopped, drop fd=" + fd);
                    return;
                }
                MessageCallBackControllerListener l = listener;
                if (l == null) {
                    L.e("listener == null fd=" + fd);
                    return;
                }
                l.MessageNotify(fd, buf, arg1, arg2);
            }
        });
    }
}
