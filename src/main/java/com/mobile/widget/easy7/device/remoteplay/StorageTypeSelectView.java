/*
 * List of three storage choices for cloud recordings, each shown as a row, a label and a radio
 * image. A tap on any of a choice's three views asks the delegate to hide the list. The choice is
 * then marked by showing only its radio image and colouring its label, and its value is reported
 * to the delegate. The constructor selects the default choice before a delegate can be set, so
 * that first selection is not reported. setStorageTypeTitleStyle separately switches the title bar
 * between a checked and an unchecked look.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 云录像存储选择布局
 */
public class StorageTypeSelectView extends LinearLayout {

    /**
     * Values passed to setStorageLocation and on to the delegate: 0 for default, 1 for server
     * storage, 2 for device storage.
     */
    private static final int DefaultStorageType = 0;
    private static final int ServiceStorageType = 1;
    private static final int DeviceStorageType = 2;

    private StorageTypeSelectViewDelegate delegate;// 代理

    private RelativeLayout defaultStorageTypeRL;
    private RelativeLayout serviceStorageRL;
    private RelativeLayout deviceStorageRL;

    private TextView defaultStorageTypeTxt;
    private TextView serviceStorageTxt;
    private TextView deviceStorageTxt;

    private ImageView defaultStorageTypeRdo;
    private ImageView serviceStorageRdo;
    private ImageView deviceStorageRdo;

    private TextView storagetypetitleTxt;
    private RelativeLayout storagetypetitleRL;

    private Context context;

    public StorageTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.include_remoteplay_storagetype_view, this);

        initViews();
        addListener();
        // Runs before setDelegate can be called, so no delegate is told about this initial choice.
        setStorageLocation(DefaultStorageType);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        defaultStorageTypeRL = (RelativeLayout) findViewById(R.id.rl_remoteplay_defaultstorage);
        serviceStorageRL = (RelativeLayout) findViewById(R.id.rl_remoteplay_servicestorage);
        deviceStorageRL = (RelativeLayout) findViewById(R.id.rl_remoteplay_devicestorage);

        defaultStorageTypeTxt = (TextView) findViewById(R.id.txt_remoteplay_defaultstorage);
        serviceStorageTxt = (TextView) findViewById(R.id.txt_remoteplay_servicestorage);
        deviceStorageTxt = (TextView) findViewById(R.id.txt_remoteplay_devicestorage);

        defaultStorageTypeRdo = (ImageView) findViewById(R.id.radio_remoteplay_defaultstorage);
        serviceStorageRdo = (ImageView) findViewById(R.id.radio_remoteplay_servicestorage);
        deviceStorageRdo = (ImageView) findViewById(R.id.radio_remoteplay_devicestorage);

        storagetypetitleTxt = (TextView) findViewById(R.id.txt_remoteplay_storagetypetitle);
        storagetypetitleRL = (RelativeLayout) findViewById(R.id.rl_remoteplay_storagetypetitle);
    }

    /**
     * 添加监听
     */
    private void addListener() {

        // Each clickable view gets its own listener. The row, label and radio image of a choice
        // all lead to the same branch, so the whole row is a tap target.
        defaultStorageTypeRL.setOnClickListener(new OnClickEvent());
        serviceStorageRL.setOnClickListener(new OnClickEvent());
        deviceStorageRL.setOnClickListener(new OnClickEvent());

        defaultStorageTypeTxt.setOnClickListener(new OnClickEvent());
        serviceStorageTxt.setOnClickListener(new OnClickEvent());
        deviceStorageTxt.setOnClickListener(new OnClickEvent());

        defaultStorageTypeRdo.setOnClickListener(new OnClickEvent());
        serviceStorageRdo.setOnClickListener(new OnClickEvent());
        deviceStorageRdo.setOnClickListener(new OnClickEvent());
    }

    /**
     * OnClick事件
     */
    private class OnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int ids = v.getId();
            if (ids == R.id.rl_remoteplay_defaultstorage
                    || ids == R.id.txt_remoteplay_defaultstorage
                    || ids == R.id.radio_remoteplay_defaultstorage) {
                // The list is hidden before the new choice is marked and reported.
                if (delegate != null) {
                    delegate.hideStorageTypeListView();
                }
                setStorageLocation(DefaultStorageType);
            } else if (ids == R.id.rl_remoteplay_servicestorage
                    || ids == R.id.txt_remoteplay_servicestorage
                    || ids == R.id.radio_remoteplay_servicestorage) {
                if (delegate != null) {
                    delegate.hideStorageTypeListView();
                }
                setStorageLocation(ServiceStorageType);
            } else if (ids == R.id.rl_remoteplay_devicestorage
                    || ids == R.id.txt_remoteplay_devicestorage
                    || ids == R.id.radio_remoteplay_devicestorage) {
                if (delegate != null) {
                    delegate.hideStorageTypeListView();
                }
                setStorageLocation(DeviceStorageType);
            }
        }

    }

    /**
     * For 0, 1 or 2, exactly one radio image is visible and one label is green. Any other value
     * changes no view but is still passed to the delegate.
     */
    public void setStorageLocation(int location) {
        switch (location) {
            case DefaultStorageType:
                defaultStorageTypeRdo.setVisibility(View.VISIBLE);
                serviceStorageRdo.setVisibility(View.INVISIBLE);
                deviceStorageRdo.setVisibility(View.INVISIBLE);
                defaultStorageTypeTxt.setTextColor(getResources().getColor(R.color.tittle_background_green));
                serviceStorageTxt.setTextColor(getResources().getColor(R.color.black));
                deviceStorageTxt.setTextColor(getResources().getColor(R.color.black));
                break;
            case ServiceStorageType:
                defaultStorageTypeRdo.setVisibility(View.INVISIBLE);
                serviceStorageRdo.setVisibility(View.VISIBLE);
                deviceStorageRdo.setVisibility(View.INVISIBLE);
                defaultStorageTypeTxt.setTextColor(getResources().getColor(R.color.black));
                serviceStorageTxt.setTextColor(getResources().getColor(R.color.tittle_background_green));
                deviceStorageTxt.setTextColor(getResources().getColor(R.color.black));
                break;
            case DeviceStorageType:
                defaultStorageTypeRdo.setVisibility(View.INVISIBLE);
                serviceStorageRdo.setVisibility(View.INVISIBLE);
                deviceStorageRdo.setVisibility(View.VISIBLE);
                defaultStorageTypeTxt.setTextColor(getResources().getColor(R.color.black));
                serviceStorageTxt.setTextColor(getResources().getColor(R.color.black));
                deviceStorageTxt.setTextColor(getResources().getColor(R.color.tittle_background_green));
                break;

        }
        // Called on every selection, even when the same choice is tapped again.
        if (delegate != null) {
            delegate.setStorageType(location);
        }
    }

    /**
     * Only isChecked decides the look: checked gives white text on black, unchecked gives black
     * text on gray.
     */
    public void setStorageTypeTitleStyle(boolean isChecked, int location) {

        if (isChecked) {
            storagetypetitleTxt.setTextColor(getResources().getColor(R.color.white));
            storagetypetitleRL.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            storagetypetitleTxt.setTextColor(getResources().getColor(R.color.black));
            storagetypetitleRL.setBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    /**
     * setStorageType receives the value given to setStorageLocation after the views have been
     * updated.
     */
    public interface StorageTypeSelectViewDelegate {
        void hideStorageTypeListView();

        void setStorageType(int location);
    }

    public void setDelegate(StorageTypeSelectViewDelegate delegate) {
        this.delegate = delegate;
    }
}
