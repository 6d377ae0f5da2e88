/*
 * Device-management view: it shows the host list through DeviceManagerAdapter, forwards button,
 * row and adapter actions to a MfrmDeviceManagerViewDelege, and keeps each host's online flag in
 * step with its logon state. setDeviceListData must be called first. It builds the adapter and
 * starts a Timer that, every 3 seconds on the UI thread, flips isOnline for any host whose logon
 * fd disagrees and then redraws the list. updateList swaps the list the timer reads, and destory
 * cancels the timer. Deleting asks for confirmation in a dialog before the delegate is called.
 */
package com.mobile.widget.easy7.device.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备管理界面.
 */
public class MfrmDeviceManagerView extends BaseView implements DeviceManagerAdapter.DeviceManagerAdapterDelegate{

    private AlertDialog.Builder builder;
    private RelativeLayout deviceSynchronizationRl;
    /**
     * added add button.
     */
    private ImageButton addDeviceImgBtn;

    /**
     * device list.
     */
    private ListView listView;

    /**
     * List datas.
     */
    private List<Host> list;

    private DeviceManagerAdapter adapter;
    private TextView titleTxt;
    private Button syncBtn;

    public MfrmDeviceManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            view = inflater.inflate(R.layout.fragment_devicemanage, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        titleTxt = (TextView) view.findViewById(R.id.txt_title_menu);
        titleTxt.setText(R.string.mainframe_main_deviceManager);
        addDeviceImgBtn = (ImageButton) findViewById(R.id.imgbtn_add_device);
        listView = (ListView) view.findViewById(R.id.device_listview);
        deviceSynchronizationRl = (RelativeLayout) findViewById(R.id.rl_device_info_bottom);
        syncBtn = (Button) findViewById(R.id.btn_device_synchronization);
    }

    @Override
    protected void addListener() {
        addDeviceImgBtn.setOnClickListener(this);
        deviceSynchronizationRl.setOnClickListener(this);
        syncBtn.setOnClickListener(this);
        // 点击设备行: 进入该设备的云存储管理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Skips the tap when the list is null or the row index is past its end.
                if (delegate instanceof MfrmDeviceManagerViewDelege && list != null && position < list.size()) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickDeviceClound(list.get(position));
                }
            }
        });
    }
    @Override
    public void initData(Object... args) {
    }

    @Override
    protected void onClickListener(View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgbtn_add_device) {
            onClickAddDevice();
        }else if(viewId == R.id.btn_device_synchronization){
            onClickJumpToSyncView();
        }
    }

    /**
     * Method Description: 设置设备管理adapter中的数据列表.
     *
     * @param list
     */
    public void setDeviceListData(List<Host> list) {
        // Each call builds a new adapter and restarts the status timer, replacing any earlier one.
        this.list = list;
        adapter = new DeviceManagerAdapter(context);
        adapter.setDelegate(this);
        adapter.setList(this.list);
        listView.setAdapter(adapter);
        logonStatusTimers();
    }

    public void refreshDeviceList(){
        // A null list is only logged; the adapter is still notified.
        if (list == null) {
            L.e("list == null");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onClickAddDevice() {
        if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickAddDevice();
        }
    }
    
    /**
     * The sync screen opens with request code 0 only when the delegate is a Fragment, so its
     * result reaches that fragment's onActivityResult.
     */
    public void onClickJumpToSyncView(){
        // 设备同步页：成功（10）回到本页控制器，刷新登录
        if (delegate instanceof Fragment) {
            ((Fragment) delegate).startActivityForResult(new Intent(context, MfrmDeviceSyncController.class), 0);
        }
    }


    /**
     * Polling timer; DEVICE_STATUS_START is the first delay and DEVICE_STATUS_UPDATE the period,
     * both in milliseconds.
     */
    private Timer timer;
    private static final int DEVICE_STATUS_START = 0;
    private static final int DEVICE_STATUS_UPDATE = 3000;

    // Periodically syncs each host's online flag with its login state.
    public void logonStatusTimers() {
        // Any running timer is cancelled first, so only one task polls at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The view's context must be an Activity, or this cast throws ClassCastException. The task
        // body is posted to the UI thread because it changes hosts and notifies the adapter.
        final Activity activity = (Activity) context;
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The list field is read on each tick, so a list passed to updateList is
                        // picked up without restarting the timer.
                        if (list == null) {
                            L.e("list == null");
                            return;
                        } else {
                            for (Host host : list) {
                                int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
                                // Only mismatches change: a host flagged online (1) with logon fd
                                // -1 becomes 0, and a host flagged 0 with a valid fd becomes 1.
                                // Hosts whose flag already matches are left alone.
                                if (logonFd == -1 && host.getIsOnline() == 1) {
                                    host.setIsOnline(0);
                                } else if (logonFd != -1 && host.getIsOnline() == 0) {
                                    host.setIsOnline(1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        timer.schedule(task, DEVICE_STATUS_START, DEVICE_STATUS_UPDATE);
    }

    /**
     * Cancels the polling timer; a null timer, meaning setDeviceListData never ran, is only
     * logged.
     */
    public void destory() {
        if (timer == null) {
            L.e("timer == null");
        } else {
            timer.cancel();
        }
    }


    /**
     * Callbacks the owning controller implements; this view calls them only when delegate
     * implements the interface.
     */
    public interface MfrmDeviceManagerViewDelege {
        public void onClickAddDevice();

        public void onClickDeleteDevice(int position, Host Host);

        public void onClickDeviceInfo(Host host);

        public void onClickDeviceClound(Host host);

        public void onClickDeviceErcodeImage();

        public void onClickDeviceEdit(Host host);
    }

	@Override
	public void onEditHost(int position, Host host) {
		if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickDeviceEdit(host);
        }
	}

    private int position;
	@Override
	public void onDeleteHost(final int position,final Host host) {
		// The positive button passes the captured position and host to onClickDeleteDevice; the
		// negative button has no listener, so it only closes the dialog.
		builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.device_delete_dialog_title);
		builder.setMessage(R.string.device_delete_dialog_message);
		builder.setPositiveButton(R.string.device_delete_dialog_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (delegate instanceof MfrmDeviceManagerViewDelege) {
		            ((MfrmDeviceManagerViewDelege) delegate).onClickDeleteDevice(position, host);
		        }
				
			}
		});
		builder.setNegativeButton(R.string.device_delete_dialog_cancel, null);
		builder.create().show();
	}

	@Override
	public void onShowHostInfo(int position, Host host) {
		if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickDeviceInfo(host);
        }
	}
	
	private MDlgShareToOtherApplicationView dlgShareToOtherApplicationView;
	@Override
	public void onLongClickHostQRCode(int position, Host host,String filePath) {
		// Each long press creates a new share dialog for the given QR-code file path.
		dlgShareToOtherApplicationView = new MDlgShareToOtherApplicationView(context);
		dlgShareToOtherApplicationView.setShareFilePath(filePath);
		dlgShareToOtherApplicationView.show();
		
	}

	/**
	 * Needs the adapter that setDeviceListData builds; the new list also becomes the one the
	 * status timer walks.
	 */
	public void updateList(List<Host> list) {
		this.list = list;
		adapter.setList(this.list);
		adapter.notifyDataSetChanged();
	}

}
