/*
 * Feeds a grid of recorded files, each tile showing a thumbnail, its name, a selection mark and a
 * play badge for files that are not pictures. getView fills new or recycled tiles from the shared
 * list of RecodeFile items. Tapping the mark flips that item's select flag in place and hands the
 * whole list to the delegate; tapping the thumbnail reports the item, its position and the list.
 * setAllSelected writes the same flag into every item and also reports the list. updataList swaps
 * the backing list without redrawing.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.RecodeFile;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.ImageLoader;
import com.mobile.wiget.util.L;

import java.util.ArrayList;

/**
 * gridview的视图化
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so select flags changed here are seen by whoever owns the
     * list.
     */
    private ArrayList<RecodeFile> mList;

    /**
     * File type code for a picture; any other code gets the play badge.
     */
    private final int PIC = 1;//表示图片类型

    private GridViewAdapterDelegate delegate;

    /**
     * Read once at construction and used to size every thumbnail.
     */
    private int ScreenWidth;

    public GridViewAdapter(Context mContext, ArrayList<RecodeFile> mList) {
        this.mContext = mContext;
        this.mList = mList;
        ScreenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and sized only for a new tile; a recycled tile takes its holder from
        // the tag and keeps the height it was first given.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_filemanage_gridview, null, false);
            holder.gridViewImg = (ImageView) convertView.findViewById(R.id.img_show_view_item);
            ViewGroup.LayoutParams para = holder.gridViewImg.getLayoutParams();
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //宽高16:9
            para.height = ScreenWidth * 9 / 16 / 2;
            // Height is a 16:9 box for half the screen width, in integer steps: on a 1080 px
            // screen, 1080*9=9720, /16=607, /2=303 px.
            holder.gridViewImg.setLayoutParams(para);
            holder.gImageView = (ImageView) convertView.findViewById(R.id.img_filemanage_selected);
            holder.isVideoView = (ImageView) convertView.findViewById(R.id.img_filemanage_is_videoplay);
            holder.gridViewTXT = (TextView) convertView.findViewById(R.id.txt_gridview_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every part of a recycled tile is rewritten below, so it shows none of the previous
        // item's mark, badge, name or listeners.
        if (mList != null) {
            final RecodeFile recodeFile = mList.get(position);
            if (holder.gridViewImg != null) {
                String strImga = mList.get(position).getStrImage();
                //加载图片
                try {
                    // The placeholder drawable shows until the image at the item's path loads. An
                    // exception from here skips the mark and badge update, but the name and
                    // listeners below are still set.
                    ImageLoader.getInstance().loadImage(strImga, mContext, R.drawable.alarmpicture, holder.gridViewImg);
                    L.i("fxj--child position=" + position);
                    if (recodeFile.getSelect()) {
                        holder.gImageView.setImageResource(R.drawable.img_filemanage_fileselected);
                    } else {
                        holder.gImageView.setImageResource(R.drawable.img_filemanage_fileunselecte);
                    }
                    if (recodeFile.getiFileType() == PIC) {
                        holder.isVideoView.setVisibility(View.GONE);
                    } else {
                        holder.isVideoView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strName = recodeFile.getStrFileName();

                holder.gridViewTXT.setText(strName);

                // Fresh listeners on each bind hold this position's item, not the one the recycled
                // tile showed before.
                holder.gImageView.setOnClickListener(new OnClick(holder, recodeFile));


                holder.gridViewImg.setOnClickListener(new OnClickShowImg(recodeFile, position));
            }
        }
        return convertView;
    }

    /**
     * 全选状态的改变
     *
     * @param allSelected
     */
    public void setAllSelected(boolean allSelected) {

        // Changes only the data flags; tiles redraw their marks on their next getView.
        if (allSelected) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(true);
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(false);
            }
        }
        delegate.setGImageView(mList);

    }

    public void updataList(ArrayList<RecodeFile> list) {
        this.mList = list;
    }

    private class ViewHolder {
        ImageView gridViewImg;//主图片
        ImageView gImageView;//多选时显示的图片
        TextView gridViewTXT;//图片名称
        ImageView isVideoView;//是否是播放文件
    }

    //    设置回调
    public void setDelegate(final GridViewAdapter.GridViewAdapterDelegate onCallBack) {
        this.delegate = onCallBack;
    }

    /**
     * gridview回调接口
     */
    public interface GridViewAdapterDelegate {
        void OnClickShowImg(RecodeFile recodeFile, int position, ArrayList<RecodeFile> mList);

        void setGImageView(ArrayList<RecodeFile> mList);
    }

    /**
     * 表示的是显示图片
     */
    private class OnClickShowImg implements View.OnClickListener {

        private RecodeFile recodeFile;

        private int position;//表示是第几个

        public OnClickShowImg(RecodeFile recodeFile, int position) {
            this.recodeFile = recodeFile;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                // Sends the current list, which may be a newer one set by updataList, with the
                // position captured at bind time.
                delegate.OnClickShowImg(recodeFile, position, mList);
            }
        }
    }

    private class OnClick implements View.OnClickListener {
        ViewHolder viewHolder;
        RecodeFile recodeFile;

        public OnClick(ViewHolder holder, RecodeFile recodeFile) {
            this.viewHolder = holder;
            this.recodeFile = recodeFile;
        }

        @Override
        public void onClick(View nd) {
            // Updates the tile's mark at once, without waiting for a redraw, and flips the flag on
            // the item in the shared list.
            if (!recodeFile.getSelect()) {
                viewHolder.gImageView.setImageResource(R.drawable.img_filemanage_fileselected);
                recodeFile.setSelect(true);
            } else {
                viewHolder.gImageView.setImageResource(R.drawable.img_filemanage_fileunselecte);
                recodeFile.setSelect(false);
            }
            delegate.setGImageView(mList);
        }
    }


}
