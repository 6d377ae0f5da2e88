/*
 * Activity that hosts the feedback form and sends the text through BusinessController as a task
 * identified by feedbackfd. Submitting stops any earlier task, adds a new one, shows progress and
 * starts it. A -1 from addFeedback or a non-zero startTask hides the progress and shows an error.
 * The reply arrives in MessageNotify, matched by fd; its JSON "ret" picks the error or thank-you
 * dialog, and the thank-you dialog closes the screen after OK. onDestroy stops any task still
 * held.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 描述:意见反馈界面处理业务逻辑，实现子类
* */
public class MfrmFeedBackController extends BaseController implements MfrmFeedBack.MfrmFeedBackDelegate {
    private MfrmFeedBack mfrmFeedBack;
    /**
     * -1 means no task is held.
     */
    private int feedbackfd = -1;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_controller);
        mfrmFeedBack = (MfrmFeedBack) findViewById(R.id.setting_edit_group);
        mfrmFeedBack.setDelegate(this);
    }

    @Override
    public void onClickBack(View view) {
        ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        finish();
    }

    @Override
    public void onClicksubmit(String str) {
        // Only one feedback task is held at a time, so an earlier one is stopped before a new one
        // is added.
        if (feedbackfd != -1) {
            BusinessController.getInstance().stopTask(feedbackfd);
            feedbackfd = -1;
        }
        feedbackfd = BusinessController.getInstance().addFeedback(str.trim(), messageCallBack);
        mfrmFeedBack.circleProgressBarView.showProgressBar();
        // A -1 here shows the feed_content_long message instead of starting anything.
        if (feedbackfd == -1) {
            mfrmFeedBack.circleProgressBarView.hideProgressBar();
            mfrmFeedBack.showDialog(getResources().getString(R.string.feed_content_long), false);
        } else {
            // A non-zero result from startTask is logged, the task is stopped and the user is told.
            if (0 != BusinessController.getInstance().startTask(feedbackfd)) {
                L.e("starTask != 0");
                BusinessController.getInstance().stopTask(feedbackfd);
                feedbackfd = -1;
                mfrmFeedBack.circleProgressBarView.hideProgressBar();
                mfrmFeedBack.showDialog(getResources().getString(R.string.feed_back_error), false);
                return;
            }
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void MainNotifyFun(int t_arg1, int t_arg2, String t_value1, int t_value2, Object t_value3) {

    }

    @Override
    public void MessageNotify(int fd, String st, int arg1, int arg2) {
        try {
            // Replies for other task ids are ignored. The progress bar is hidden first, so it
            // disappears on every outcome, even an empty reply.
            if (feedbackfd == fd) {
                mfrmFeedBack.circleProgressBarView.hideProgressBar();
                if (st == null || "".equals(st)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObject = new JSONObject(st);
                int ret;
                // getInt throws when "ret" is missing or not a number; the catch below then logs
                // it, and no dialog appears.
                ret = jsonObject.getInt("ret");
                if (ret != 0) {
                    mfrmFeedBack.showDialog(getResources().getString(R.string.feed_back_error), false);
                    L.e("feedback ret !=0");
                    return;
                }
                // Passing true makes OK close the screen.
                mfrmFeedBack.showDialog(getResources().getString(R.string.feed_back_thank), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            L.e("MessageNotify JSONException");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackfd != -1) {
            // Stops a request that is still outstanding when the screen goes away.
            BusinessController.getInstance().stopTaskEx(feedbackfd);
            feedbackfd = -1;
        }
    }
}
