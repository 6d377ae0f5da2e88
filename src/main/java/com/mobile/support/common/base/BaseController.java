package com.mobile.support.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;
import com.mobile.wiget.util.L;

/**
 * Base activity of the controllers; the activity twin of BaseFragmentController.
 * onCreate builds messageCallBack, reads the intent (getBundleData) and then builds the screen
 * (onCreateFunc). onResume/onPause go to RegeisterUnlockBridge, which shows the gesture lock after
 * 10 minutes away.
 */
public abstract class BaseController extends Activity
        implements MessageCallBackController.MessageCallBackControllerListener, BusinessController.MainNotifyListener
{
    protected Context context;
    protected MessageCallBackController messageCallBack;

    private RegeisterUnlockBridge unlockBridge;

    public BaseController()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("onCreate " + getClass().getSimpleName());
        context = this;
        unlockBridge = new RegeisterUnlockBridge(this);
        // Created before the hooks run so getBundleData and onCreateFunc can use it.
        messageCallBack = new MessageCallBackController(this);
        // The intent is read before the screen is built so the screen can depend on it.
        getBundleData();
        onCreateFunc(savedInstanceState);
    }

    protected abstract void getBundleData();

    protected abstract void onCreateFunc(Bundle savedInstanceState);

    /**
     * No-op defaults for subclasses to override, as in BaseFragmentController.
     */
    public void continueGuide(boolean isContinue) {

    }

    public void addGuide(int guideType, int userId, int objId, int repeatTime,
            boolean isContinue) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        unlockBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unlockBridge.onPause();
    }

    /**
     * SDK 任务的应答，子类按 fd 处理
     *
     * @param fd 任务句柄
     * @param json 应答内容
     * @param param1 参数1
     * @param param2 参数2
     */
    @Override
    public void MessageNotify(int fd, String json, int param1, int param2)
    {

    }

    /**
     * 通知主控制器
     *
     * @param dostate 执行的动作
     * @param state 加载情况
     * @param errMessage 错误描述
     * @param redId 显示的资源ID
     * @param data 携带的数据
     */
    @Override
    public void MainNotifyFun(int dostate, int state, String errMessage, int redId, Object data)
    {

    }
}
