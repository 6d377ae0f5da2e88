package com.mobile.widget.easy7.common.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

	/** 单位：B */
	public static final int SIZETYPE_B = 1;
	/** 单位：KB */
	public static final int SIZETYPE_KB = 2;
	/** 单位：MB */
	public static final int SIZETYPE_MB = 3;
	/** 单位：GB */
	public static final int SIZETYPE_GB = 4;

	private FileSizeUtil() {
	}

	/**
	 * 文件或文件夹（含子目录）的大小，按 sizeType 换算，保留两位小数；路径不存在时为 0
	 *
	 * @param filePath 文件或文件夹路径
	 * @param sizeType 1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		if (filePath == null) {
			return 0;
		}
		File file = new File(filePath);
		long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
		return formatFileSize(blockSize, sizeType);
	}

	private static long getFileSizes(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFileSizes(f) : f.length();
		}
		return size;
	}

	private static double formatFileSize(long fileS, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = fileS / 1024.0;
			break;
		case SIZETYPE_MB:
			value = fileS / 1048576.0;
			break;
		case SIZETYPE_GB:
			value = fileS / 1073741824.0;
			break;
		case SIZETYPE_B:
		default:
			value = fileS;
			break;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
