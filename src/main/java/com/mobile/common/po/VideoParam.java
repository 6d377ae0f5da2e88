package com.mobile.common.po;

import java.io.Serializable;

/**
 * 视频参数（亮度、色度、对比度、饱和度）
 */
public class VideoParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int iVideoBrightness;	// 亮度
	private int iVideoChroma;	// 色度
	private int iVideoConrtas;	// 对比度
	private int iVideoSaturability;	// 饱和度

	public int getiVideoBrightness() {
		return iVideoBrightness;
	}

	public void setiVideoBrightness(int iVideoBrightness) {
		this.iVideoBrightness = iVideoBrightness;
	}

	public int getiVideoChroma() {
		return iVideoChroma;
	}

	public void setiVideoChroma(int iVideoChroma) {
		this.iVideoChroma = iVideoChroma;
	}

	public int getiVideoConrtas() {
		return iVideoConrtas;
	}

	public void setiVideoConrtas(int iVideoConrtas) {
		this.iVideoConrtas = iVideoConrtas;
	}

	public int getiVideoSaturability() {
		return iVideoSaturability;
	}

	public void setiVideoSaturability(int iVideoSaturability) {
		this.iVideoSaturability = iVideoSaturability;
	}
}
