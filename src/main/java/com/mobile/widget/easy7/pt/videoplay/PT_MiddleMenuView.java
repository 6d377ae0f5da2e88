/*
 * A menu bar with disconnect-all, talk and favorite buttons. It inflates its own layout and
 * forwards each click to a PTMiddleMenuDelegate. The delegate has to be set through setDelegate
 * before any button is pressed, because onClick calls it without checking for null.
 */
package com.mobile.widget.easy7.pt.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.common.vo.FavouriteGroup;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.VideoScreenView;

import java.util.List;

public class PT_MiddleMenuView extends LinearLayout implements View.OnClickListener{
	private ImageView disconnectionAllImgBTn;
	private ImageView talkImgBtn;
	private ImageView favoriteImgBtn;
	private boolean isTalkState = true;
	private VideoScreenView videoScreenView;
	private Context context;
	protected PTMiddleMenuDelegate delegate;
	private List<FavouriteGroup> list;
	protected View view;
	public PT_MiddleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Views are looked up before listeners are attached, since addListener uses the fields
		// that initViews fills.
		initViews();
		addListener();
	}

	private void initViews(){
		//将xml文件转换成view对象
		view = LayoutInflater.from(context).inflate(R.layout.pt_include_video_middle_menu, this);
		disconnectionAllImgBTn = (ImageView) findViewById(R.id.img_disconnectionall);
		talkImgBtn = (ImageView) findViewById(R.id.pt_img_talk);
		favoriteImgBtn = (ImageView) findViewById(R.id.img_favorite);
	}
	private void addListener(){
		disconnectionAllImgBTn.setOnClickListener(this);
		talkImgBtn.setOnClickListener(this);
		favoriteImgBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.img_disconnectionall){
			delegate.OnClickDisconnection();
		}else if(id == R.id.pt_img_talk){
			delegate.onClickTalk();
		}else if(id == R.id.img_favorite ){
			// Only the click is reported; this view passes no favorites list along.
			delegate.onClickFavouriteBtn();
		}
	}

	public void setDelegate(PTMiddleMenuDelegate delegate){
		this.delegate = delegate;
	}
	/**
	 * Callbacks for the three menu buttons, one per button.
	 */
	public interface PTMiddleMenuDelegate{
			public void OnClickDisconnection();
			public void onClickTalk();
			public void onClickFavouriteBtn();
	}
}
