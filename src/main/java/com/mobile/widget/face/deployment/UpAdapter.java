/*
 * Binds each path string from a caller-supplied list into a thumbnail cell that has a close
 * button. The list is kept by reference, so the close button's removals change the caller's list
 * directly, and notifyDataSetChanged then redraws from it. A placeholder entry shows the
 * add-picture image and hides its close button.
 */
package com.mobile.widget.face.deployment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.widget.face.R;

import java.util.ArrayList;

public class UpAdapter extends BaseAdapter {

	private ArrayList<String> listUrls;
	private Context context;
	private LayoutInflater inflater;

	public UpAdapter(ArrayList<String> listUrls, Context context) {
		this.listUrls = listUrls;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listUrls == null ? 0 : listUrls.size();
	}

	@Override
	public String getItem(int position) {
		return listUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is reused when the adapter view recycles a cell, so findViewById runs only
		// when a cell is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.up_img_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.up_img);
			holder.close = (TextView) convertView.findViewById(R.id.up_img_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = listUrls.get(position);
		holder.image.setTag(R.id.imageloader_uri, path);

		// "000000" marks the placeholder slot used to add a new picture
		if (holder.image.getTag(R.id.imageloader_uri).toString().equals("000000")) {
			holder.close.setVisibility(View.GONE);

			// The time-based signature gives every bind a new cache key, so Glide reloads the
			// image instead of showing a cached copy.
			Glide.with(context)
					.load(R.drawable.camerabox)
					.signature(new StringSignature(System.currentTimeMillis() + ""))
					.into(holder.image);

		} else {
			holder.close.setVisibility(View.VISIBLE);

			// The file scheme prefix makes Glide read the path from local storage.
			Glide.with(context)
					.load("file:///" + path)
					.signature(new StringSignature(System.currentTimeMillis() + ""))
					.into(holder.image);

		}

		holder.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With more than one entry, this removes the first occurrence of the clicked path
				// and moves the placeholder to the end, adding it if it was missing. For example,
				// closing a in [a, b, placeholder] gives [b, placeholder]. A one-entry list is
				// left unchanged, but the adapter still refreshes.
				if (listUrls.size() > 1) {
					listUrls.remove(path);
					listUrls.remove("000000");
					listUrls.add("000000");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView close;
	}

}
