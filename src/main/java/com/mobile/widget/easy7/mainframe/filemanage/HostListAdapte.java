/*
 * Lists hosts in a drop-down, each row showing its caption and a tick image for the host's choose
 * flag. Rows are inflated once and recycled through a holder. Each bind sets the caption, the tick
 * and a new click listener for that row's position. A click flips the flag on the Host object in
 * the shared list, updates the tick at once and passes the whole list to the delegate, if one is
 * set.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 下拉框主机号显示 listview
 **/

public class HostListAdapte extends BaseAdapter {

    private Context mContext;
    private HostListAdapteDelegate delegate;

    /**
     * Held by reference, so choose flags changed here are read back by the list's owner. getCount
     * reads its size, so it must not be null.
     */
    private List<Host> hosts;

    public HostListAdapte(List<Host> hosts, Context mContext) {
        this.hosts = hosts;
        this.mContext = mContext;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hostListVH;
        // Only a fresh row is inflated; a recycled row takes its holder from the tag.
        if (convertView == null) {
            hostListVH = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dlghostlistview_seniorsearch, null, false);
            hostListVH.listHostImg = (ImageView) convertView
                    .findViewById(R.id.img_choose);
            hostListVH.hostText = (TextView) convertView
                    .findViewById(R.id.txt_host_id);
            convertView.setTag(hostListVH);
        } else {
            hostListVH = (ViewHolder) convertView.getTag();
        }
        // a recycled row shows the host of its new position
        hostListVH.hostText.setText(hosts.get(position).getStrCaption());
        // A new listener on each bind, so a recycled row acts on its current position.
        hostListVH.listHostImg.setOnClickListener(new showHostInfo(hosts, position, hostListVH));
        // every host is ticked as the popup opens; a row drawn again keeps the user's choice
        hostListVH.listHostImg.setImageResource(hosts.get(position).isChoose()
                ? R.drawable.img_filemanage_selectall_normal : R.drawable.img_filemanage_fileunselecte);

        return convertView;

    }


    private class showHostInfo implements View.OnClickListener {
        private List<Host> hosts;
        /**
         * Index into hosts as of the bind; the host is looked up again on each click.
         */
        private int position;
        private ViewHolder holder;

        public showHostInfo(List<Host> hosts, int position, ViewHolder holder) {
            this.hosts = hosts;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            //先判断是否是选中状态
            if (hosts.get(position).isChoose()) {
                // Uses the same pair of images as getView: unselected when off, select-all normal
                // when on.
                holder.listHostImg.setImageResource(R.drawable.img_filemanage_fileunselecte);
                hosts.get(position).setChoose(false);
            } else {
                hosts.get(position).setChoose(true);
                holder.listHostImg.setImageResource(R.drawable.img_filemanage_selectall_normal);
            }

            if (delegate != null) {
                delegate.getHostInfo(hosts);
            }

        }
    }

    private class ViewHolder {
        ImageView listHostImg;
        TextView hostText;
    }


    //    设置回调
    public void setDelegate(final HostListAdapteDelegate onCallBack) {
        this.delegate = onCallBack;
    }

    /**
     * 主机选择回调接口
     */
    public interface HostListAdapteDelegate {
        void getHostInfo(List<Host> hostInfoList);
    }


}
