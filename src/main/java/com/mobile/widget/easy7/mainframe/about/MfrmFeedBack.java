/*
 * Feedback form view with a back button, a text box, a submit button and a progress indicator that
 * the controller drives. Clicks go to the delegate only when it implements MfrmFeedBackDelegate.
 * Submit passes on the trimmed text, and an empty box shows a prompt dialog instead. A text
 * watcher caps the input length. The controller also calls showDialog to report results, and the
 * dialog can close the screen after OK.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

/*
* 描述: 意见反馈界面
* */
public class MfrmFeedBack extends BaseView {

    private Button submitBtn;
    private ImageView backImgBtn;
    private EditText ideaText;
    /**
     * Public so the controller can show and hide it around the request.
     */
    public CircleProgressBarView circleProgressBarView;

    /**
     * Implemented by the controller; onClicksubmit receives the text already trimmed.
     */
    public interface MfrmFeedBackDelegate {
        void onClickBack(View view);

        void onClicksubmit(String str);

    }

    public MfrmFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates into this view, so view holds the layout's children. initViews and addListener
        // look up and use those children, so they must run after this.
        view = LayoutInflater.from(context).inflate(R.layout.activity_feedback_view, this);
    }

    @Override
    protected void initViews() {
        backImgBtn = (ImageView) view.findViewById(R.id.img_feed_back_back);
        ideaText = (EditText) view.findViewById(R.id.etxt_feed_back_ideatext);
        submitBtn = (Button) view.findViewById(R.id.btn_feed_back_submit);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        backImgBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        checkInputData();
    }

    @Override
    protected void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.img_feed_back_back://返回
                // The instanceof check also skips the call when no delegate is set.
                if (delegate instanceof MfrmFeedBackDelegate) {
                    ((MfrmFeedBackDelegate) delegate).onClickBack(view);
                }
                break;
            case R.id.btn_feed_back_submit://提交
                // An empty or whitespace-only box shows a prompt.
                if (!"".equals(ideaText.getText().toString().trim()) && ideaText.getText().toString() != null) {
                    if (delegate instanceof MfrmFeedBackDelegate) {
                        ((MfrmFeedBackDelegate) delegate).onClicksubmit(ideaText.getText().toString().trim());
                    }
                } else {
                    showDialog(getResources().getString(R.string.feed_back_enter_details), false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Object... pamrams) {

    }

    /**
     *  * 描述：显示自定义dialog
     *
     */
    public void showDialog(String msg, boolean isFinsh) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes first so the dialog's window exists before its content is replaced with the
        // custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dlg_feed_back_view.xml文件中定义view内容
        window.setContentView(R.layout.dlg_feed_back_view);
        TextView dsc = (TextView) window.findViewById(R.id.tv_feedback_dialog_message);
        dsc.setText(msg);
        Button enter = (Button) window.findViewById(R.id.btn_feedback_dialog);
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // When isFinsh is true, OK closes the screen through the delegate, passing the
                // back button so the keyboard can be hidden from its window.
                if (isFinsh) {
                    ((MfrmFeedBackDelegate) delegate).onClickBack(backImgBtn);
                }
            }
        });
    }

    private void checkInputData() {
        ideaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 超过300字时删除最后一个字符
                if (ideaText.getText().toString().trim().length() > 300) {
                    // Each delete changes the text again and re-enters afterTextChanged, so a
                    // paste of 305 non-space characters is cut back one character at a time to
                    // 300. The limit counts the trimmed text.
                    s.delete(s.length() - 1, s.length());
                }
            }
        });
    }

}
