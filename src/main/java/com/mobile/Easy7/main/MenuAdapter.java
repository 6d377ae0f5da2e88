/*
 * Binds a list of integer menu type codes to rows of the sliding menu, each row showing an icon
 * and a label chosen by the code from the SlidingMenuUtil constants. The owner calls updateList
 * before the list asks for rows, and may call updateAppFlagImg to show an extra marker on the
 * help-about row. Both calls only store values, so notifyDataSetChanged is needed before the list
 * redraws. Rows are recycled through a holder kept in each view's tag.
 */
package com.mobile.Easy7.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.Easy7.R;
import com.mobile.Easy7.util.SlidingMenuUtil;

import java.util.List;

public class MenuAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Set only by updateList, and getCount and getItem read it directly, so it must be set before
	 * the adapter is attached; the caller's list object itself is kept.
	 */
	private List<Integer> integerList;
	/**
	 * Read only when a HELP_ABOUT row is bound in getView.
	 */
	private boolean updateAppFlagImg;
	
	public MenuAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void updateList(List<Integer> integerList){
		this.integerList = integerList;
	}
	
	public void updateAppFlagImg(boolean updateAppFlagImg){
		this.updateAppFlagImg = updateAppFlagImg;
	}
	
	@Override
	public int getCount() {
		return integerList.size();
	}

	@Override
	public Object getItem(int position) {
		return integerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id; the type code is not used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
        MenuHolderChild holder = null;
        
         // With no recycled row, one is inflated and its child views are cached in a holder stored
         // as the tag; a recycled row gets that holder back and skips the lookups.
         if (null == convertView) {
             holder = new MenuHolderChild();
             view = layoutInflater.inflate(R.layout.activity_menu_item_layout, null);
             holder.imgMenuLeft = (ImageView) view.findViewById(R.id.img_menu_img);
             holder.txtMenuLeft = (TextView) view.findViewById(R.id.txt_menu_name);
             holder.imgHelpFlag = (ImageView) view.findViewById(R.id.img_helpabout_flag);
             view.setTag(holder);
         } else {
             view = convertView;
             holder = (MenuHolderChild) view.getTag();
         }
        
        int type = integerList.get(position);
        // Hidden on each bind because a recycled row may last have shown HELP_ABOUT with the
        // marker visible; only the HELP_ABOUT case can show it again.
        holder.imgHelpFlag.setVisibility(View.GONE);
		
		// A code that matches no case leaves the icon and label from whatever row this view showed
		// before.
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
				if (updateAppFlagImg) {
					holder.imgHelpFlag.setVisibility(View.VISIBLE);
				} else {
					holder.imgHelpFlag.setVisibility(View.GONE);
				}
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
		
		return view;
	}
	
	 /**
	  * Holds a row's child views so getView does not search the layout on each bind.
	  */
	 private class MenuHolderChild{
         private ImageView imgMenuLeft;
         private ImageView imgHelpFlag;
         private TextView txtMenuLeft;
     }

}
