/*
 * Activity that lets the user pick one of three regions and saves the choice through AreaUtils.
 * onCreate inflates the layout, binds the views, attaches listeners, and then checks the radio
 * button matching the saved area code (1, 2 or 4). Clicking a radio button or its surrounding row
 * checks that button and explicitly unchecks the other two, so at most one is checked. The submit
 * row stores the code of the checked button, calls AreaUtils.openNotice and closes the screen. The
 * back icon closes it without saving.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.mobile.support.common.util.AreaUtils;
import com.mobile.widget.easy7.R;

public class MfrmAreaSet extends Activity implements View.OnClickListener {
    private ImageView img_activity_area_back;
    private LinearLayout layout_activity_area_submit;
    private RadioButton radio_activity_area_china;
    private RadioButton radio_activity_area_amarica;
    private RadioButton radio_activity_area_europe;
    private RelativeLayout radioButtonChinaRl;
    private RelativeLayout radioButtonAmaricaRl;
    private RelativeLayout radioButtonEuropeRl;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        this.setContentView(R.layout.activity_mfrm_area_set);

        this.init();

        this.addListener();

        // Runs after init so the radio buttons already exist. A saved code other than 1, 2 or 4
        // leaves all three unchecked.
        this.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        img_activity_area_back = (ImageView) this
                .findViewById(R.id.img_activity_area_back);
        layout_activity_area_submit = (LinearLayout) this
                .findViewById(R.id.layout_activity_area_submit);

        radio_activity_area_china = (RadioButton) this
                .findViewById(R.id.radio_activity_area_china);
        radio_activity_area_amarica = (RadioButton) this
                .findViewById(R.id.radio_activity_area_amarica);
        radio_activity_area_europe = (RadioButton) this
                .findViewById(R.id.radio_activity_area_europe);
        radioButtonChinaRl = (RelativeLayout) this
                .findViewById(R.id.rl_activity_area_china);
        radioButtonAmaricaRl = (RelativeLayout) this
                .findViewById(R.id.rl_activity_area_amarica);
        radioButtonEuropeRl = (RelativeLayout) this
                .findViewById(R.id.rl_activity_area_europe);
    }
    private void addListener() {
        img_activity_area_back.setOnClickListener(this);
        layout_activity_area_submit.setOnClickListener(this);

        radio_activity_area_china.setOnClickListener(this);
        radio_activity_area_amarica.setOnClickListener(this);
        radio_activity_area_europe.setOnClickListener(this);
        radioButtonChinaRl.setOnClickListener(this);
        radioButtonAmaricaRl.setOnClickListener(this);
        radioButtonEuropeRl.setOnClickListener(this);
    }
    // 区域：1 中国，2 美洲，4 欧洲
    private void initData() {
        // Example: a saved 2 checks the second button, while a 3 or 0 matches no branch.
        int area = AreaUtils.getArea(this);
        if (area == 1) {
            radio_activity_area_china.setChecked(true);
        } else if (area == 2) {
            radio_activity_area_amarica.setChecked(true);
        } else if (area == 4) {
            radio_activity_area_europe.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_activity_area_back) {
            // Closes without writing anything, so the stored area is left as it was.
            finish();
        } else if (viewId == R.id.rl_activity_area_china
                || viewId == R.id.radio_activity_area_china) {
            // Each row and its button share one branch, so tapping anywhere on the row selects it.
            radio_activity_area_china.setChecked(true);
            radio_activity_area_amarica.setChecked(false);
            radio_activity_area_europe.setChecked(false);
        } else if (viewId == R.id.rl_activity_area_amarica
                || viewId == R.id.radio_activity_area_amarica) {
            radio_activity_area_china.setChecked(false);
            radio_activity_area_amarica.setChecked(true);
            radio_activity_area_europe.setChecked(false);
        } else if (viewId == R.id.rl_activity_area_europe
                || viewId == R.id.radio_activity_area_europe) {
            radio_activity_area_china.setChecked(false);
            radio_activity_area_amarica.setChecked(false);
            radio_activity_area_europe.setChecked(true);
        } else if (viewId == R.id.layout_activity_area_submit) {
            // If no button is checked, no area is written, but openNotice still runs and the
            // screen closes.
            if (radio_activity_area_china.isChecked()) {
                AreaUtils.setArea(this, 1);
            } else if (radio_activity_area_amarica.isChecked()) {
                AreaUtils.setArea(this, 2);
            } else if (radio_activity_area_europe.isChecked()) {
                AreaUtils.setArea(this, 4);
            }
            AreaUtils.openNotice(this);
            finish();
        }
    }
}
