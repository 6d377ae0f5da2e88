/*
 * Base fragment that builds its view through subclass hooks and owns a MessageCallBackController
 * bound to this fragment. onCreateView creates the callback, calls getBundleData, builds the view
 * with onCreateViewFunc, and then takes the context from that view. The notify, guide and
 * orientation methods are empty hooks for subclasses to override.
 */
package com.mobile.support.common.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;
import com.mobile.wiget.util.L;

public abstract class BaseFragmentController extends Fragment
        implements MessageCallBackController.MessageCallBackControllerListener, BusinessController.MainNotifyListener
{
    protected Context context;
    protected MessageCallBackController messageCallBack;

    private FrameLayout frameLayout;
    private View currentView;

    public BaseFragmentController()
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        L.i( "onCreateView");
        // Created before the subclass hooks run, so both getBundleData and onCreateViewFunc can
        // already use messageCallBack.
        messageCallBack = new MessageCallBackController(this);
        // Runs before onCreateViewFunc, so data read from the bundle is ready while the view is
        // built.
        getBundleData();
        currentView = onCreateViewFunc(inflater, container, savedInstanceState);
        // context stays null until onCreateView has run, and onCreateViewFunc must return a
        // non-null view or this line throws.
        context = currentView.getContext();
        return currentView;
    }

    protected abstract void getBundleData();

    protected abstract View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    public void continueGuide(boolean isContinue) {

    }

    public void addGuide(int guideType, int userId, int objId, int repeatTime,
            boolean isContinue) {

    }

    /**
     * 转为横屏
     */
    public void toLand() {

    }

    /**
     * 转为竖屏
     */
    public void toPort() {

    }

    /**
     * 横屏正在滑动中
     */
    public void onSliding() {

    }

    /**
     *
     * 设置尺寸模式选择屏幕的内容
     */
    public void changeOrientationSet() {

    }

    public void setCurrentViewPararms(android.widget.FrameLayout.LayoutParams
            layoutParams) {
        // Requires onCreateView to have run; before that currentView is null.
        currentView.setLayoutParams(layoutParams);
    }

    public android.widget.FrameLayout.LayoutParams getCurrentViewParams() {
        // Returns null before the view exists; the cast expects the view to sit in a FrameLayout
        // and throws ClassCastException for another parent type.
        if (currentView == null)
            return null;
        return (android.widget.FrameLayout.LayoutParams) (currentView
                .getLayoutParams());
    }
}
