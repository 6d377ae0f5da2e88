package com.mobile.common.vo;

import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个播放窗口的状态（预览与回放共用）。
 * 句柄初始为 -1；playRate 是倍速表的下标，4 为正常速度；stopPlay：0 未播放，1 播放中，2 暂停。
 */
public class PlayStatus {

	private int index;	// 窗口序号
	private Host host;	// 设备
	private Channel channel;	// 通道
	private SurfaceView surface;	// 播放窗口
	private int streamType;	// 码流类型
	private int decoderType;	// 解码方式：0 硬解，1 软解
	private int playFd = -1;	// 播放句柄
	private int ptLogonFd = -1;	// 平台登录句柄
	private int getHardPlayFileListfd = -1;	// 查询录像文件的任务句柄
	private int ptGetRecTemplateFd = -1;	// 查询录像模板的任务句柄
	private int ptStorageType;	// 平台存储类型
	private boolean play;	// 是否正在播放
	private int stopPlay;	// 0 未播放，1 播放中，2 暂停
	private int playRate = 4;	// 倍速下标
	private boolean openSound;	// 是否打开声音
	private boolean recordStatus;	// 是否正在录像
	private boolean talk;	// 是否正在对讲
	private Calendar currentPlayTime;	// 当前播放时间
	private Calendar fileStartTimeTem;	// 本次查询的开始时间
	private Calendar fileEndTimeTem;	// 本次查询的结束时间
	private List<HardPlayFile> allHardPlayFiles = new ArrayList<HardPlayFile>();	// 查到的录像文件
	private List<SearchFileTime> searchFileTimeList = new ArrayList<SearchFileTime>();	// 已查询过的时间段
	private List<SearchFileTime> fileResultTimeList = new ArrayList<SearchFileTime>();	// 查到的文件时间段

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public SurfaceView getSurface() {
		return surface;
	}

	public void setSurface(SurfaceView surface) {
		this.surface = surface;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getDecoderType() {
		return decoderType;
	}

	public void setDecoderType(int decoderType) {
		this.decoderType = decoderType;
	}

	public int getPlayFd() {
		return playFd;
	}

	public void setPlayFd(int playFd) {
		this.playFd = playFd;
	}

	public int getPtLogonFd() {
		return ptLogonFd;
	}

	public int getGetHardPlayFileListfd() {
		return getHardPlayFileListfd;
	}

	public void setGetHardPlayFileListfd(int getHardPlayFileListfd) {
		this.getHardPlayFileListfd = getHardPlayFileListfd;
	}

	public int getPtGetRecTemplateFd() {
		return ptGetRecTemplateFd;
	}

	public void setPtGetRecTemplateFd(int ptGetRecTemplateFd) {
		this.ptGetRecTemplateFd = ptGetRecTemplateFd;
	}

	public int getPtStorageType() {
		return ptStorageType;
	}

	public void setPtStorageType(int ptStorageType) {
		this.ptStorageType = ptStorageType;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public int getStopPlay() {
		return stopPlay;
	}

	public void setStopPlay(int stopPlay) {
		this.stopPlay = stopPlay;
	}

	public int getPlayRate() {
		return playRate;
	}

	public void setPlayRate(int playRate) {
		this.playRate = playRate;
	}

	public boolean isOpenSound() {
		return openSound;
	}

	public void setOpenSound(boolean openSound) {
		this.openSound = openSound;
	}

	public boolean isRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(boolean recordStatus) {
		this.recordStatus = recordStatus;
	}

	public boolean isTalk() {
		return talk;
	}

	public void setTalk(boolean talk) {
		this.talk = talk;
	}

	public Calendar getCurrentPlayTime() {
		return currentPlayTime;
	}

	public void setCurrentPlayTime(Calendar currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}

	public Calendar getFileStartTimeTem() {
		return fileStartTimeTem;
	}

	public void setFileStartTimeTem(Calendar fileStartTimeTem) {
		this.fileStartTimeTem = fileStartTimeTem;
	}

	public Calendar getFileEndTimeTem() {
		return fileEndTimeTem;
	}

	public void setFileEndTimeTem(Calendar fileEndTimeTem) {
		this.fileEndTimeTem = fileEndTimeTem;
	}

	public List<HardPlayFile> getAllHardPlayFiles() {
		return allHardPlayFiles;
	}

	public List<SearchFileTime> getSearchFileTimeList() {
		return searchFileTimeList;
	}

	public List<SearchFileTime> getFileResultTimeList() {
		return fileResultTimeList;
	}
}
