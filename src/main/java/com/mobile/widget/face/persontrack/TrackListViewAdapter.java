/*
 * Backs a list view of trajectory entries, where each row shows a circle-cropped image loaded by
 * Glide, a road caption, a capture time and a score followed by a percent sign. Rows reuse their
 * inflated views through a ViewHolder stored in the view's tag. The image becomes tappable only
 * after its load succeeds, and a tap passes the row position to the delegate given to setDelegate.
 * Callers swap data with updataList and must refresh the list view themselves.
 */
package com.mobile.widget.face.persontrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mobile.widget.face.R;

import java.util.List;

public class TrackListViewAdapter extends BaseAdapter {

    private Context                         context;
    /**
     * May be null; getCount, getItem and getItemId then treat the adapter as empty.
     */
    private List<TrajectoryInfo>            list;
    private TrackListAdapterDelegate        delegate;

    public TrackListViewAdapter(Context c) {
        this.context = c;
    }

    public TrackListViewAdapter(Context c, List<TrajectoryInfo> list) {
        this.context = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        if (list == null) {
            return null;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (list == null) {
            return 0;
        }
        // The row index doubles as the id, so ids are only stable while the list keeps its order.
        return i;
    }

    /**
     * Swaps the list reference only and calls no notifyDataSetChanged, so the list view redraws
     * only when the caller asks it to.
     */
    public void updataList(List<TrajectoryInfo> list) {
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder built next is kept in the tag so later binds
            // of this view skip every findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.track_list_view_item, null);
            holder = new ViewHolder();
            holder.imgPic = (ImageView) convertView.findViewById(R.id.img_track_pic);
            holder.txtRoadName = (TextView) convertView.findViewById(R.id.txt_road_name);
            holder.txtCapTime = (TextView) convertView.findViewById(R.id.txt_cap_time);
            holder.txtLike = (TextView) convertView.findViewById(R.id.txt_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        String path = list.get(position).getPath();
        final ViewHolder finalHolder = holder;
        // A recycled view may still carry the listener bound for the row it showed before, so it
        // is cleared until this row's image is ready.
        holder.imgPic.setOnClickListener(null);
        // The request skips disk caching and animation and shows img_loading while the image is
        // pending.
        Glide.with(context).load(path).
                transform(new GlideCircleTransform(context)).
                listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Shows the loading drawable on failure, and returning true stops Glide
                        // from passing the failure on to the target.
                        finalHolder.imgPic.setImageResource(R.drawable.img_loading);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The click is bound only after a successful load, and the final position
                        // makes the listener report the row it was created for.
                        finalHolder.imgPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (delegate != null) {
                                    delegate.onClickListItem(position);
                                }
                            }
                        });
                        // Returning false lets Glide still put the loaded drawable into the
                        // ImageView.
                        return false;
                    }

                }).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().placeholder(R.drawable.img_loading).into(holder.imgPic);

        holder.txtRoadName.setText(list.get(position).getRoadCaption());
        holder.txtCapTime.setText(list.get(position).getCapTime());
        // The score is shown with a percent sign, so a score of 87 displays as "87%".
        holder.txtLike.setText(list.get(position).getScore() + "%");

        return convertView;
    }
    static class ViewHolder {

        ImageView   imgPic;
        TextView    txtRoadName;
        TextView    txtCapTime;
        TextView    txtLike;
    }

    /**
     * Receives image taps, and the position is the adapter index of the tapped row.
     */
    public interface TrackListAdapterDelegate {

        /**
         * 点击列表中的某一项
         *
         * @param position 点击的position
         */
        void onClickListItem(int position);
    }

    /**
     * When no delegate is set, image taps do nothing.
     */
    public void setDelegate(TrackListAdapterDelegate delegate) {
        this.delegate = delegate;
    }
}
