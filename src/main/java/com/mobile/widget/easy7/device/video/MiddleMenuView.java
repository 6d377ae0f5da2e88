/*
 * Shows the middle menu of the video play screen and passes the user's choices to a
 * MiddleMenuDelegate set through setDelegate. It is a host list, a text showing the chosen host, a
 * grid of channel buttons and some action buttons. Choosing a host stores it in host and rebuilds
 * the grid through showChannelList, which fills channelViewMap so later status and selection calls
 * can restyle buttons by channel number. Touches on the host text and the list pass through
 * OnTouchEvent into one of two GestureDetectors. A long press sets isLongPress, so later moves
 * report a drag position and the finger's release reports whether it ended over the video area.
 * The long press and drag callbacks call the delegate without a null check, so setDelegate must
 * come before user input.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.Host;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.videoplay.PT_MiddleMenuView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// For video play senond view
public class MiddleMenuView extends LinearLayout implements HostListAdapter.HostListAdapterDelegate,PT_MiddleMenuView.PTMiddleMenuDelegate{
	/**
	 * Child panel that gets this view as its delegate in initViews; its talk, favourite and
	 * disconnect callbacks are passed straight on to delegate below.
	 */
	private PT_MiddleMenuView pt_layoutVideoMiddleMenuLl;
	
	private LinearLayout videoMiddleChannelListLl;
	private RelativeLayout videoMiddlelistRl;

	private Context context;
	/***********relative layout**************/
	private RelativeLayout middleViewRL,hostShowRL;
	/***********list view***************/
	private ListView listView;
	/***********text view**************/
	private TextView hostNameEdtTxt;
	/***********Image Button**************/
	private ImageButton qrCodeImgBtn,playBackImgBtn,turnPreviousImgBtn,turnNextImgBtn;
	/***********linear layout***************/
	private LinearLayout qrCodeLL,playBackLL;
	private RelativeLayout SelectHostRel;
	/***********Map***************/
	private Map<Integer,View> channelViewMap = new HashMap<Integer,View>();
	
	/***********private field***************/
	private LinearLayout channelListLV = null;
	/**
	 * These sizes are in pixels and showChannelList works them out again from middleViewRL's width
	 * on every rebuild.
	 */
	private int channelBtnWH;
	private int channelBtnCol;
	private int channelBtnMarginLL;
	private int channelBtnMarginLM;
	private int channelBtnMarginT;
	/**
	 * showChannelList overwrites this on every rebuild: 12 in landscape, 20 in portrait.
	 */
	private int channelBtnTextSize = 20;
	private String ChannelBtnPressedColor = "#FDCE00";//YES color
	private String ChannelBtnUpColor = "#000000";//NO color
	private int[] channelsEnable;
	
	private HostListAdapter hostListAdapter;
	
	public interface MiddleMenuDelegate{
		public void onClickHostNameEdit();
		public void onClickHostItem(Host host,boolean isLongPress);
		public void onClickItemsChannelName(Host host,Channel channel);
		public void onClickLeftRightScreen(Host host, int leftOrRight);
		public void onClickQrCode();
		public void onClickRemotePlay();
		public void onClickFavouriteBtn();
		public void onMoveHostName(Float offsetX, Float offsetY);
		public void onMoveLongPressHostName(String name);
		public void onMoveUpHostName(Host host, boolean isInVideoArea);
		/**
		 * voice talk
		 */
		public void onClickTalk();
		/**
		 * off Preview
		 */
		public void OnClickDisconnection();
	}
	private MiddleMenuDelegate delegate;
	private GestureDetector doubleTouchGD;//监听单击与长按
	private GestureDetector listViewTouchGD ;//监听单击与长按
	/**
	 * Set by the onLongPress of either gesture listener; while true, moves drag the name, and the
	 * next up or cancel ends the drag and resets it.
	 */
	private boolean isLongPress;
	private Host host;//onClick于EditTxt上时的控制
	private Host tempHost;//onClick于 ListView上时的控制
	private Vibrator vibrator;//震动
	//onTouch于Edittxt上的处理长按时的x，y坐标---使文本跟着手指上下移动
	float innerXdp = 43;
	float innerYdp = 70;
	float innerX = 0,innerY = 0;
	private int headHeightDp = 50;//指title上主要player站的高度,以dp为单位
	/**
	 * Read and cleared by the global layout listener, so a caller that sets it gets one channel
	 * rebuild on the next layout pass.
	 */
	private boolean isUpdate;
	/**
	 * Channel.getStatus() value that marks a channel as online in setAllChannelStatus.
	 */
	private static final int IS_ONLINE = 1;
	
	public MiddleMenuView(Context context, AttributeSet attrs) {
		super (context,attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		try{
			inflater.inflate(R.layout.include_videoplay_middlemenu_view, this);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs after each layout pass, once middleViewRL has a real width; showChannelList sizes
		// buttons from that width, which could still be 0 before layout. Clearing the flag keeps
		// later layout passes from rebuilding the grid again.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(isUpdate){
					updateChannelLayout();
					isUpdate = false;
				}
			}
		});
		// initViews must run first because addListener attaches listeners to the views it looks
		// up.
		initViews();
		addListener();
	}
	
	protected void initViews() {
		middleViewRL = (RelativeLayout)findViewById(R.id.ll_videoplay_middlemenu);
		hostShowRL = (RelativeLayout)findViewById(R.id.ll_video_hostlist);
		listView = (ListView)findViewById(R.id.ltv_select_hostlist);
		hostNameEdtTxt = (TextView) findViewById(R.id.et_video_selecthost);
		qrCodeImgBtn = (ImageButton) findViewById(R.id.img_video_qrcode);
		playBackImgBtn = (ImageButton) findViewById(R.id.img_video_remoteplay);
		qrCodeLL = (LinearLayout) findViewById(R.id.linearlayout_video_qrcode);
		playBackLL = (LinearLayout) findViewById(R.id.linearlayout_video_remoteplay);
		turnPreviousImgBtn = (ImageButton) findViewById(R.id.img_video_turn_previous);
		turnNextImgBtn = (ImageButton) findViewById(R.id.img_video_turn_next);
		channelListLV = (LinearLayout) findViewById(R.id.ll_video_channellist);
		
		SelectHostRel = (RelativeLayout)findViewById(R.id.relativeLayout_videoplay_select_host);
		//监听单击
		doubleTouchGD = new GestureDetector(context, new OnGestureListener());
		
		//监听长按，listview.self没作粘的处理，使其无法获取长按的事件
		listViewTouchGD = new GestureDetector(context, new ListViewOnGestureListener());
		
		// Gives a 300 ms buzz when either listener detects a long press.
		vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
		
		innerX = DensityUtil.dip2px(context, innerXdp);
		innerY = DensityUtil.dip2px(context, innerYdp);
		
		pt_layoutVideoMiddleMenuLl = (PT_MiddleMenuView)findViewById(R.id.pt_layout_video_middle_menu);
		pt_layoutVideoMiddleMenuLl.setDelegate(this);
		
		videoMiddleChannelListLl = (LinearLayout) findViewById(R.id.ll_video_moddle_channellist);
		videoMiddlelistRl = (RelativeLayout) findViewById(R.id.rl_video_middlelist);
		
		ptImgTlak = (ImageView) findViewById(R.id.pt_img_talk);
		
	}

	protected void addListener() {
		hostNameEdtTxt.setOnTouchListener(new OnTouchEvent());
		listView.setOnTouchListener(new OnTouchEvent());
		qrCodeImgBtn.setOnClickListener(new OnClickEvent());
		playBackImgBtn.setOnClickListener(new OnClickEvent());
		turnPreviousImgBtn.setOnClickListener(new OnClickEvent());
		turnNextImgBtn.setOnClickListener(new OnClickEvent());
		
		ptImgTlak.setOnClickListener(new OnClickEvent());
	
		
	}
	
	//提供数据---------------------------------------------------------------------------------------------------------------
	/**
	 * 供外部调用 初始化data for HostList Adapter
	 * @param hosts
	 */
	public void initHostData(List<Host> hosts) {
		// A null list returns early and leaves any earlier adapter and selection in place.
		if(hosts == null){
			L.e("hosts == null");
			return;
		}
		hostShowRL.setVisibility(View.VISIBLE);
		// Raises the list above its sibling views so it draws on top of them.
		hostShowRL.bringToFront();
		hostListAdapter = new HostListAdapter(context, hosts);
		listView.setAdapter(hostListAdapter);
		hostListAdapter.setDelegate(this);
		// An empty list also clears the shown host, its name and its channel buttons.
		if(hosts.size() <= 0){
			hostNameEdtTxt.setText("");
			channelListLV.removeAllViews();
			host = null;
		}
	}

	public boolean isUpdate() {
		return isUpdate;
	}
	
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void updateChannelLayout(){
		if(host != null){
			hostNameEdtTxt.setText(host.getStrCaption());
			showChannelList(host.getChannels());
		}
	}
	
	public void clearHostChannelTextInfo(){
		host = null;
		hostNameEdtTxt.setText("");
		channelListLV.removeAllViews();
	}
	
	/**
	 * 通知third view当前点击的host附加channel信息,onClick该host后的处理(委托)
	 * @param host
	 * @param channelsEnable
	 * @param isLongPress
	 */
	public void onClickHostItem(Host host,int[] channelsEnable,boolean isLongPress) {
		if(host == null){
			L.e("host == null");
		}
		this.host = host;
		this.channelsEnable = channelsEnable;
		hostNameEdtTxt.setText(host.getStrCaption());
		//1:show channel list++++++++++++
		showChannelList(host.getChannels());
		//++++++++++++++++++++++++++++++++
		//2:delegate
		delegate.onClickHostItem(host,isLongPress);
	}

	public void dissHostList() {
		hostShowRL.setVisibility(View.GONE);
		
	}

	/**
	 * 重新显示当前host的channelList
	 * @return
	 */
	public boolean resetChannelList(){
		if(host == null){
			L.e("host == null");
			return false;
		}
		return showChannelList(host.getChannels());
	}
	
	private boolean showChannelList(List<Channel> list) {
		if(list == null){
			L.e("list == null");
			return false;
		}
		
		// Snapshot of the old buttons, so a rebuilt button can take on the background of its
		// earlier button.
		Map<Integer, View> channelViewMapTemp =new HashMap <Integer,View>();
		for(int key:channelViewMap.keySet()){
			channelViewMapTemp.put(key, channelViewMap.get(key));
		}
		
		channelViewMap.clear();
		channelListLV.removeAllViews();
		
		// Landscape example, width 1000: buttons 200 px, first margin 125, gap 75, top 50, in 3
		// columns (125+3*200+2*75 = 875). Portrait, width 1000: buttons 160, first margin 50, gap
		// 25, top 40, in 5 columns (50+5*160+4*25 = 950).
		int width = middleViewRL.getWidth();
		
		if(ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)){
			channelBtnWH = width /5;
			channelBtnMarginLL = width /8;
			channelBtnMarginLM = width *3/40;
			channelBtnMarginT = width /20;
			channelBtnTextSize = 12;
			channelBtnCol = 3;
		}else{
			channelBtnCol = 5;
			channelBtnWH = width *4/25;
			channelBtnMarginLL = width/20;
			channelBtnMarginLM = width/40;
			channelBtnMarginT = width/25;
			channelBtnTextSize = 20;
		}
		
		LinearLayout layout = null;
		
		for(int i = 0; i < list.size(); i++){
			/////////////////////////////
			Channel channel = list.get(i);
			if(channel == null){
				L.e("channel == null)");
				continue;
			}
			
			///////////////////////////////
			if(i % channelBtnCol == 0){
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				channelListLV.addView(layout);
			}
			
			// The old background is reused only when the old button's tag is the same Channel
			// object, so a pressed (playing) look survives the rebuild.
			View hostBtnViewT = channelViewMapTemp.get(channel.getiNum());
			Channel channelT = null;
			if(hostBtnViewT != null){
				channelT = (Channel)hostBtnViewT.getTag();
			}
			
			Button channelBtn = new Button(context);
			
			/**
			 * 使各button 的背景状态保持原来一致，
			 * 不致于出现在滚动到第二页后，第一次点击其它button时就
			 * 出现playing的button的状态又回复成原先的状态
			 */
			if(channelT == channel && hostBtnViewT != null) {
				channelBtn.setBackgroundDrawable(hostBtnViewT.getBackground());
			} else {
				channelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
			}
			// Labels count from one: getiNum() 0 shows "1".
			channelBtn.setText(String.valueOf(channel.getiNum()+1));
			
			channelBtn.setTextSize(channelBtnTextSize);
			channelBtn.setMinEms(6);
			channelBtn.setId(channel.getiNum());
			// ChannelOnClickListener reads this tag back to know which channel to play.
			channelBtn.setTag(channel);
			channelBtn.setPadding(10, 10, 10, 10);
			
			channelBtn.setOnClickListener(new ChannelOnClickListener());
			//++
			LayoutParams params = new LayoutParams(channelBtnWH, channelBtnWH);
			// The first button of a row takes the larger left margin; the others take the smaller
			// gap.
			if(i%channelBtnCol == 0){
				params.setMargins(channelBtnMarginLL, channelBtnMarginT, 0, 0);
			}else{
				params.setMargins(channelBtnMarginLM, channelBtnMarginT, 0, 0);
			}
			layout.addView(channelBtn, params);
			/////////////////
			channelViewMap.put(channel.getiNum(), channelBtn);
		}
		
		return true;
	}
	

	/**
	 * 根据各channel的在线状态设置channel按钮
	 * @param channelList
	 */
	public void setAllChannelStatus(List<Channel> channelList) {
		if(channelList == null || channelList.size() == 0){
			L.e("channelList == null || channelList.size() == 0");
			return ;
		}
		
		for(int i=0; i < channelList.size(); i++) {
			/**
			 * if true ==> set BtnTxt color to be gray and 
			 * set BtnClickable to be false,
			 * or set BtnTxt color to be balck and 
			 * set BtnClickable to be ture 
			 */
			Channel channel = channelList.get(i);
			Button channelBtn = (Button)channelViewMap.get(channel.getiNum());
			if(channelBtn == null){
				L.e("channelBtn == null");
				continue;
			}
			
				//IS_ONLINE = true
			if(channel.getStatus() == IS_ONLINE) {
				channelBtn.setTextColor(getResources().getColor(R.color.black));
				channelBtn.setClickable(true);
				//IS_ONLINE = false
			} else {
				channelBtn.setTextColor(getResources().getColor(R.color.gray));
				channelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
				channelBtn.setClickable(false);
			}
		}
	}

	/**
	 * 根据状态改变channelListButton的背景颜色
	 * 
	 * @param tempHost
	 * @param channelNum
	 * @param isSelectd
	 */
	public void setChannelViewState(Host tempHost,int channelNum, boolean isSelectd) {
		View channelView = channelViewMap.get(channelNum);
		if(channelView == null){
			L.e("channelView == null");
			return;
		}
		
		if(host == null ){
			L.e("host == null");
			return;
		}
		
		if(tempHost == null){
			return ;
		}
		
		if(!TextUtils.equals(tempHost.getStrId(), host.getStrId())){//不设置背景
			return;
		}
		
		if(isSelectd) {
			channelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_press));
		} else {
			channelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_channelitem_normal));
		}
		
			
	}
	//数据提供结束--------------------------------------------------------------------------------------
	public void setDelegate(MiddleMenuDelegate delegate) {
		this.delegate = delegate;
	}
	
	public Host getHost() {
		return host;
	}
	
//以下为afterTouch||OnClick---------------------------------------------------------------------------------
	/**
	 * Channel 被点擊,并把当前点击的(host,channel)信息发送给delegate,以播放相应的内容
	 */
	private class ChannelOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if(host == null){
				L.e("host == null");
				return;
			}
			if(delegate != null){
				Channel channel = (Channel)view.getTag();
				delegate.onClickItemsChannelName(host, channel);
			}
			
		}
		
	}

	/**
	 * Gestures on the host name text. A single tap asks the delegate to edit when the list is
	 * hidden, and hides the list when it is shown.
	 */
	public class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {
			if(hostShowRL.getVisibility() == View.GONE){
				if(delegate != null)
				delegate.onClickHostNameEdit();
			}else{
				//当列表现时,再onTouch一下,就隐藏该列表
				dissHostList();
			}
			return super.onSingleTapConfirmed(ev);
		}

		@Override
		public void onLongPress(MotionEvent ev) {
			if(host == null ){//进入_host编辑状态,配置mainParcel
				return;
			}
			
			delegate.onMoveLongPressHostName(hostNameEdtTxt.getText()+"");
				
			vibrator.vibrate(300);

			isLongPress = true;
			
			super.onLongPress(ev);
		}
		
	}
	
	/**
	 * Gestures on the host list. They act on tempHost, which onMoveDown stores when an item is
	 * pressed.
	 */
	public class ListViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
	
		@Override
		public boolean 	onSingleTapUp(MotionEvent ev) {
			dissHostList();
			if(tempHost == null){
				L.e("tempHost == null ");
				return super.onSingleTapConfirmed(ev);
			}
			
			CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(tempHost.getStrProductId());
			if(cloudAccount == null){
				onClickHostItem(tempHost, null, false);	
			}else{
				int[] channelsEnable = cloudAccount.getChannelsEnable();
				onClickHostItem(tempHost,channelsEnable, false);
			}
			
			return super.onSingleTapUp(ev);
		}
	
		@Override
		public void onLongPress(MotionEvent ev) {
			if(tempHost == null ){//进入_host编辑状态,配置mainParcel
				L.e("tempHost == null ");
				return;
			}
			
			CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(tempHost.getStrProductId());
			if(cloudAccount == null){
				onClickHostItem(tempHost, null, true);	
			}else{
				int[] channelsEnable = cloudAccount.getChannelsEnable();
				onClickHostItem(tempHost,channelsEnable, true);
			}
			
			delegate.onMoveLongPressHostName(tempHost.getStrCaption());
			
			isLongPress = true;
				
			vibrator.vibrate(300);
			
			super.onLongPress(ev);
		}
		
	}

			/**
			 * One touch handler for both the host text and the list. Each event goes to the right
			 * gesture detector first, so a long press can set isLongPress before the switch below
			 * reads it.
			 */
			private class OnTouchEvent implements OnTouchListener{
			
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if(v.equals(hostNameEdtTxt)){
						doubleTouchGD.onTouchEvent(ev);
					}else if(v.equals(listView)){
						listViewTouchGD.onTouchEvent(ev);
					}
					switch(ev.getAction()){
					case MotionEvent.ACTION_MOVE:
						if(isLongPress){
							// Drag position is the raw screen point minus the inner offset.
							delegate.onMoveHostName(ev.getRawX()-innerX, ev.getRawY()-innerY);
						}else{
							// Returning false when not dragging leaves the event to the view's own
							// handling, such as list scrolling.
							return false;
						}
						break;
						
					// MotionEvent.ACTION_UP (1) runs on into ACTION_CANCEL (3), so both end a drag
					// the same way. They report the drop, clear tempHost, hide the list and reset
					// the flag.
					case 1://即MotionEvent.ACTION_UP

					case 3:// 即MotionEvent.ACTION_CANCEL
						if(isLongPress){
							onMoveTextUp(ev);
							tempHost = null;
							dissHostList();
							isLongPress = false;
						}else{
							return false;
						}
						break;

					}
					
					// The host text takes every event that reaches here, including the first down,
					// so its gesture detector gets the whole touch sequence.
					if(v.equals(hostNameEdtTxt)){
						return true;
					}
					
					if(isLongPress ){
						return true;
					}else{
						return false;
					}
					
					
				}
				
				/**
				 * Portrait: the video area is a band below the status bar and the 50 dp header, as
				 * tall as three quarters of the screen width. For example, with a 60 px status
				 * bar, a 150 px header and a width of 1080, a drop counts when 210 < rawY < 1020.
				 * Landscape: it is the left two thirds, so x < 1280 on a 1920 px width. The host
				 * reported is the shown one, which a list long press has just set.
				 */
				private void onMoveTextUp(MotionEvent ev) {
					boolean isInVideoArea;
					if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
						if(ev.getRawY() <  (ScreenUtils.getStatusHeight(context)+ (ScreenUtils.getScreenWidth(context)*3/4) + DensityUtil.dip2px(context, headHeightDp))
								&& ev.getRawY() > (ScreenUtils.getStatusHeight(context)+DensityUtil.dip2px(context, headHeightDp))){
							isInVideoArea = true;
						}else{
							isInVideoArea = false;
						}
					}else{
						if(ev.getRawX() < (ScreenUtils.getScreenWidth(context)*2/3)){
							isInVideoArea = true;
						}else{
							isInVideoArea = false;
						}
					}
					
					delegate.onMoveUpHostName(host, isInVideoArea);
					
				}
			}
	/**
	 * Button 点击
	 * 
	 */
	private class OnClickEvent implements OnClickListener {

		@Override
		public void onClick(View Btn) {
			int id = Btn.getId();
			if(id == R.id.img_video_qrcode){
				if(delegate != null)
					delegate.onClickQrCode();
			}else if(id == R.id.img_video_remoteplay){
				if(delegate != null)
					delegate.onClickRemotePlay();
			}else if(id == R.id.img_video_turn_previous){
				if(delegate != null)
					delegate.onClickLeftRightScreen(host, 0);
			}else if(id == R.id.img_video_turn_next){
				if(delegate != null)
					delegate.onClickLeftRightScreen(host, 1);
			}
			else if(id == R.id.pt_img_talk){
				if(delegate != null)
					delegate.onClickTalk();
			}
		}
		
	}

	@Override
	public void OnClickDisconnection() {
		delegate.OnClickDisconnection();
	}


	@Override
	public void onClickTalk() {
		delegate.onClickTalk();
	}


	@Override
	public void onClickFavouriteBtn() {
		delegate.onClickFavouriteBtn();
	}

	/**
	 * Talk button on the child panel; the two setters below swap its background between the
	 * pressed and normal looks.
	 */
	private ImageView ptImgTlak;
	public void setPtTalkStateOPen() {
		ptImgTlak.setBackgroundResource(R.drawable.pt_btn_talk_press);
	}

	public void setPtTalkStateClose() {
		ptImgTlak.setBackgroundResource(R.drawable.pt_btn_talk_normal);
	}


	/**
	 * Records the pressed list item's host so the list gesture callbacks that follow act on it.
	 */
	@Override
	public void onMoveDown(Host host) {
		tempHost = host;
	}
	

	/**
	 * Hides the QR code and playback sections in landscape and shows them in portrait, judged from
	 * the current screen size.
	 */
	public void setQRandPBViewState() {
		if(ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)){
			qrCodeLL.setVisibility(View.GONE);
			playBackLL.setVisibility(View.GONE);
		}else{
			qrCodeLL.setVisibility(View.VISIBLE);
			playBackLL.setVisibility(View.VISIBLE);
		}
	}
	
}
