package com.mobile.support.common.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.support.common.R;

/**
 * 引导图页面：把 int[] 的 "resIds" 一张一页地放进 introduction_viewpager
 * 最后一页点“开始使用”（或随时点“跳过”）返回 RESULT_OK；按返回键返回 14，调用方据此退出
 */
public class IntroductionActivity extends Activity implements View.OnClickListener {

    /** 按返回键退出时的结果码，与启动页约定 */
    private static final int RESULT_EXIT = 14;

    private ViewPager viewPager;
    private TextView skipTv;
    private Button startBtn;
    private int[] resIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);

        resIds = getIntent().getIntArrayExtra("resIds");
        if (resIds == null) {
            resIds = new int[0];
        }

        viewPager = (ViewPager) findViewById(R.id.introduction_viewpager);
        skipTv = (TextView) findViewById(R.id.skipTv);
        startBtn = (Button) findViewById(R.id.btn_introduction_start);
        skipTv.setOnClickListener(this);
        startBtn.setOnClickListener(this);

        viewPager.setAdapter(new IntroductionAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateStartButton(position);
            }
        });
        updateStartButton(0);

        // 没有图时直接结束
        if (resIds.length == 0) {
            finishIntroduction();
        }
    }

    /**
     * 最后一页才显示“开始使用”
     */
    private void updateStartButton(int position) {
        startBtn.setVisibility(position >= resIds.length - 1 ? View.VISIBLE : View.GONE);
    }

    private void finishIntroduction() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skipTv || id == R.id.btn_introduction_start) {
            finishIntroduction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_EXIT);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class IntroductionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(IntroductionActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resIds[position]);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
