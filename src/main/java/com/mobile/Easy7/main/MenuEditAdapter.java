/*
 * Binds Menu entries to grid cells for the menu edit screen, showing each entry's icon and label
 * by its type code and a background that marks whether it is selected. The owner must call
 * updateList before the grid asks for cells. The list is kept by reference, so select flags
 * changed on its Menu objects appear after notifyDataSetChanged. Cells are recycled with their
 * child views cached in a holder stored as the view tag.
 */
package com.mobile.Easy7.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.Easy7.R;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;

import java.util.List;

public class MenuEditAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Null until updateList is called, and getCount reads it directly, so setAdapter must follow
	 * updateList as MenuEditActivity does.
	 */
	private List<Menu> menuList;
	private boolean updateAppFlagImg;
	
	public MenuEditAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void updateList(List<Menu> menuList){
		this.menuList = menuList;
	}
	
	public void updateAppFlagImg(boolean updateAppFlagImg){
		this.updateAppFlagImg = updateAppFlagImg;
	}
	
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
        MenuHolderChild holder = null;
        
         // With no recycled cell a new one is inflated and its views are cached in the holder;
         // otherwise the holder comes back from the tag.
         if (null == convertView) {
             holder = new MenuHolderChild();
             view = layoutInflater.inflate(R.layout.activity_menu_edit_layout, null);
             holder.imgMenuLeft = (ImageView) view.findViewById(R.id.img_menu_img);
             holder.txtMenuLeft = (TextView) view.findViewById(R.id.txt_menu_name);
             holder.rlMenu = (RelativeLayout) view.findViewById(R.id.rl_menu);
             view.setTag(holder);
         } else {
             view = convertView;
             holder = (MenuHolderChild) view.getTag();
         }
        
         Menu menu = menuList.get(position);
        int type = menu.getType();
		
		// Each branch sets both icon and label; a type code that matches no case keeps the
		// recycled cell's previous ones.
		switch(type){
			case SlidingMenuUtil.VIDEO_PLAY:
				holder.imgMenuLeft.setImageResource(R.drawable.videoplay);
				holder.txtMenuLeft.setText(R.string.mainframe_main_livePreview);
				break;
			case SlidingMenuUtil.FILE_MANAGER:
				holder.imgMenuLeft.setImageResource(R.drawable.filemanage);
				holder.txtMenuLeft.setText(R.string.mainframe_main_fileManager);
				break;
			case SlidingMenuUtil.HELP_ABOUT:
				holder.imgMenuLeft.setImageResource(R.drawable.aboutus);
				holder.txtMenuLeft.setText(R.string.mainframe_main_helpabout);
				break;
			case SlidingMenuUtil.REMOTE_PLAY:
				holder.imgMenuLeft.setImageResource(R.drawable.video_btn_playback_normal);
				holder.txtMenuLeft.setText(R.string.device_remoteplay_title);
				break;
			case SlidingMenuUtil.VIDEO_COLLECTION:
				holder.imgMenuLeft.setImageResource(R.drawable.remoteconfig);
				holder.txtMenuLeft.setText(R.string.device_video_collection_title);
				break;
			case SlidingMenuUtil.FACE_RECOGNITION:
				holder.imgMenuLeft.setImageResource(R.drawable.facecollection);
				holder.txtMenuLeft.setText(R.string.device_face_recognition);
				break;
			case SlidingMenuUtil.ALARM_MANAGER:
				holder.imgMenuLeft.setImageResource(R.drawable.alarmmanage);
				holder.txtMenuLeft.setText(R.string.mainframe_main_alarmManager);
				break;
			case SlidingMenuUtil.FACE_COMPARSION:
				holder.imgMenuLeft.setImageResource(R.drawable.img_face_comparison);
				holder.txtMenuLeft.setText(R.string.face_comparison);
				break;
			case SlidingMenuUtil.FACE_CONTROL:
				holder.imgMenuLeft.setImageResource(R.drawable.img_face_delopment_menu_new);
				holder.txtMenuLeft.setText(R.string.face_deployment);
				break;
			case SlidingMenuUtil.PERSON_TRACK:
				holder.imgMenuLeft.setImageResource(R.drawable.img_face_person_track);
				holder.txtMenuLeft.setText(R.string.face_person_track_title);
				break;
			case SlidingMenuUtil.LOCAL_SETTING:
				holder.imgMenuLeft.setImageResource(R.drawable.localconfiguration);
				holder.txtMenuLeft.setText(R.string.mainframe_main_localConfiguration);
				break;
		}
		
		// Both branches set the background, so a recycled cell never keeps the selection look of
		// the entry it showed before. Context.getDrawable needs API level 21.
		if(menu.isSelect()){
			holder.rlMenu.setBackground(context.getDrawable(R.drawable.img_menu_edit_select_bg));
		}else{
			holder.rlMenu.setBackground(context.getDrawable(R.drawable.img_menu_edit_nomal_bg));
		}
		
		return view;
	}
	
	 /**
	  * Caches a cell's child views so binding does no layout lookups.
	  */
	 private class MenuHolderChild{
         private ImageView imgMenuLeft;
         private TextView txtMenuLeft;
         private RelativeLayout rlMenu;
     }

}
