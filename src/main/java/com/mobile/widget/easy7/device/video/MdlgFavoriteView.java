/*
 * Shows a popup listing favourite channel groups and turns taps inside it into calls on an outside
 * delegate. The popup content is inflated once in the constructor. showPopWindow then binds a
 * fresh MdlgFavoriteViewAdapter over the given groups, sizes the content and the popup, and opens
 * it below an anchor view. Row taps come back from the adapter through the adapter delegate
 * methods, and this class passes them straight on to its own MdlgFavoriteViewDelegate. The two
 * save buttons and their labels are handled in onClick. setDelegate has to be called before any
 * tap, because every forwarding call uses the delegate without a null check.
 */
package com.mobile.widget.easy7.device.video;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * MdlgFavoriteView是添加频道到
 * 显示创建的频道组，点击之后可以把当前
 * 在线的频道添加到频道组中，并且在其中
 * 可以对频道组进行播放
 * 视频播放控制活动界面------频道收藏视图
 * 
 */
public class MdlgFavoriteView implements MdlgFavoriteViewAdapter.MdlgFavoriteViewAdapterDelegate,
		View.OnClickListener {
	
	private LinearLayout linearLayout;
	private ListView listView;
	private MdlgFavoriteViewAdapter mdlgFavoriteViewAdapter;
	private PopupWindow popupWindow;
	private Context context;
	private List<FavouriteGroup> list = new ArrayList<FavouriteGroup>();
	private ImageButton imageChannelButton;
	private ImageButton imageViewButton;
	private TextView saveChannelTxt;
	private TextView saveViewTxt;
	private MdlgFavoriteViewDelegate delegate;
	public MdlgFavoriteView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dlg_videoplay_favirote, null);

		listView = (ListView) linearLayout.findViewById(R.id.listView_favorite);
		// An empty ViewStub is added as a list header here in initViews, so it is in place before
		// showPopWindow sets any adapter. Taps are still mapped to groups through the position
		// tags the adapter writes, so the header does not change which group a tap refers to.
		listView.addHeaderView(new ViewStub(context));
		imageChannelButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_video_channelcollection);
		imageChannelButton.setOnClickListener(this);
		imageViewButton = (ImageButton) linearLayout
				.findViewById(R.id.imgbtn_video_viewcollection);
		imageViewButton.setOnClickListener(this);
		saveChannelTxt = (TextView) linearLayout
				.findViewById(R.id.txt_video_channelcollection);
		saveChannelTxt.setOnClickListener(this);
		saveViewTxt = (TextView) linearLayout
				.findViewById(R.id.txt_video_viewcollection);
		saveViewTxt.setOnClickListener(this);
		// The popup wraps the inflated layout without a size; its width and height are set again
		// on every showPopWindow call.
		popupWindow = new PopupWindow(linearLayout);
	}

	
	/**
	 * @param view
	 *            显示的父控件
	 * @param height
	 *            高
	 * @param width
	 *            宽
	 * @param param
	 *            弹出窗体的纵向偏移
	 * @param list
	 *            数据集合
	 */
	public void showPopWindow(View view, int height, int width, int param,
			List<FavouriteGroup> list) {
		// With a null list the popup still opens. It keeps whatever adapter an earlier call
		// attached, or shows an empty list if there is none.
		if (list == null) {
			L.e("list == null");
		} else {
			this.list = list;
			// A new adapter is built on each show with a non-null list, so updateFavouriteView
			// later acts on the adapter of the most recent such list.
			mdlgFavoriteViewAdapter = new MdlgFavoriteViewAdapter(context, list);
			listView.setAdapter(mdlgFavoriteViewAdapter);
			mdlgFavoriteViewAdapter.setDelegate(this);
		}

		// The horizontal offset is two thirds of the screen width, measured from the anchor's left
		// edge. On a 1080 px wide screen the popup starts 720 px to the right.
		int paramWidth = ScreenUtils.getScreenWidth(context);
		paramWidth = 2 * paramWidth / 3;
		// The content layout is asked to be three times as wide as the popup window. With width
		// 200 the layout requests 600 px while the window stays 200 px.
		int layoutWidth = width * 3;
		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		if (params == null) {
			params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
		}
		//显示频道组的弹出窗体的高
		params.height = ActionBar.LayoutParams.MATCH_PARENT;
		//显示频道组的弹出窗体的宽
		params.width = layoutWidth;
		linearLayout.setLayoutParams(params);

		//设置弹出窗体的高
		popupWindow.setHeight(height);
		//设置弹出窗体的宽
		popupWindow.setWidth(width);
		// The popup is made focusable so it takes key focus, and the input mode is set so a soft
		// keyboard can appear while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// popuwindow弹出的时候.更好的和键盘配合的方法
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// On older Android releases a PopupWindow only closes on an outside touch or the back key
		// once it has a background drawable, so one is set before showing.
		Drawable d = new BitmapDrawable(null, "");
		popupWindow.setBackgroundDrawable(d);

		// param is the vertical offset below the anchor's bottom edge.
		popupWindow.showAsDropDown(view, paramWidth, param);
	}

	public void updateFavouriteView(List<FavouriteGroup> list) {
		if (list == null) {
			L.e("list == null");
			return;
		}
		// Precondition: mdlgFavoriteViewAdapter only exists after showPopWindow has been called
		// with a non-null list, so this method must come after such a call.
		mdlgFavoriteViewAdapter.updateFavouriteView(list);
		mdlgFavoriteViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 收藏频道弹出式窗体隐藏方法 ，供外部调用.
	 */
	public void hidePopWindow() {
		popupWindow.dismiss();
	}

	@Override
	public void onClickStartPlayFavoutite(List<Channel> channels) {
		// Forwards the play request from a row's play button unchanged.
		delegate.onClickStartPlayFavoutite(channels);
	}

	public void setDelegate(MdlgFavoriteViewDelegate delegate) {
		this.delegate = delegate;
	}

	public static interface MdlgFavoriteViewDelegate {
		void onClickStartPlayFavoutite(List<Channel> channels);

		/**
		 * 通过组对象添加当前在线的元素到该组中去
		 * @param favouriteGroup
		 */
		void onClickAddFavoriteGroupChannel(FavouriteGroup favouriteGroup);

		/**
		 * 是否保持在线状态
		 * @return true
		 *              说明保存在线状态
		 *         false
		 *              说明不保存在线状态
		 *              
		 */
		boolean keepOnLine();
		
		/**
		 * 显示锚点视图的点击事件触发方法
		 */
		void onClickFavoriteViewBtn();

		/**
		 * 显示锚点频道的点击事件触发方法
		 */
		void onClickFavoriteBtn();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each button shares a branch with its text label, so tapping either one triggers the same
		// delegate callback.
		if (id == R.id.txt_video_channelcollection
				|| id == R.id.imgbtn_video_channelcollection) {
			delegate.onClickFavoriteBtn();
		} else if (id == R.id.txt_video_viewcollection
				|| id == R.id.imgbtn_video_viewcollection) {
			delegate.onClickFavoriteViewBtn();
		}
	}

	@Override
	public void onClickAddFavoriteGroupChannel(FavouriteGroup favouriteGroup) {
		delegate.onClickAddFavoriteGroupChannel(favouriteGroup);
	}

	@Override
	public boolean keepOnLine() {
		return delegate.keepOnLine();
	}

}
