/*
 * Adapts a list of Host entries to single-text rows showing each caption. Each bind attaches a new
 * touch listener that holds the row's position. On finger-down that listener hands the row's Host
 * to the delegate. It returns false so the event still reaches the row's other handlers.
 */
package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.List;

public class HostListAdapter extends BaseAdapter
{
	private Context								context;

	private List<Host>						list;

	private Vibrator							vibrator	= null;

	private boolean								isLongPress;

	float													innerX		= 0;

	float													innerY		= 0;

	private int										listPosition = -1;

	private HostListAdapterDelegate	delegate;


	/**
	 * Holds the position captured at bind time; a recycled row gets a fresh instance that points
	 * at its current entry.
	 */
	public class Ontouch implements View.OnTouchListener
	{
		int	position	= -1;

		public Ontouch(int i)
		{
			position = i;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Fires on the down event alone, before any move or release, and needs the
				// delegate to be set.
				delegate.onMoveDown(list.get(position));
			}
			// Returning false leaves the touch unconsumed, so normal click and list handling still
			// run.
			return false;
		}

	}

	public HostListAdapter(Context context, List<Host> list)
	{
		super();
		this.context = context;
		this.list = list;
	}

	public int getCount()
	{
		if (list == null)
		{
			L.e("list == null");
			return 0;
		}
		return list.size();
	}

	public Object getItem(int position)
	{
		if (list == null)
		{
			L.e("list == null");
			return null;
		}

		return list.get(position);
	}

	/**
	 * Returns the position even when the list is null, unlike getItem.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group)
	{
		ViewHolder holder = null;
		if (view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.include_videoplay_dlghostlistview_text, null);
			holder.txt_video_hosttext = (TextView) view.findViewById(R.id.txt_video_hosttext);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		holder.txt_video_hosttext.setText(list.get(position).getStrCaption());
		holder.txt_video_hosttext.setOnTouchListener(new Ontouch(position));
		return view;
	}

	public void setDelegate(HostListAdapterDelegate delegate)
	{
		this.delegate = delegate;
	}

	public interface HostListAdapterDelegate
	{
		public void onMoveDown(Host host);
	}

	private class ViewHolder
	{
		TextView	txt_video_hosttext;
	}
}
