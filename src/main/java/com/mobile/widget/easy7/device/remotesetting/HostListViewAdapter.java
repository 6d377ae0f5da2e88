/*
 * Lists hosts by caption for the remote settings screen and decides whether a tap may open a
 * host's settings. Each row's clickable area gets a SkipToHost listener bound to that host. On a
 * click the checks run in order: the first that fails shows a short toast, and a host that passes
 * all of them is handed to the delegate. P2P hosts also need a firmware date, read from the end of
 * their wg version string, on or after a fixed cutoff.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HostListViewAdapter extends BaseAdapter {

	private List<Host> hosts;
	private Context context;
	private HostListViewAdapterDelegate delegate;

	public HostListViewAdapter(Context context, List<Host> hosts) {
		this.context = context;
		this.hosts = hosts;
	}

	@Override
	public int getCount() {
		return hosts.size();
	}

	@Override
	public Object getItem(int position) {
		return hosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_mfrmremote_setting_item_host, null);
			holder = new Holder();
			holder.textView = (TextView) view.findViewById(R.id.txt_host_name);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_skipto_host_detailed);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		Host host = hosts.get(position);
		holder.textView.setText(hosts.get(position).getStrCaption());
		// The listener is replaced on every bind because recycled row views move between
		// positions.
		holder.relativeLayout.setOnClickListener(new SkipToHost(host));

		return view;
	}
	
	class SkipToHost implements View.OnClickListener{
		private Host host;
		
		public SkipToHost(Host host){
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			// Order matters: DDNS IP cameras are refused before the light-enable check, and the
			// admin username check, which ignores case, only runs for hosts that pass the
			// connection checks.
			if(host.getiDevTypeId() == Enum.DevType.IpCamera.getValue() && host.getiConnType() == Enum.ConnType.DDNS.getValue()){
				T.showShort(context, context.getResources().getString(R.string.device_not_support)); 
			}else if(host.getiConnType() == Enum.ConnType.DDNS.getValue() && host.getLightEnable() != 1){
				T.showShort(context, context.getResources().getString(R.string.device_not_support)); 
			}else if(host.getiConnType() == Enum.ConnType.P2P.getValue() && !isNewWgVersion(host)){
				T.showShort(context, context.getResources().getString(R.string.device_not_support)); 
			}else if(!host.getUsername().toLowerCase().equals(CommonMacro.Username.toLowerCase())){
				T.showShort(context, context.getResources().getString(R.string.current_user_is_not_admin)); 
			}else{
				// setDelegate must have been called before any host can reach this point.
				delegate.skipToHostDetail(host);
			}
		}
	}
	
	private boolean isNewWgVersion(Host host){
		boolean b = false;
		if(host.getWgVersion() != null && !"".equals(host.getWgVersion()) && host.getWgVersion().length() >= 8){
			String wgVersion = host.getWgVersion();
			// Takes the last eight characters as a yyyyMMdd date; for example a version ending in
			// 20170101 is after 20160922 and counts as new, while a parse failure counts as old.
			String r = wgVersion.substring(wgVersion.length() - 8, wgVersion.length());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    Date d1;
			try {
				d1 = sdf.parse(r);
				Date d2 = sdf.parse("20160922");
				if((d1.getTime() - d2.getTime()) >= 0){
					b = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				b = false;
			}
		}
		
		return b;
	}

	static class Holder {
		TextView textView;
		RelativeLayout relativeLayout;
	}
	
	public void updateHosts(List<Host> hosts){
		// Only swaps the list; the caller still has to call notifyDataSetChanged for the rows to
		// redraw.
		this.hosts = hosts;
	}
	
	public void setDelegate(HostListViewAdapterDelegate delegate){
		this.delegate = delegate;
	}
	
	public interface HostListViewAdapterDelegate{
		public void skipToHostDetail(Host host);
		
	}
}
