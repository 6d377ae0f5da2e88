/*
 * Shows three rows for HD, SD and default video collection and turns each tap into the matching
 * call on its delegate. It keeps no state of its own. The choice is acted on by whatever
 * implements MfrmVideoCollectionSelectDalegate, such as the controller that sets it.
 */
package com.mobile.widget.easy7.pt.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

public class PT_MfrmVideoCollectionSelectView extends BaseView {

    private LinearLayout llVideoHD;
    private LinearLayout llVideoSD;
    private LinearLayout llVideoFD;

    public PT_MfrmVideoCollectionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates the layout directly into this view and keeps the root in the base class's view
        // field.
        view = LayoutInflater.from(context).inflate(R.layout.activity_video_collection_select_view, this);
    }

    @Override
    public void initData(Object... datas) {

    }

    @Override
    protected void initViews() {
        llVideoHD = (LinearLayout) findViewById(R.id.ll_video_collection_hd);
        llVideoSD = (LinearLayout) findViewById(R.id.ll_video_collection_sd);
        llVideoFD = (LinearLayout) findViewById(R.id.ll_video_collection_default);
    }

    @Override
    protected void addListener() {
        llVideoHD.setOnClickListener(this);
        llVideoSD.setOnClickListener(this);
        llVideoFD.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        int i = v.getId();
        if (i == R.id.ll_video_collection_hd) {
            if (delegate instanceof MfrmVideoCollectionSelectDalegate) {
                ((MfrmVideoCollectionSelectDalegate) delegate).onClickVideoHD();
            }
        } else if (i == R.id.ll_video_collection_sd) {
            if (delegate instanceof MfrmVideoCollectionSelectDalegate) {
                ((MfrmVideoCollectionSelectDalegate) delegate).onClickVideoSD();
            }
        } else if (i == R.id.ll_video_collection_default) {
            if (delegate instanceof MfrmVideoCollectionSelectDalegate) {
                ((MfrmVideoCollectionSelectDalegate) delegate).onClickVideoFD();
            }
        }
    }

    /**
     * Each method matches one row, and none carries a value, because the method called identifies
     * the choice.
     */
    public interface MfrmVideoCollectionSelectDalegate {

        void onClickVideoHD();

        void onClickVideoSD();

        void onClickVideoFD();
    }
}
