/*
 * List screen for recognition results. showData binds a list to a RecognitionResultAdapter and
 * shows a no-data message when that list is empty. The back icon is reported to
 * MfrmRecognitionResultViewDelegate.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.widget.face.R;

import java.util.List;

public class MfrmRecognitionResultView extends BaseView{

    private ImageView backImg;
    private ListView dataLv;
    private TextView noDataTxt;

    private List<RecognitionResult> recognitionResults = null;
    private RecognitionResultAdapter adapter;

    public MfrmRecognitionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_recognition_result_view, this);
    }

    @Override
    protected void initViews() {
        backImg = (ImageView)findViewById(R.id.img_res_back);
        dataLv = (ListView)findViewById(R.id.lv_data);
        noDataTxt = (TextView)findViewById(R.id.txt_no_data);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the message's layout space while data is shown.
     */
    private void setNoDataTextVisibility(int listSize) {
        if (listSize == 0) {
            noDataTxt.setVisibility(VISIBLE);
        } else {
            noDataTxt.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null list returns early and leaves the previous contents. The first call creates the
     * adapter over the passed list. Later calls keep that adapter and push the new list through
     * updataList before notifying, so the ListView never receives a second adapter.
     */
    public void showData(List<RecognitionResult> recognitionResults) {
        if (null == recognitionResults || recognitionResults.size() < 0) {
            return;
        }
        this.recognitionResults = recognitionResults;
        setNoDataTextVisibility(recognitionResults.size());

        if (null == adapter) {
            adapter = new RecognitionResultAdapter(context, this.recognitionResults);
            dataLv.setAdapter(adapter);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the first showData, since the adapter does not exist yet.
     */
    private void notifyDataSetChanged() {
        if (null != adapter) {
            adapter.updataList(recognitionResults);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void onClickListener(View v) {
        if (v.getId() == R.id.img_res_back) {
            // The type check makes the tap a no-op when no matching delegate is set.
            if (null != delegate && delegate instanceof MfrmRecognitionResultViewDelegate) {
                ((MfrmRecognitionResultViewDelegate) delegate).onClickBack();
            }
        }
    }

    public interface MfrmRecognitionResultViewDelegate {
        void onClickBack();
    }
}
