/*
 * Shows a list of trajectory captures and a full-screen overlay for a capture's large picture.
 * updateList feeds the adapter. Tapping a row loads that row's picture into a zoomable image with
 * Glide and toggles the overlay. Tapping the image toggles the overlay again. The back button is
 * forwarded to a delegate that implements MfrmTrackListViewDelegate.
 */
package com.mobile.widget.face.persontrack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.face.R;
import com.mobile.widget.face.main.TouchImageView;

import java.util.List;
import java.util.UUID;

public class MfrmTrackListView extends BaseView implements TouchImageView.TouchImageViewDelegate, TrackListViewAdapter.TrackListAdapterDelegate{

    private ListView listView;
    private TrackListViewAdapter listViewAdapter;
    private List<TrajectoryInfo> trajectoryInfoList;

    private RelativeLayout backgroundRl;
    private TouchImageView bgImg;
    private SimpleTarget<GlideDrawable> bgTarget;
    private ImageView backImg;

    /**
     * Tracks whether the picture overlay is shown; row taps and image taps both toggle it.
     */
    private boolean isOpenBg = false;
    private String photoPath;


    public MfrmTrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_track_list_view, this);
    }

    @Override
    protected void initViews() {
        backImg  =  (ImageView) findViewById( R.id.back_img );
        listView = (ListView) findViewById(R.id.list_track);
        listViewAdapter = new TrackListViewAdapter(context);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.setDelegate(this);


        backgroundRl = (RelativeLayout) findViewById(R.id.alarmdetails_bg);
        bgImg = (TouchImageView) findViewById(R.id.catchpicturebg);
        backgroundRl.setBackgroundColor(getResources().getColor( R.color.black));
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        bgImg.setOnClickListener(this);
        bgImg.setDelegate(this);
    }

    @Override
    public void initData(Object... params) {

    }


    /**
     * Opening shows the placeholder picture, which the Glide result replaces once loaded; closing
     * only hides the overlay.
     */
    public void setImgBackground(boolean isOpen){
        if(isOpen){
            backgroundRl.setVisibility(VISIBLE);
            bgImg.setImageResource(R.drawable.alarmpicture);
        }else {
            backgroundRl.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClickSingle() {
    }

    public  interface MfrmTrackListViewDelegate{
        void onClickBack();
    }

    public void updateList(List<TrajectoryInfo> trajectoryInfoList ){
        this.trajectoryInfoList=trajectoryInfoList;
        listViewAdapter.updataList(this.trajectoryInfoList);
        listViewAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            // The delegate is typed by the base view, so the back action reaches it only if it
            // implements this interface.
            if(delegate instanceof MfrmTrackListViewDelegate){
                ((MfrmTrackListViewDelegate)delegate).onClickBack();
            }
        } else if (id == R.id.catchpicturebg) {
            isOpenBg = !isOpenBg;
            setImgBackground(isOpenBg);
        }
    }

    @Override
    public void onClickListItem(int position) {
        isOpenBg = !isOpenBg;
        if(trajectoryInfoList!=null){
            // Position indexes the list last passed to updateList, which matches the adapter's
            // rows.
            photoPath=trajectoryInfoList.get(position).getBigPic();

            if(null != photoPath){
                // The image stays disabled for touch until Glide delivers either the picture or
                // the error drawable.
                bgImg.setEnabled(false);
                Glide.clear(bgImg);
                // Clearing the old target and resetting zoom keeps a previous row's load or zoom
                // level from carrying over.
                if (bgTarget != null) Glide.clear(bgTarget);
                bgImg.resetZoom();
                // A fresh random signature gives each load a new cache key, so the picture is
                // fetched again rather than reused from an earlier load.
                bgTarget = Glide.with(context).load(photoPath).error(R.drawable.alarmpicture).signature(new StringSignature(UUID.randomUUID().toString())).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        bgImg.setEnabled(true);
                        bgImg.setImageDrawable(glideDrawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        bgImg.setEnabled(true);
                        bgImg.setImageDrawable(errorDrawable);
                    }
                });
            }
            setImgBackground(isOpenBg);
        }
    }
}
