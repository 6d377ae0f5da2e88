/*
 * Binds a list of Host records to rows showing name, connection type, address or product id, a
 * status indicator, an update flag and a generated QR code image, and passes row taps to a
 * delegate. getView writes the row position into the tag of every clickable view. onClick and
 * onLongClick read that tag back, check it against the current list size, and pass the position
 * and Host to DeviceManagerAdapterDelegate. setQrCode builds a JSON payload from the host, has
 * BusinessController write a QR bitmap file named after the host id, and returns that path for
 * Glide to load. setList only swaps the list reference, so callers refresh the adapter themselves.
 */
package com.mobile.widget.easy7.device.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.common.vo.Host;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<Host> list;
    /**
     * Receives row actions; while it is null, taps are dropped and long presses are consumed
     * without effect.
     */
    private DeviceManagerAdapterDelegate delegate;

    public DeviceManagerAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<Host>();
    }

    public List<Host> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference without refreshing; a null list makes getCount return
     * 0 and getView return the recycled view as is.
     */
    public void setList(List<Host> list) {
        this.list = list;
    }

    public void setDelegate(DeviceManagerAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {

        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Guards against a position beyond a list that was replaced or shrunk before the view
        // refreshed; convertView is returned unchanged, which may be null.
        if (list == null || position >= list.size()) {
            return convertView;
        }
        // Inflates the row and caches its child views in a ViewHolder stored as the row tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_device_list, null);
            holder = new ViewHolder();
            holder.deviceCaptionTxt = (TextView) convertView.findViewById(R.id.txt_device_name);
            holder.deviceProductIdTxt = (TextView) convertView.findViewById(R.id.txt_device_product_id);
            holder.deviceTypeTxt = (TextView) convertView.findViewById(R.id.txt_device_type);
            holder.deviceStatusImgView = (ImageView) convertView.findViewById(R.id.imgbtn_device_status);
            holder.deleteDeviceImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_delete);
            holder.editDeviceImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_edit);
            holder.deviceInfoImgBtn = (ImageButton) convertView.findViewById(R.id.imgbtn_device_info);
            holder.deviceQrcodeimgView = (ImageView) convertView.findViewById(R.id.imgview_device_ercode);

            holder.editDeviceLL = (LinearLayout) convertView.findViewById(R.id.linearlayout_device_edit);
            holder.deleteDeviceLL = (LinearLayout) convertView.findViewById(R.id.linearlayout_device_delete);
            holder.deviceInfoRl = (RelativeLayout) convertView.findViewById(R.id.linearlayout_device_info);
            holder.updateFlag = (ImageView) convertView.findViewById(R.id.img_device_info_update_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are rewritten on every bind because a recycled row may have shown a different
        // position; onClick reads them back as Integer.
        holder.deleteDeviceImgBtn.setTag(Integer.valueOf(position));
        holder.deleteDeviceImgBtn.setOnClickListener(this);

        holder.editDeviceImgBtn.setTag(Integer.valueOf(position));
        holder.editDeviceImgBtn.setOnClickListener(this);

        holder.deviceInfoImgBtn.setTag(Integer.valueOf(position));
        holder.deviceInfoImgBtn.setOnClickListener(this);

        // The QR view carries two keyed tags, this position and the QR path below, because
        // onLongClick needs both and a plain setTag holds only one value.
        holder.deviceQrcodeimgView.setTag(R.id.device_manager_adapter, Integer.valueOf(position));
        holder.deviceQrcodeimgView.setOnLongClickListener(this);

        holder.editDeviceLL.setTag(Integer.valueOf(position));
        holder.editDeviceLL.setOnClickListener(this);
        holder.deleteDeviceLL.setTag(Integer.valueOf(position));
        holder.deleteDeviceLL.setOnClickListener(this);
        holder.deviceInfoRl.setTag(Integer.valueOf(position));
        holder.deviceInfoRl.setOnClickListener(this);

        Host host = list.get(position);
        // A null entry leaves the rest of the row as the recycled view last showed it, with only
        // the fresh position tags applied.
        if (host == null) {
            return convertView;
        }
        String qrPath = setQrCode(host);
        holder.deviceQrcodeimgView.setTag(R.id.device_manager_adapter_2, qrPath);
        // The signature of caption, underscore and username changes Glide's cache key when either
        // field changes, so a file rewritten at the same path is loaded again; a null path or
        // failed load shows img_defult_2.
        Glide.with(context).load(qrPath).signature(new StringSignature(host.getStrCaption() + "_" + host.getUsername())).error(R.drawable.img_defult_2).into(holder.deviceQrcodeimgView);
        holder.deviceCaptionTxt.setText(context.getResources().getString(R.string.device_name) + ":" + host
                .getStrCaption());
        holder.deviceTypeTxt.setText(context.getResources().getString(R.string.device_type) + ":" + getDeviceType(host));

        // The type label is compared to the literals P2P and DDNS; the localized IP-connect
        // string, an empty type or any other value falls through to the IP-name label with address
        // and port.
        if (getDeviceType(host).equals("P2P")) {
            holder.deviceProductIdTxt.setText(context.getResources().getString(R.string.device_product_id) + ":" + host
                    .getStrProductId());
        } else if (getDeviceType(host).equals("DDNS")) {
            holder.deviceProductIdTxt.setText(context.getResources().getString(R.string.device_domain_name) + ":" +
                    host.getAddress() + ":" + host
                    .getiPort());
        } else {
            holder.deviceProductIdTxt.setText(context.getResources().getString(R.string.device_ip_name) + ":" + host.getAddress
                    () + ":" + host.getiPort());
        }

        // The animated status drawable is set first so holder.animation always refers to an
        // AnimationDrawable before the status checks; setOneShot(false) makes it loop.
        holder.deviceStatusImgView.setBackgroundResource(R.drawable.device_online_status);
        holder.animation = (AnimationDrawable) holder.deviceStatusImgView.getBackground();
        holder.animation.setOneShot(false);

        // A password error that LogonController reports for the host id replaces the background
        // with the error image and does not touch the animation.
        if (LogonController.getInstance().isPwdError(host.getStrId())) {
            holder.deviceStatusImgView.setBackgroundResource(R.drawable.logon_pwd_error);
        } else {
            // A getIsOnline value of 0 runs the looping animation; any other value stops it and
            // shows the static device_online4 image.
            if (host.getIsOnline() == 0) {
                holder.animation.start();
                L.d("start" + position);
            } else {
                holder.animation.stop();
                L.d("stop" + position);
                holder.deviceStatusImgView.setBackgroundResource(R.drawable.device_online4);
            }
        }
        // The update flag is shown only when the host reports it is not on the latest version.
        if (host.isLatestVersion()) {
            holder.updateFlag.setVisibility(View.GONE);
        } else {
            holder.updateFlag.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Maps the connection type to a display label. P2P gives the P2P enum name. DDNS gives the
     * localized IP-connect string when CheckInput.CheckIP accepts the address, otherwise the DDNS
     * enum name. Any other type yields an empty string.
     */
    public String getDeviceType(Host host) {
        int connType = host.getiConnType();
        String type = "";
        if (connType == com.mobile.widget.easy7.common.macro.Enum.ConnType.P2P.getValue()) {
            type = com.mobile.widget.easy7.common.macro.Enum.ConnType.P2P.getName();
        } else if (connType == com.mobile.widget.easy7.common.macro.Enum.ConnType.DDNS.getValue()) {
            boolean bCheckIP = CheckInput.CheckIP(host.getAddress());
            if (bCheckIP) {
                type = context.getResources().getString(R.string.device_ip_connect);
            } else {
                type = com.mobile.widget.easy7.common.macro.Enum.ConnType.DDNS.getName();
            }
        }
        return type;
    }

    public String setQrCode(Host host) {
        if (host == null) {
            L.e("host == null");
            return null;
        }
        int iRet = -1;
        String caption = null;
        JSONObject jsonObject = null;
        String qrPath = null;
        // connection type 0: P2P, 1: address and port
        if (host.getiConnType() == 0) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("address", host.getStrProductId());
                jsonObject.put("caption", host.getStrCaption());
                jsonObject.put("username", host.getUsername());
                jsonObject.put("channelCount", host.getiChannelCount());
                caption = jsonObject.toString();
                qrPath = CommonMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (host.getiConnType() == 1) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("address", host.getAddress() + ":" + host.getiPort());
                jsonObject.put("caption", host.getStrCaption());
                jsonObject.put("username", host.getUsername());
                jsonObject.put("channelCount", host.getiChannelCount());
                caption = jsonObject.toString();
                qrPath = CommonMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
            // getView calls this method, so the QR file is regenerated on every bind of the row.
            iRet = BusinessController.getInstance().sdkMakeQrcodePicture(caption, qrPath);
            if (iRet != 0) {
                L.e("sdkMakeQrcodePicture iRet != 0");
                return null;
            }
        return qrPath;
    }

    @Override
    public void onClick(View v) {

        // Without a delegate there is nothing to notify, so every tap is dropped.
        if (delegate == null) {
            return;
        }
        int iTag;
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_device_status://设备状态图片
                break;
            case R.id.linearlayout_device_delete:
            case R.id.imgbtn_device_delete:
                // The row container and its image button lead to the same action. A tag at or
                // beyond the current size means the list shrank after binding. For example, a row
                // tagged 3 while the list now holds 3 items is ignored.
                iTag = ((Integer) v.getTag()).intValue();
                if (iTag >= list.size()) {
                    return;
                }
                delegate.onDeleteHost(iTag, list.get(iTag));
                break;

            case R.id.linearlayout_device_edit:
            case R.id.imgbtn_device_edit:
                iTag = ((Integer) v.getTag()).intValue();
                if (iTag >= list.size()) {
                    return;
                }
                delegate.onEditHost(iTag, list.get(iTag));
                break;

            case R.id.linearlayout_device_info:
            case R.id.imgbtn_device_info:
                iTag = ((Integer) v.getTag()).intValue();
                if (iTag >= list.size()) {
                    return;
                }
                delegate.onShowHostInfo(iTag, list.get(iTag));
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returns true on every path, so the long press is always consumed and no click follows
        // it.
        if (delegate == null) {
            return true;
        }

        // Reads the keyed position tag set in getView; the path tag read below is null when
        // setQrCode failed.
        int iTag = (Integer) v.getTag(R.id.device_manager_adapter);
        if (iTag >= list.size()) {
            return true;
        }

        String qrPath = (String) v.getTag(R.id.device_manager_adapter_2);
        delegate.onLongClickHostQRCode(iTag, list.get(iTag), qrPath);
        return true;
    }

    /**
     * Per-row cache of child views and the status AnimationDrawable, stored as the row view's tag.
     */
    private class ViewHolder {

        public TextView deviceCaptionTxt;
        public ImageView deviceStatusImgView;
        public ImageButton deleteDeviceImgBtn;
        public ImageButton editDeviceImgBtn;
        public ImageButton deviceInfoImgBtn;
        public ImageView deviceQrcodeimgView;

        private LinearLayout editDeviceLL;
        private LinearLayout deleteDeviceLL;
        private RelativeLayout deviceInfoRl;
        public TextView deviceTypeTxt;
        public TextView deviceProductIdTxt;
        public int position;
        private AnimationDrawable animation;
        private ImageView updateFlag;
    }


    /**
     * Callbacks for row actions; each receives the list position and the Host found there when the
     * event fires.
     */
    public interface DeviceManagerAdapterDelegate {
        public void onDeleteHost(int position, Host host);

        public void onEditHost(int position, Host host);

        public void onShowHostInfo(int position, Host host);

        public void onLongClickHostQRCode(int position, Host host, String qrPath);
    }

}
