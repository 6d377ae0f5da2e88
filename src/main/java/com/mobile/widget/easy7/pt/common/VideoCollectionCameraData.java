package com.mobile.widget.easy7.pt.common;

/**
 * 视频采集的一档分辨率：与 com.mobile.support.common.po.VideoCollectionCameraData 是同一份数据
 * （同一 SharedPreferences 文件、同一 JSON），这里只是它在本包的名字。
 */
public class VideoCollectionCameraData extends com.mobile.support.common.po.VideoCollectionCameraData {

	private static final long serialVersionUID = 1L;
}
