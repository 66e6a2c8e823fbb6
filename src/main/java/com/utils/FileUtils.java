/*
 * Copies directory trees and single files, writes byte arrays to files, and creates missing parent
 * directories. copy walks a source directory recursively, sending each file to fileCopy and each
 * subdirectory back to copy, while WriteF calls BuildPathAndFile before opening its stream. I/O
 * failures are printed rather than thrown, so callers get no signal that a copy or write failed.
 */
package com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FileUtils {

	/**
	 * 文件夹地址复制
	 * */
    public static void copy(String src, String des) {
        File file1 = new File(src);
        File[] fs = file1.listFiles();
        File file2 = new File(des);
        // Each destination directory is created on the way down, so it exists before its files are
        // copied into it.
        if (!file2.exists()) {
            file2.mkdirs();
        }
        for (File f : fs) {
            if (f.isFile()) {
                fileCopy(f.getPath(), des + File.separator + f.getName()); // 调用文件拷贝的方法
            } else if (f.isDirectory()) {
            	copy(f.getPath(), des + File.separator + f.getName());
            }
        }
    }
    /**
	 * 文件地址复制
	 * */
    public static void fileCopy(final String src, final String des) {
        FileInputStream br=null;
        PrintStream ps=null;
        try {
             br = new FileInputStream(src);
             ps = new PrintStream(new FileOutputStream(des));
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1; an existing destination file is
            // overwritten.
            while ((n = br.read(buf)) != -1) {
                ps.write(buf, 0, n);
            }
            ps.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	try {
        		if(br!=null){
        			br.close();
        		}
        		if(ps!=null){
        			ps.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
    
    /**
     * 写入文件
     */
    public static void WriteF(final String fpath, final byte[] buff) {
		File f = new File(fpath);
		BuildPathAndFile(f);
		try {
			// Opening the stream truncates any existing file, so buff replaces its whole content.
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(buff);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 根据路径创建文件，若不存在，则创建路径。
     */
	public static void BuildPathAndFile(final File f) {
		if (!f.exists()) {
			if (f.isDirectory()) {
				f.mkdirs();
				f.mkdir();
			} else {
				// Creates every missing ancestor directory, not the file itself, so a following
				// FileOutputStream can create the file.
				File value = f.getAbsoluteFile().getParentFile();
				value.mkdirs();
				value.mkdir();
			}
		}
	}
}
