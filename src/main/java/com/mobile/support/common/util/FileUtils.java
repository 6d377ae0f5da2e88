package com.mobile.support.common.util;

import android.content.Context;
import android.os.Vibrator;

import com.mobile.wiget.util.L;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 判断文件是否存在 存在为true，并删除
	 * @param file
	 * @return
	 */
	public static boolean deleteFiles(String file){
		if(file==null||file.equals("")){
			return false;
		}
		 File mFile=new File(file);
		 if(mFile.isFile()&&mFile.exists()){
			 mFile.delete();
			 return true;
		 }
		return false;
	}


	/**
	 * 获取图片文件大小 kb
	 * @param fileString
	 * @return
	 */
	public static int getFileSize(String fileString) {
		if(fileString==null||fileString.equals("")){
			return 0;
		}
		File f=new File(fileString);
		if(f.exists()&&f.isFile()){
			// Whole KiB, rounded down. 1500 bytes gives 1, and anything under 1024 bytes gives 0,
			// the same as a missing file.
			return (int) (f.length()/1024);
		}
		return 0;
	}

	/**
	 * 判断文件是否存在 存在为true
	 * @param file
	 * @return
	 */
	public static boolean isFileExists(String file){
		if(file==null||file.equals("")){
			return false;
		}
		File mFile=new File(file);
		if(mFile.exists()&&mFile.isFile()){
			return true;
		}

		return false;
	}

	/**
	 * 设置震动 300毫秒
	 * @param mContext
	 */
	public static void setVibrator(Context mContext){
		Vibrator vib = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Requires the VIBRATE permission.
		vib.vibrate(300);
	}

	/**
	 * 创建文件
	 * @param bytes
	 * @param dir
	 * @param filename
	 * @return whether the file was written
	 */
	public static boolean saveFile(byte[] bytes, String dir, String filename) {
		boolean saved = false;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		File file2=null;
		try {
			file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Any existing file is removed first, so the write replaces it. Errors are printed,
			// and the caller gets false.
			file2 = new File(dir, filename);
			if(file2.exists()){
				file2.delete();
			}
			fos = new FileOutputStream(file2);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// bos wraps fos, so closing bos already closes fos. The second close has no further
			// effect.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return saved;
	}

	/**
	 * 读取文件byte
	 * @param file
	 * @return
	 */
	public static byte[] readFile(File file){
		// Reads the whole file into memory in 1 KiB chunks. Returns null for a non-file path or on
		// IOException.
		byte[] bytes=null;
		if(file.isFile()){
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				byte[] buff = new byte[1024];
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				int len = 0;
				while ((len = fin.read(buff)) != -1) {
					bao.write(buff, 0, len);
				}
				bytes = bao.toByteArray();
				return bytes;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}else{
			L.e("文件不存在");
		}

		return null;
	}
}
