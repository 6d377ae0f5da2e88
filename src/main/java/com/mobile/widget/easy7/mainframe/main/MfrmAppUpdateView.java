/*
 * Shows the update prompt. setInflate loads the layout, initViews finds the text, the three
 * clickable controls and the ignore image, and addListener routes their clicks to onClickListener.
 * Each click becomes one MfrmAppUpdateViewDelegate callback on the delegate held by BaseView. The
 * controller drives what is displayed through initData and setIgnoreUpdateState.
 */
package com.mobile.widget.easy7.mainframe.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.version.AppVersionInfo;
import com.mobile.wiget.util.L;

public class MfrmAppUpdateView extends BaseView {

    private TextView newVersionContent;
    private LinearLayout ignoreRl;
    private TextView yesRL, noRL;

    public MfrmAppUpdateView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public interface MfrmAppUpdateViewDelegate {
        void onClickIngore();

        void onClickConfirm();

        void onClickCancel();
    }

    private ImageView ignoreUpdateImg;

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.app_update_view, this);
    }

    @Override
    public void initData(Object... paramVarArgs) {
        // Expects an AppVersionInfo as the first argument. A null array, or no info when none has
        // been saved yet (the controller then ignores confirm and cancel), is only logged.
        if (paramVarArgs == null || paramVarArgs.length == 0 || paramVarArgs[0] == null) {
            L.e("data == null");
            return;
        }
        // The cast throws ClassCastException if the first argument is of some other type.
        AppVersionInfo appVersionInfo = (AppVersionInfo) paramVarArgs[0];
        // The text is the confirm-update string, then the new version in parentheses, then the
        // update notes on the next line; version 2.0.1 with notes Fixes gives that string followed
        // by (2.0.1), with Fixes below it.
        newVersionContent.setText(getResources().getText(R.string.mainframe_helpabout_sure_update_versions) + "(" + appVersionInfo.getNewVersion()
                + ")\n" + appVersionInfo.getUpdateContent());
    }

    @Override
    protected void initViews() {
        newVersionContent = (TextView) findViewById(R.id.txt_app_update_params);
        ignoreRl = (LinearLayout) findViewById(R.id.rl_app_update_ignore);
        // inflate with this as root returns this, so view.findViewById searches the same tree as
        // findViewById.
        yesRL = (TextView) view.findViewById(R.id.rl_app_update_yes);
        noRL = (TextView) view.findViewById(R.id.rl_app_update_no);
        ignoreUpdateImg = (ImageView) findViewById(R.id.app_update_ignore_img);
    }

    public void setIgnoreUpdateState(boolean isIgnoreUpdate) {
        // True and false each select one of two drawables; the flag itself lives in the
        // controller, so this only mirrors it.
        if (isIgnoreUpdate)
            ignoreUpdateImg.setImageResource(R.drawable.img_version_check_s);
        else
            ignoreUpdateImg.setImageResource(R.drawable.img_version_check);
    }

    @Override
    protected void addListener() {
        ignoreRl.setOnClickListener(this);
        yesRL.setOnClickListener(this);
        noRL.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View paramView) {
        int id = paramView.getId();
        if (id == R.id.rl_app_update_ignore) {
            // Clicks have no effect when no delegate is set or the delegate does not implement
            // MfrmAppUpdateViewDelegate.
            if (delegate instanceof MfrmAppUpdateViewDelegate) {
                ((MfrmAppUpdateViewDelegate) delegate).onClickIngore();
            }
        } else if (id == R.id.rl_app_update_yes) {
            if (delegate instanceof MfrmAppUpdateViewDelegate) {
                ((MfrmAppUpdateViewDelegate) delegate).onClickConfirm();
            }
        } else if (id == R.id.rl_app_update_no) {
            if (delegate instanceof MfrmAppUpdateViewDelegate) {
                ((MfrmAppUpdateViewDelegate) delegate).onClickCancel();
            }
        }
    }

}
