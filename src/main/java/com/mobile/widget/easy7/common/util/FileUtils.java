/*
 * Static helpers for files. The exists, size and delete checks treat a null or empty path as
 * absent. Whole-file writes and reads go through streams and print exceptions rather than throwing
 * them, and one method triggers a short vibration.
 */
package com.mobile.widget.easy7.common.util;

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
     * The result tells whether a regular file was found; the return value of delete() is not
     * checked. A directory gives false and is left in place.
     */
    public static boolean deleteFiles(String filePathName){  
        if(filePathName == null || filePathName.equals(""))  
            return false;  
        File file = new File(filePathName);  
        boolean result = false;  
        if(file.isFile() && file.exists()){  
            result = true;  
            file.delete();  
        }  
        return result;  
      }  
      
      /**
       * Returns the size in whole KiB, truncated: 1500 bytes gives 1, and anything under 1024
       * bytes gives 0, the same as a missing file.
       */
      public static int getFileSize(String filePathName){  
          if(filePathName == null || filePathName.equals(""))  
          return 0;  
          File file = new File(filePathName);  
          if (file.exists() && file.isFile()) {  
            return (int) (file.length() / 1024);  
          }else{  
            return 0;  
          }  
      }  
      /**
       * A directory at the path gives false.
       */
      public static boolean isFileExists(String filePathName){  
          if(filePathName == null || filePathName.equals(""))  
          return false;  
          File file = new File(filePathName);  
          if (file.exists() && file.isFile()) {  
            return true;  
          }else{  
            return false;  
          }  
      }  
      
      /**
       * 手机震动
       * @param context
       */
 	 public static void setVibrator(Context context)
	   	{
	   		 Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);    
		   	// Vibrates for 300 ms.
		   	vibrator.vibrate(300);    
	   		
	   	}
 	 
 	 /**
 	  * 保存文件
 	  * @param buffer
 	  * @param filePathName
 	  * @param fileName
 	  */
 	public static void saveFile(byte[] buffer, String filePathName, String fileName) {
        // Creates the directory chain if needed and replaces any existing file. Failures are only
        // printed, so the caller cannot tell whether the write happened.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
             File dir = new File(filePathName);
             if (!dir.exists()) { //判断文件目录是否存在
                 dir.mkdirs();
             }
             file = new File(filePathName, fileName);
             if (file.exists()) {
                 file.delete();
             }
             fos = new FileOutputStream(file);
             bos = new BufferedOutputStream(fos);
             bos.write(buffer);
        } catch (Exception e) {
             e.printStackTrace();
        }finally{
            // The buffered stream must close first so its pending bytes are flushed into fos
            // before fos itself is closed.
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
   }
 	
 	
 	/**
 	 * 读取文件
 	 * @param file
 	 * @return
 	 */
 	public static byte[] readFile(File file)
 	{
 		// A missing path or a directory returns null, and so does an IOException during the read,
 		// since data is still unset then.
 		if(!file.isFile())
 		{
 			L.e("文件不存在");
 			return null;
 		}
 		byte[] data = null;
 		FileInputStream fis = null;
 		try {
 			fis = new FileInputStream(file);
 			// Copies in 1024-byte chunks; an empty file yields a zero-length array, not null.
 			byte[] buf = new byte[1024];
 			int len = 0;
 			ByteArrayOutputStream bais = new ByteArrayOutputStream();
 			while((len = fis.read(buf))!= -1)
 			{
 				bais.write(buf, 0, len);
 			}
 			data = bais.toByteArray();
 		} catch (IOException e) {
 			e.printStackTrace();
 		} finally {
 			if (fis != null) {
 				try {
 					fis.close();
 				} catch (IOException e1) {
 					e1.printStackTrace();
 				}
 			}
 		}
 		return data;
 	}
}
