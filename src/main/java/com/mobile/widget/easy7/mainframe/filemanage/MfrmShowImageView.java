/*
 * Hosts a full-screen-capable image pager. After layout inflation, initViews wires a
 * PhotoViewPager to an ImageViewPagerAdapter, which builds its pages through the support
 * FragmentManager of the activity passed in with setActivity. toggleFullscreen adjusts that same
 * activity's window, so both paths depend on the shared activity reference.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mobile.common.vo.RecodeFile;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

public class MfrmShowImageView extends BaseView {
    // intent data
    private List<RecodeFile> list = new ArrayList<RecodeFile>();
    // ui
    private PhotoViewPager viewPager;
    private FragmentActivity activity;// 借用来设置全屏

    private ImageViewPagerAdapter pagerAdapter;

    public MfrmShowImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public interface MfrmShowImageViewDelegate {


    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_filemanage_showimageview, this);
    }

    @Override
    public void initData(Object... paramVarArgs) {

    }

    @Override
    protected void initViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.pager_activity_filedetails);
        // Dereferences activity, so setActivity must have supplied a non-null FragmentActivity
        // before initViews runs, or this line throws NullPointerException.
        pagerAdapter = new ImageViewPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void onClickListener(View paramView) {

    }

    // 设置全屏
    private void toggleFullscreen(boolean enable) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only the fullscreen bit changes: OR sets it and AND-NOT below clears it, so every other
        // window flag keeps its value.
        if (enable) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Writing the attributes back is what makes the window apply the changed flags.
        activity.getWindow().setAttributes(params);
    }

}
