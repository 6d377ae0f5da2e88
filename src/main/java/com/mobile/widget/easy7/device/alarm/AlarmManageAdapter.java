/*
 * Binds a list of Alarm records to rows of an Android list, where each row shows a type-dependent
 * picture, a type or description text, the alarm time and the channel caption. setData replaces
 * the held alarms and addData appends to them. Both first rebuild a product-id-to-Host map from
 * BusinessController, then store a composed host and channel description on every held alarm
 * through AlarmTypeUtils. When a delegate is set, onClick tells it that a row tagged with a
 * CheckTag was toggled, passing the row index, that alarm's id and the new checked state.
 */
package com.mobile.widget.easy7.device.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Host;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.alarm.PT_AlarmTypeUtils;
import com.mobile.wiget.business.BusinessController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmManageAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches the child views of one inflated row so a recycled row skips the findViewById lookups.
	 */
	private class AlarmHolderChild {
		private TextView txt_alarmtype;// 报警类型
		private TextView txt_alarmdate;// 报警日期
		private TextView txt_alarmsource;// 报警通道
		private ImageView img_picture;// 报警图片
		private ImageView img_redpoint;// 是否已读
		private ImageView img_alarm_child_read;// 更多提示
		private ImageView img_face_alarm_caught;
	}

	/**
	 * Tag carried by a selectable view: id is the index into alarmsList that onClick reports, and
	 * isCheck is its current selection.
	 */
	private class CheckTag
	{
		private int id;
		private boolean isCheck = false;
		public CheckTag(int id, boolean isCheck)
		{
			this.id = id;
			this.isCheck = isCheck;
		}
	}

	public interface AlarmManagerAdapterDelegate {
		void signItem(int position, String alarmid, boolean b);

	}

	private AlarmManagerAdapterDelegate delegate;
	private List<Alarm> alarmsList = new ArrayList<Alarm>();// 存放所有的报警信息
	private LayoutInflater layoutInflater;
	/**
	 * Holds the alarm most recently bound by getView; it is overwritten on every call.
	 */
	private Alarm alarm;

	private Context context;

	/**
	 * Rebuilt on each setData or addData call; keys are host product ids, looked up by each
	 * alarm's host id.
	 */
	private Map<String, Host> hostsMap = new HashMap<String, Host>();

	public AlarmManageAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setDelegate(AlarmManagerAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {

		return alarmsList.size();
	}

	@Override
	public Object getItem(int position) {

		return alarmsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlarmManageAdapter.AlarmHolderChild holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder stored as the view tag; otherwise the holder is read back from that tag.
		if (convertView == null) {
			holder = new AlarmHolderChild();
			convertView = layoutInflater.inflate(
					R.layout.activity_pt_alarm_list, null);
			holder.img_picture = (ImageView) convertView.findViewById(R.id.img_pt_picture);
			holder.img_face_alarm_caught = (ImageView) convertView.findViewById(R.id.img_face_alarm_caught);
			holder.txt_alarmtype = (TextView) convertView.findViewById(R.id.txt_pt_alarmtype);				
			holder.txt_alarmdate = (TextView) convertView.findViewById(R.id.txt_pt_alarmdate);
			holder.txt_alarmsource = (TextView) convertView.findViewById(R.id.txt_pt_alarmsource);
			convertView.setTag(holder);
		} else {
			holder = (AlarmManageAdapter.AlarmHolderChild) convertView.getTag();
		}

		alarm = alarmsList.get(position);
		
		// Capture type 1 shows the face-capture badge and any other value hides it, which also
		// clears a badge left over from a recycled row.
		if(alarm.getCaptureType()==1){
			
			holder.img_face_alarm_caught.setVisibility(View.VISIBLE);
			
		}else{

			holder.img_face_alarm_caught.setVisibility(View.GONE);
		}
		// The picture is a drawable resource picked from the alarm type id, not an image taken
		// from the alarm itself.
		int defaultBackground = PT_AlarmTypeUtils
				.getAlarmImgByTypeId(alarm.getiAlarmTypeId());
		Glide.with(context).load(defaultBackground).thumbnail(0.1f)
				.into(holder.img_picture);

		// For face alarms, object type 5 shows the type name and any other object type shows the
		// alarm's description; all other alarm types show the type name.
		if (((Alarm) alarm).getiAlarmTypeId() == CommonMacro.FACE_ALARM_TYPE) {
			if(((Alarm) alarm).getObjTypeId() == 5){
				holder.txt_alarmtype.setText(alarm.getStrAlarmType());
			}else{
				holder.txt_alarmtype.setText(alarm.getStrDescription());
			}

		} else {
			holder.txt_alarmtype.setText(alarm.getStrAlarmType());
		}
		// The empty-string concatenation turns the time and caption into text, and prints "null"
		// when either is null.
		holder.txt_alarmdate.setText("" + (alarm.getDtTime()));
		holder.txt_alarmsource.setText(""+alarm.getChannelCaption());
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Expects the clicked view's tag to be a CheckTag; each click flips isCheck and swaps the
		// background to match.
		CheckTag checkTag = (CheckTag)v.getTag();
		if(checkTag.isCheck)
		{
			v.setBackgroundResource(R.drawable.img_listitem_unselected);
			checkTag.isCheck = false;
		}
		else
		{
			v.setBackgroundResource(R.drawable.img_filemanage_selectall_normal);
			checkTag.isCheck = true;
		}
		
		if(delegate!=null){
			// checkTag.id is used as an index into alarmsList, so it must be a valid position in
			// the current list.
			delegate.signItem(checkTag.id, alarmsList.get(checkTag.id).getId(),
					checkTag.isCheck);
		}

	}

	/**
	 * Returns the adapter's own backing list, so changes made to it appear in getCount and
	 * getView.
	 */
	public List<Alarm> getList() {
		return alarmsList;
	}

	public void addData(List<Alarm> data) {

		hostsMap.clear();
		List<Host> temphosts = BusinessController.getInstance().getAllHosts();
		if (temphosts != null) {
			for (Host host : temphosts) {
				// A host whose product id is null is not put in the map.
				if (host.getStrProductId() != null
						&& !"".equals((String) ((Host) host).getStrProductId() == null)) {
					hostsMap.put(((Host) host).getStrProductId(), host);
				}
			}
		}

		alarmsList.addAll(data);
		
		// Recomputes the description of every held alarm, including ones added earlier; an alarm
		// whose host id has no map entry gets a null host and keeps its own description.
		for(Alarm temalarm : alarmsList){
			((Alarm)temalarm).setMontageAlarmDescription(AlarmTypeUtils.montageAlarmDescription(context, temalarm, hostsMap.get(((Alarm)temalarm).getStrHostId())));
		}
	}

	public void setData(List<Alarm> data) {

		hostsMap.clear();
		List<Host> temphosts = BusinessController.getInstance().getAllHosts();
		if (temphosts != null) {
			for (Host host : temphosts) {
				if (host.getStrProductId() != null
						&& !"".equals( ((String) host.getStrProductId() == null))) {
					hostsMap.put(((Host) host).getStrProductId(), host);
				}
			}
		}

		// Clearing before adding makes this a full replacement, unlike addData.
		alarmsList.clear();
		alarmsList.addAll(data);
		
		for(Alarm temalarm : alarmsList){
			((Alarm)temalarm).setMontageAlarmDescription(AlarmTypeUtils.montageAlarmDescription(context, temalarm,hostsMap.get(((Alarm)temalarm).getStrHostId())));
		}
	}

}
