/*
 * Adapts a list of RecognitionResult records to face_recognition_results_item rows, one row per
 * record. getCount, getItem and getItemId treat a null list as empty, while getView indexes the
 * list directly, relying on no row being requested when the count is zero. Each text field falls
 * back to a shared no-data string when its value is null or empty, and the picture is loaded with
 * Glide. updataList swaps the backing list without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.mobile.widget.face.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.widget.face.R;

import java.util.List;

public class RecognitionResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; held by reference, so changes made elsewhere to the same list appear at the
     * next redraw.
     */
    private List<RecognitionResult> recognitionResults;

    public RecognitionResultAdapter(Context context, List<RecognitionResult> recognitionResults) {
        this.context = context;
        this.recognitionResults = recognitionResults;
    }

    @Override
    public int getCount() {
        if (null == recognitionResults) {
            return 0;
        }
        return recognitionResults.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == recognitionResults) {
            return null;
        }
        return recognitionResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (null == recognitionResults) {
            return 0;
        }
        // The row id is just the position, so ids change whenever entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a row is inflated and its child views are cached in a ViewHolder tag
        // only when no convertView is offered. Every field is overwritten below, so a reused row
        // keeps no stale text from its previous record.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_recognition_results_item, null);
            holder = new ViewHolder();
            holder.nameTxt = (TextView)convertView.findViewById(R.id.txt_name);
            holder.cardNumTxt = (TextView)convertView.findViewById(R.id.txt_card_id);
            holder.birthdayTxt = (TextView)convertView.findViewById(R.id.txt_birthday);
            holder.nativeplaceTxt = (TextView)convertView.findViewById(R.id.txt_nativeplace);
            holder.areacaptionTxt = (TextView)convertView.findViewById(R.id.txt_areacaption);
            holder.similarityTxt = (TextView)convertView.findViewById(R.id.txt_similar);
            holder.libCaptionTxt = (TextView)convertView.findViewById(R.id.txt_facelib_caption);
            holder.pictureImg = (ImageView)convertView.findViewById(R.id.img_picture);
            holder.dividerLineImg = (ImageView)convertView.findViewById(R.id.img_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        RecognitionResult resluts = recognitionResults.get(position);
        // Null and empty string both show the no-data text; the same rule repeats for each of the
        // seven text fields.
        if (null != resluts.getName() && !"".equals(resluts.getName())) {
            holder.nameTxt.setText(resluts.getName());
        } else {
            holder.nameTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getCardId() && !"".equals(resluts.getCardId())) {
            holder.cardNumTxt.setText(resluts.getCardId());
        } else {
            holder.cardNumTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getBirthDay() && !"".equals(resluts.getBirthDay())) {
            holder.birthdayTxt.setText(resluts.getBirthDay());
        } else {
            holder.birthdayTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getNativePlace() && !"".equals(resluts.getNativePlace())) {
            holder.nativeplaceTxt.setText(resluts.getNativePlace());
        } else {
            holder.nativeplaceTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getAreaCaption() && !"".equals(resluts.getAreaCaption())) {
            holder.areacaptionTxt.setText(resluts.getAreaCaption());
        } else {
            holder.areacaptionTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getsSimilar() && !"".equals(resluts.getsSimilar())) {
            // Similarity gets a percent sign appended, e.g. a value of 87 shows as "87%".
            holder.similarityTxt.setText(resluts.getsSimilar() + "%");
        } else {
            holder.similarityTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        if (null != resluts.getLibCaption() && !"".equals(resluts.getLibCaption())) {
            holder.libCaptionTxt.setText(resluts.getLibCaption());
        } else {
            holder.libCaptionTxt.setText(R.string.face_targetlibrary_selection_view_no_data);
        }
        // A picture that fails to load shows alarmpicture instead.
        Glide.with(context).load(resluts.getPath()).error(R.drawable.alarmpicture).into(holder.pictureImg);
        // The divider is hidden only under the last row and explicitly shown otherwise, since a
        // recycled row may still carry GONE from when it was last.
        if (position == recognitionResults.size() - 1) {
            holder.dividerLineImg.setVisibility(View.GONE);
        } else {
            holder.dividerLineImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void updataList(List<RecognitionResult> recognitionResults) {
        this.recognitionResults = recognitionResults;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView nameTxt;
        TextView cardNumTxt;
        TextView birthdayTxt;
        TextView nativeplaceTxt;
        TextView areacaptionTxt;
        TextView similarityTxt;
        TextView libCaptionTxt;
        ImageView pictureImg;
        ImageView dividerLineImg;
    }
}
