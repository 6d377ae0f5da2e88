package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.VideoScreenView;

/**
 * 远程回放的多画面视图(1/4分屏)。画面、选择、双击、拖动交换和删除与预览的VideoScreenView相同,
 * 不支持云台、视频参数和左右滑动切换通道。
 * 回放的状态码: 0空闲 1开始回放 2无权限 3失败 4播放结束/不在线 5搜索中及其结果。
 */
public class PlaybackScreenView extends VideoScreenView {

	private static final int STATUS_START_PLAYBACK = 1;
	private static final long START_TEXT_SHOW_TIME = 2000;	// "开始回放"提示显示时间(毫秒)

	private PlaybackScreenViewDelegate playbackDelegate;
	private boolean isPtVersion = false;

	public PlaybackScreenView(Context context) {
		super(context);
		init();
	}

	public PlaybackScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		videoParamTxt.setVisibility(View.GONE);
		super.setDelegate(new DelegateAdapter());
	}

	public void setDelegate(PlaybackScreenViewDelegate delegate) {
		this.playbackDelegate = delegate;
	}

	/**
	 * PT版本没有硬解码
	 */
	public void setIsPtVersion(boolean isPtVersion) {
		this.isPtVersion = isPtVersion;
		hardwareDecodeTxt.setVisibility(isPtVersion ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setScreenNum(int num) {
		// 回放最多4画面
		if (num != 1 && num != 4) {
			return;
		}
		super.setScreenNum(num);
	}

	/**
	 * 获取画面的状态码
	 */
	public int getPlayStatus(int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			return -1;
		}
		return panes[index].status;
	}

	public int getiScreenNum() {
		return getScreenCount();
	}

	public int getiIndexNum() {
		return getCurSelectScreenNum();
	}

	public SurfaceView getCurSurfaceView(int index) {
		return getScreenSurfaceView(index);
	}

	public void setPlayChannelText(int index, String text) {
		setChannelText(index, text);
	}

	@Override
	protected void applyStatus(final Pane pane, int flag, String text) {
		super.applyStatus(pane, flag, text);
		if (flag == STATUS_START_PLAYBACK) {
			// 回放没有"播放中"状态,开始回放的提示显示一会儿后隐藏,画面保持状态1
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pane.status == STATUS_START_PLAYBACK) {
						pane.progressBar.setVisibility(View.GONE);
						pane.statusTxt.setVisibility(View.GONE);
					}
				}
			}, START_TEXT_SHOW_TIME);
		} else if (flag == 2) {
			// 回放中2是无权限,显示提示
			pane.progressBar.setVisibility(View.GONE);
			pane.statusTxt.setVisibility(View.VISIBLE);
		} else if (flag == 5 && !getContext().getString(R.string.device_videoplay_player_search_file).equals(text)) {
			// 5也用于搜索的结果(无录像、失败、无录像计划): 只显示文字
			pane.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isPtzSupported() {
		return false;
	}

	@Override
	protected boolean canDoubleClick() {
		// 报警回放不能切换分屏
		return playbackDelegate == null || !playbackDelegate.isAlarmPlayForDoubleClick();
	}

	/**
	 * 把画面事件转给回放代理
	 */
	private class DelegateAdapter implements VideoScreenViewDelegate {

		@Override
		public void onClickChangeLevitationView() {
			if (playbackDelegate != null) {
				playbackDelegate.onClickChangeLevitationView();
			}
		}

		@Override
		public void onMoveUpDestroy(int state, int flag) {
			if (playbackDelegate != null) {
				playbackDelegate.onMoveUpDestroy(state, flag);
			}
		}

		@Override
		public void onClickFullScreen() {
			if (playbackDelegate != null) {
				playbackDelegate.onClickFullScreen();
			}
		}

		@Override
		public void onClickSetDefinition() {
			if (playbackDelegate != null) {
				playbackDelegate.onClickSetDefinition();
			}
		}

		@Override
		public void onClickVideoParamSetting() {
			// 回放没有视频参数
		}

		@Override
		public void onClickHardwareDecode(boolean flag) {
			if (playbackDelegate != null && !isPtVersion) {
				playbackDelegate.onClickHardwareDecode();
			}
		}

		@Override
		public void onMoveEventPTZ(int cmd, int type, int param) {
			// 回放没有云台
		}

		@Override
		public void onClickScreenView(int index) {
			if (playbackDelegate != null) {
				playbackDelegate.onClickScreenView(index);
			}
		}

		@Override
		public void onMoveChangeScreenView(int src, int dst) {
			if (playbackDelegate != null) {
				playbackDelegate.onMoveChangeScreenView(src, dst);
			}
		}

		@Override
		public void onMoveToLeftOrRightScreen(int flag) {
			// 回放不左右切换通道
		}

		@Override
		public void onDoubleClickScreenView(int ss, int curSelectIndex) {
			if (playbackDelegate != null) {
				playbackDelegate.onDoubleClickScreenView(ss, curSelectIndex);
			}
		}

		@Override
		public void setPTZIsOpen(boolean b) {
		}

		@Override
		public boolean getPTZAuth(int num) {
			return false;
		}
	}

	public interface PlaybackScreenViewDelegate {
		/** @param screenCount 新的分屏数 @param screenNum 选中的画面 */
		void onDoubleClickScreenView(int screenCount, int screenNum);

		/** @param lastScreenNum 拖动状态(0-3,同VideoScreenView) @param screenNum 画面索引 */
		void onMoveUpDestroy(int lastScreenNum, int screenNum);

		void onClickFullScreen();

		void onClickSetDefinition();

		void onClickScreenView(int screenNum);

		void onMoveChangeScreenView(int startScreenNum, int screenNum);

		void onClickChangeLevitationView();

		void onClickHardwareDecode();

		boolean isAlarmPlayForDoubleClick();
	}
}
