/*
 * Adapts a list of UserManagementParam entries to rows with a name, an authority label, a
 * modify-password button and a select toggle. getView binds each row and tags both buttons with
 * the row's position. onClick tells the buttons apart by view id: a modify-password tap goes to
 * the delegate with the entry and its position, and a select tap flips the entry's select flag and
 * redraws the toggle. updataList swaps the backing list without calling notifyDataSetChanged, so
 * the caller must refresh the view to show the change.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.common.po.UserManagementParam;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;

import java.util.List;

public class RemoteSettingUsersManageAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context													context;

	private RemoteSettingUsersManageAdapterDelegate	delegate;

	private List<UserManagementParam>								list;

	/**
	 * Authority codes matched against getAuth in getView; values 1 through 5 map to the normal,
	 * special, super, admin and default labels.
	 */
	private int																			USER_AUTH_NORMAL		= 1;

	private int																			USER_AUTH_SPECLAL		= 2;

	private int																			USER_AUTH_SUPER			= 3;

	private int																			USER_AUTH_ADMIN			= 4;

	private int																			USER_AUTH_DEFAULT		= 5;

	/**
	 * Leaves the list null, so getCount reports 0 until updataList supplies one.
	 */
	public RemoteSettingUsersManageAdapter(Context context)
	{
		super();
		this.context = context;
	}

	public RemoteSettingUsersManageAdapter(Context context, List<UserManagementParam> list)
	{
		super();
		this.context = context;
		this.list = list;
	}

	public int getCount()
	{
		if (list == null)
			return 0;

		return list.size();

	}

	public Object getItem(int position)
	{
		if (list == null)
			return null;

		return list.get(position);
	}

	public long getItemId(int position)
	{
		if (list == null)
			return 0;

		return position;
	}

	public void updataList(List<UserManagementParam> list)
	{
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{ // 创建一个ViewHolder

		ViewHolder holder = null;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.activity_remotesetting_usermanage_listitem, null);
			holder = new ViewHolder();
			holder.userManageName = (TextView) view.findViewById(R.id.tv_remotesetting_usermanage_name);
			holder.userManageType = (TextView) view.findViewById(R.id.tv_remotesetting_usermanage_type);
			holder.userManageModifyPassword = (ImageButton) view.findViewById(R.id.btn_remotesetting_usermanage_modify_password);
			holder.userManageSelect = (ImageButton) view.findViewById(R.id.btn_remotesetting_usermanage_selete);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();

		}
		holder.userManageName.setText(list.get(position).getUsername());

		// An auth value outside 1 to 5 sets no label, so a recycled row keeps the type text of the
		// entry it showed before.
		if (list.get(position).getAuth() == USER_AUTH_NORMAL)
		{
			holder.userManageType.setText(context.getResources().getString(R.string.device_remotesetting_usermanage_normaluser));
		}
		else if (list.get(position).getAuth() == USER_AUTH_SPECLAL)
		{
			holder.userManageType.setText(context.getResources().getString(R.string.device_remotesetting_usermanage_specialuser));
		}
		else if (list.get(position).getAuth() == USER_AUTH_SUPER)
		{
			holder.userManageType.setText(context.getResources().getString(R.string.device_remotesetting_usermanage_superuser));
		}
		else if (list.get(position).getAuth() == USER_AUTH_ADMIN)
		{
			holder.userManageType.setText(context.getResources().getString(R.string.device_remotesetting_usermanage_admin));
		}
		else if (list.get(position).getAuth() == USER_AUTH_DEFAULT)
		{
			holder.userManageType.setText(context.getResources().getString(R.string.device_remotesetting_usermanage_default));
		}
		// A username that matches either CommonMacro name, in any letter case, has its select
		// toggle hidden, so that account cannot be ticked; INVISIBLE keeps the toggle's space in
		// the row.
		if (list.get(position).getUsername().toLowerCase().equals(CommonMacro.Username.toLowerCase()) || list.get(position).getUsername().toLowerCase().equals(CommonMacro.Defaultname.toLowerCase()))
		{
			holder.userManageSelect.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.userManageSelect.setVisibility(View.VISIBLE);
		}

		if (list.get(position).isSelect())
		{
			holder.userManageSelect.setBackgroundResource(R.drawable.img_filemanage_selectall_normal);
		}
		else
		{
			holder.userManageSelect.setBackgroundResource(R.drawable.img_listitem_unselected);
		}
		// Tags and listeners are set again on every bind, recycled or not, so each button reports
		// the position its row currently shows.
		holder.userManageModifyPassword.setTag(position);
		holder.userManageModifyPassword.setOnClickListener(this);
		holder.userManageSelect.setTag(position);
		holder.userManageSelect.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_remotesetting_usermanage_modify_password)
		{
			if (delegate != null)
			{
				// The position tag is read twice, once to fetch the entry and once to pass as the
				// index.
				delegate.onClickModifyUserPassword(list.get((Integer) v.getTag()), (Integer) v.getTag());
			}
		}
		else if (id == R.id.btn_remotesetting_usermanage_selete)
		{
			int position = (Integer) v.getTag();
			if (list.get(position).isSelect())
			{
				list.get(position).setSelect(false);
				v.setBackgroundResource(R.drawable.img_listitem_unselected);
			}
			else
			{
				list.get(position).setSelect(true);
				v.setBackgroundResource(R.drawable.img_filemanage_selectall_normal);
			}
		}

	}

	public void setDelegate(RemoteSettingUsersManageAdapterDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Callback for the modify-password button; it receives the entry and its list position.
	 */
	public interface RemoteSettingUsersManageAdapterDelegate
	{
		public void onClickModifyUserPassword(UserManagementParam userManagementParam, int positon);
	}

	private class ViewHolder
	{
		TextView							userManageName;

		TextView							userManageType;

		ImageButton						userManageModifyPassword;

		ImageButton						userManageSelect;
	}
}
