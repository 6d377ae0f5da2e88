package com.mobile.widget.easy7.mainframe.filemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.filemanage.PT_MfrmFileManageView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件管理(菜单1006): 列出本地的截图和录像文件,支持按名称搜索、按日期和设备高级搜索(平台版界面隐藏)、
 * 全选/反选/删除,点击文件进入图片浏览(录像进入本地回放)。
 */
public class MfrmFileManageController extends BaseFragmentController implements MfrmFileManageView.MfrmFileManageViewDelegate {

	private static final int REQUEST_SHOW_IMAGE = 1;		// 图片浏览界面返回
	private static final int SHOW_IMAGE_TAG = 1;			// 图片浏览界面按id删除文件

	private MfrmFileManageView fileManageView;
	private FileManagerFrameDelegate frameDelegate;
	private boolean isFromScps = false;

	public void setFrameDelegate(FileManagerFrameDelegate frameDelegate, boolean isFromScps) {
		this.frameDelegate = frameDelegate;
		this.isFromScps = isFromScps;
		if (isFromScps && fileManageView != null) {
			fileManageView.setScpsTitleView();
		}
	}

	@Override
	protected void getBundleData() {
	}

	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 平台版的文件管理界面,去掉高级搜索
		View view = inflater.inflate(R.layout.fragment_pt_filemanage_controller, null);
		PT_MfrmFileManageView ptFileManageView = (PT_MfrmFileManageView) view.findViewById(R.id.mainframe_filemanage_ptfilemanageview);
		ptFileManageView.hideAdvancedSearch();
		fileManageView = ptFileManageView;
		fileManageView.setDelegate(this);
		if (isFromScps) {
			fileManageView.setScpsTitleView();
		}
		fileManageView.initHostData(BusinessController.getInstance().getAllHosts());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 其他界面可能新增了截图或录像
		List<Host> hosts = BusinessController.getInstance().getAllHosts();
		if (fileManageView != null && hosts != null) {
			fileManageView.initHostData(hosts);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fileManageView != null) {
			fileManageView.dissPopUpWindow();
		}
	}

	@Override
	public void onClickMenu() {
		if (fileManageView != null) {
			fileManageView.closeSoftKeyBoard();
		}
		if (isFromScps) {
			getActivity().finish();
			return;
		}
		if (frameDelegate != null) {
			frameDelegate.onClickTitleLeftIcon();
		}
	}

	@Override
	public void onClickShowPic(ArrayList<RecodeFile> files, int pos) {
		if (files == null || pos < 0 || pos >= files.size()) {
			L.e("files == null || pos out of range");
			return;
		}
		Intent intent = new Intent(getActivity(), MfrmShowImageController.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", files);
		bundle.putInt("index", pos);
		bundle.putInt("tag", SHOW_IMAGE_TAG);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_SHOW_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SHOW_IMAGE || fileManageView == null) {
			return;
		}
		ArrayList<RecodeFile> files = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			files = (ArrayList<RecodeFile>) data.getSerializableExtra("RecodeFiles");
		}
		if (files == null) {
			files = BusinessController.getInstance().getAllRecordFiles();
		}
		fileManageView.updateListData(files);
	}

	/**
	 * 高级搜索: 开始日期到结束日期(含)之间,并且属于所选设备的文件
	 * @param startDate yyyy-MM-dd
	 * @param endDate yyyy-MM-dd
	 * @param hostIds 所选设备id,null表示不按设备过滤
	 */
	@Override
	public void onClickSeniorSearch(String startDate, String endDate, String[] hostIds) {
		ArrayList<RecodeFile> allFiles = BusinessController.getInstance().getAllRecordFiles();
		ArrayList<RecodeFile> result = new ArrayList<RecodeFile>();
		if (allFiles == null) {
			fileManageView.updateListData(result);
			return;
		}
		Date start = parseDate(startDate);
		Date end = parseDate(endDate);
		for (RecodeFile file : allFiles) {
			Date fileDate = parseDate(file.getStrStartDate());
			if (start != null && fileDate != null && fileDate.before(start)) {
				continue;
			}
			if (end != null && fileDate != null && fileDate.after(end)) {
				continue;
			}
			if (!isFileOfHosts(file, hostIds)) {
				continue;
			}
			result.add(file);
		}
		fileManageView.dissPopUpWindow();
		fileManageView.updateListData(result);
	}

	/**
	 * 文件的strChannelId是设备id或者该设备下的通道id
	 */
	private boolean isFileOfHosts(RecodeFile file, String[] hostIds) {
		if (hostIds == null) {
			return true;
		}
		String id = file.getStrChannelId();
		if (id == null) {
			return false;
		}
		for (String hostId : hostIds) {
			if (hostId == null) {
				continue;
			}
			if (id.equals(hostId)) {
				return true;
			}
			Host host = LogonController.getInstance().getHostById(hostId);
			if (host != null && host.getChannels() != null) {
				for (com.mobile.common.vo.Channel channel : host.getChannels()) {
					if (id.equals(channel.getStrId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private Date parseDate(String date) {
		if (date == null || "".equals(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
		} catch (ParseException e) {
			L.e("parseDate failed: " + date);
			return null;
		}
	}

	/**
	 * 按名称搜索,空字符串显示所有文件
	 */
	@Override
	public void onChanageSearchFiles(String str) {
		if (fileManageView == null) {
			return;
		}
		ArrayList<RecodeFile> allFiles = BusinessController.getInstance().getAllRecordFiles();
		if (str == null || "".equals(str) || allFiles == null) {
			fileManageView.updateListData(allFiles);
			return;
		}
		String key = str.toLowerCase();
		ArrayList<RecodeFile> result = new ArrayList<RecodeFile>();
		for (RecodeFile file : allFiles) {
			String name = file.getStrFileName();
			if (name != null && name.toLowerCase().contains(key)) {
				result.add(file);
			}
		}
		fileManageView.updateListData(result);
	}

	@Override
	public void MessageNotify(int fd, String json, int param1, int param2) {
		// 文件管理只读写本地数据库,没有SDK任务
	}

	public interface FileManagerFrameDelegate {
		void onClickTitleLeftIcon();
	}
}
