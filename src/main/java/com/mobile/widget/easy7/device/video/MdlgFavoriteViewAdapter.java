/*
 * Turns a list of FavouriteGroup objects into rows, each showing the group's name, its channel
 * count in parentheses and a play button, for MdlgFavoriteView. getView stores the row position as
 * a tag on the row's clickable views, and the adapter itself listens for their clicks. onClick
 * reads the tag back to find the group and reports play or add requests to its delegate. The
 * constructor keeps the caller's list reference. updateFavouriteView only swaps that reference and
 * leaves the refresh to the caller.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.util.List;

/**
 * MdlgFavoriteViewAdapter是频道组中
 * 频道组item的adpter
 * 视频播放控制活动界面-----频道收藏视图中的Item
 * 
 */
public class MdlgFavoriteViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	private ViewHolder viewHolder;
	private Context context;
	private List<FavouriteGroup> list;
	private MdlgFavoriteViewAdapterDelegate delegate;

	public static interface MdlgFavoriteViewAdapterDelegate {

		void onClickStartPlayFavoutite(List<Channel> channels);

		void onClickAddFavoriteGroupChannel(FavouriteGroup favouriteGroup);

		boolean keepOnLine();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public MdlgFavoriteViewAdapter(Context context, List<FavouriteGroup> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list is reported as an empty adapter rather than failing.
		if (list == null) {
			L.e("list == null");
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {

		if (list == null) {
			L.e("list == null");
			return null;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list != null && list.size() > 0) {
			// A new holder is made on every call, and for a recycled row it is replaced by the one
			// stored in the tag. The three child views are looked up again in either case, so the
			// holder only carries them within this call.
			viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dlg_videoplay_favorite_item, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.groupName = (TextView) convertView
					.findViewById(R.id.txt_groupname);
			viewHolder.groupChannelCountTxt = (TextView) convertView
					.findViewById(R.id.txt_groupchannelcount);
			viewHolder.groupPlayImgBtn = (ImageButton) convertView
					.findViewById(R.id.imgbtn_groupplay);

			viewHolder.groupPlayImgBtn.setOnClickListener(this);
			viewHolder.groupName.setOnClickListener(this);

			viewHolder.groupName.setText(list.get(position).getGroupName());

			viewHolder.groupChannelCountTxt.setText("("
					+ list.get(position).getChannelCount() + ")");

			// onClick uses these position tags to map a tapped view back to its group. They are
			// rewritten on each bind because a recycled row can show a different position.
			viewHolder.groupPlayImgBtn.setTag(position);
			viewHolder.groupName.setTag(position);
			viewHolder.groupChannelCountTxt.setTag(position);

			return convertView;
		} else {
			L.e("list == null || list.size() <= 0");
		}

		return null;
	}

	public class ViewHolder {
		private TextView groupName;
		private TextView groupChannelCountTxt;
		private ImageButton groupPlayImgBtn;
	}

	@Override
	public void onClick(View v) {
		if (list == null) {
			L.e("list == null");
			return;
		}
		// The tag is cast to Integer and checked against the current size before any list access,
		// so a tag beyond the end of the list is rejected with a log line.
		if (list.size() > 0 && (Integer) v.getTag() < list.size()) {
			int id = v.getId();
			if (id == R.id.imgbtn_groupplay) {
				// Playing is only requested for groups that hold at least one channel; a tap on an
				// empty group's play button does nothing.
				if (list.get((Integer) v.getTag()).getChannelCount() > 0)
					delegate.onClickStartPlayFavoutite(list.get(
							(Integer) v.getTag()).getChannels());
			} else if (id == R.id.txt_groupname) {
				int channelCount = list.get((Integer) v.getTag())
						.getChannelCount();

				// When the delegate reports that the online state is not kept, a reminder toast is
				// shown, but the add request below still goes ahead.
				if (!delegate.keepOnLine()) {
					T.showShort(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_keepopen));
				}

				// A group counts as full at 16 channels. With 15 channels the add is forwarded;
				// with 16 or more only the limit toast appears.
				if (channelCount < 16)
					delegate.onClickAddFavoriteGroupChannel(list.get((Integer) v
							.getTag()));
				else
					T.showShort(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_max_count));
			}
		} else {
			L.e("list.size<=0");
		}

	}

	// 供外部调用，更新界面
	public void updateFavouriteView(List<FavouriteGroup> groups) {
		// Only the reference is replaced. notifyDataSetChanged must follow for the rows to redraw,
		// as MdlgFavoriteView.updateFavouriteView does.
		list = groups;
	}

	public void setDelegate(MdlgFavoriteViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}

}
