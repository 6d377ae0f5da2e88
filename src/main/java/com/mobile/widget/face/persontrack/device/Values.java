/*
 * Constants for the person-tracking and cross-area camera selection screens: a scheme prefix and
 * server REST paths for uploading captures and loading area objects and road information, two
 * sampling counts, event-bus codes, and the request and result codes for the camera-selection
 * screen. Callers combine the paths with a server address.
 */
package com.mobile.widget.face.persontrack.device;

public class Values {

	// 服务器地址地址
	public static final String HTTP = "http://";
	// 上传抓图信息
	public static final String REST_URL_FACE_ALARM_ADD_CAPTURE_INFO = "/FACSServer/rest/capture/addCaptureInfo";
	// 上传抓图照片
	public static final String REST_URL_FACE_ALARM_UPLOAD_CAPTURE_PIC = "/FACSServer/rest/file/uploadCapturePic";
	// 深度采样点
	public static final int DEEP_ALPHA = 25;
	// 正常采样点
	public static final int NOMAL_ALPHA = 12;

	public static final int EVENT_BUS_FROM_MAP_TO_LIST = 200;
	public static final int EVENT_BUS_FROM_SEARCH_TO_MAP = 100;

	/* ++++ 跨界布控 ++++ */
	/** 摄像头 */
	public static final int AREA = 0x64;
	/** 跨界分析 */
	public static final int CROSS = 0x4e2f;
	/** 获取摄像头 返回码 */
	public static final int RESULTCODE = 0x2;
	/** 获取摄像头 请求码 */
	public static final int CROSSREQUEST = 0x1;
	/** 获取路段数据url */
	public static final String URL = "/Easy7/rest/obj/getAreaObj";// 获取对象列表，包括摄像头，虚拟路段，跨界搜索，路段搜索
	/** 路段查询接口 */
	public static final String REST_URL_FACE_FACEROAD_INFO = "/Easy7/rest/faceCross/getFaceRoadInfoByUserId";
	public static final int RESULT_SELECT_MORE = 0x7d1;	//返回码
}
