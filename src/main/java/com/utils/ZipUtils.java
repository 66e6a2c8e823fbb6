/*
 * Zips a file or directory tree into an archive, unpacks an archive into a directory, and totals
 * an archive's entries. zip hands the root to doZip, which recurses into subdirectories and writes
 * each file as an entry named by its path below the root. unZip reads entries in archive order,
 * passing each name through entryFile, which rejects any '..' segment before a file is made. I/O
 * failures surface as a false result or a printed stack trace rather than being rethrown by the
 * public methods.
 */
package com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩或解压缩
 * */
public class ZipUtils {
	
	/**
	 * 1536 bytes; unZip reads this many at a time and doZip uses a third of it, 512.
	 */
	protected final static int ByteBuffSize=3*512;
	
	/**
	 * 根据目标路径与压缩条目名称构造文件，条目名称不得包含上级目录
	 * */
	private static File entryFile(final String dest, final String name) throws IOException {
		// Splits on both slash and backslash so a '..' segment is caught whichever separator the
		// entry uses; dest is joined by plain concatenation, so it must end with a separator.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IOException("Invalid zip entry: " + name);
			}
		}
		return new File(dest + name);
	}
	
	/**
	 * 获取压缩包总共信息
	 * */
	public static ZipInfo getZipInfo(final String zipFilePath){
		ZipInfo zipInfo = new ZipInfo();
		File file = new File(zipFilePath);
		if (file.exists()) {
			try {
				ZipFile zipFile = new ZipFile(file);
				Enumeration<?> e = zipFile.entries();
				while (e.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) e.nextElement();
					if (zipEntry.isDirectory()) {
						zipInfo.numOfDirs++;
					} else {
						// getSize returns -1 when an entry's size is unknown, which lowers
						// totalBytes.
						if(!".".equals(zipEntry.getName())&&!"..".equals(zipEntry.getName())){
							zipInfo.numOfFiles++;
							zipInfo.totalBytes += zipEntry.getSize();
						}
					}
				}
				zipFile.close();
			} catch (ZipException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return zipInfo;

	}
	
	/**
	 * Counts filled by getZipInfo; all stay zero when the archive is missing or cannot be opened.
	 */
	public static class ZipInfo{
		public int numOfFiles=0;
		public int numOfDirs=0;
		public long totalBytes=0;
	}
	/**
	 * 压缩文件
	 * @param filesDirPath 文件目录
	 * @param zipFilePath 压缩后文件路径
	 * */
	public static boolean zip(final String filesDirPath,final String zipFilePath){
		return zip(new File(filesDirPath), zipFilePath);
	}
	
	/**
	 * 压缩文件
	 * @param inputFile 文件
	 * @param zipFileName 压缩后文件路径
	 * */
	private static boolean zip(final File inputFile, String zipFileName) {
		ZipOutputStream out = null;
		boolean result=true;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			// A directory is zipped with an empty base, so its children sit at the archive root,
			// e.g. dir/a.txt becomes a.txt; a single file keeps its own name.
			if (inputFile.isDirectory()) {
				result=doZip(out, inputFile, "");
			} else {
				result=doZip(out, inputFile, inputFile.getName());
			}
		} catch (FileNotFoundException e) {
			result=false;
		} catch (IOException e) {
			result=false;
		}finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				result=false;
			}
		}
		return result;
	}
	/**
	 * 压缩文件
	 * */
	protected static boolean doZip(final ZipOutputStream out, final File f,final String base) {
		boolean ok=false;
		try {
			if (f.isDirectory()) {
				File[] fl = f.listFiles();
				out.putNextEntry(new ZipEntry(base + "/"));
				// An empty base adds no prefix, so children's entry names do not start with a
				// slash.
				String child = (base.length() == 0 ? "" : base + "/");
				for (int i = 0; i < fl.length; i++) {
					// The first failing child stops the walk and the whole call returns false.
					if (!doZip(out, fl[i], child + fl[i].getName())) {
						return false;
					}
				}
			} else {
				out.putNextEntry(new ZipEntry(base));
				FileInputStream in = new FileInputStream(f);
				int b;
				byte[] buff=new byte[ByteBuffSize/3];
				do {
					b = in.read(buff, 0, buff.length);
					if(b>0){
						out.write(buff, 0, b);
					}
				}while(b>0);
				in.close();
			}
			// Reached only when every entry was written; an IOException leaves ok false.
			ok=true;
		} catch (IOException e) {
		}
		return ok;
	}
	
	
	/**
	 * 解压zip
	 * @param srcFile 压缩文件
	 * @param dest 解压缩后的目标路径
	 * @param deleteFile 是否删除原文件
	 * */
	public static boolean unZip(final String srcFile, final String dest, final boolean deleteFile){
	try {
		File file = new File(srcFile);
		if (file.exists()) {
			ZipFile zipFile = new ZipFile(file);
			Enumeration<?> e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Drops the trailing slash of a directory entry, e.g. docs/ becomes docs.
					name = name.substring(0, name.length() - 1);
					File f = entryFile(dest, name);
					f.mkdirs();
				} else {
					File f = entryFile(dest, zipEntry.getName());
					// Parent directories are made first because a file entry may come before its
					// directory entry, or have none.
					f.getParentFile().mkdirs();
					f.createNewFile();
					InputStream is = zipFile.getInputStream(zipEntry);
					FileOutputStream fos = new FileOutputStream(f);
					int length = 0;
					byte[] b = new byte[ByteBuffSize];
					while ((length = is.read(b, 0, ByteBuffSize)) != -1) {
						fos.write(b, 0, length);
					}
					is.close();
					fos.close();
				}
			}
			if (zipFile != null) {
				zipFile.close();
			}
			// deleteOnExit removes the archive only when the JVM exits, not at this point.
			if (deleteFile)
				file.deleteOnExit();
		} else {
			return false;
		}
	} catch (IOException e) {
		// Any I/O error, including a rejected '..' entry name, ends the whole unpacking with
		// false; files already written stay on disk.
		return false;
	}
	return true;
}
	/**
	 * 压缩文件
	 * */
	protected static boolean doZip(final ZipOutputStream out, final File f,final String base,final Object viewObj) {
		boolean ok=false;
		try {
			if (f.isDirectory()) {
				File[] fl = f.listFiles();
				out.putNextEntry(new ZipEntry(base + "/"));
				String child = (base.length() == 0 ? "" : base + "/");
				for (int i = 0; i < fl.length; i++) {
					if (!doZip(out, fl[i], child + fl[i].getName())) {
						return false;
					}
				}
			} else {
				out.putNextEntry(new ZipEntry(base));
				FileInputStream in = new FileInputStream(f);
				int b;
				// Copies one byte per read here; nested children go through the three-argument
				// doZip instead.
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				in.close();
			}
			ok=true;
		} catch (IOException e) {
		}
		return ok;
	}
	
	
	/**
	 * 解压zip
	 * @param srcFile 压缩文件
	 * @param dest 解压缩后的目标路径
	 * @param deleteFile 是否删除原文件
	 * */
	public static boolean unZip(
			final String srcFile, 
			final String dest, 
			final boolean deleteFile,
			final Object viewObj){
	try {
		File file = new File(srcFile);
		// Follows the same steps as the three-argument unZip.
		if (file.exists()) {
			ZipFile zipFile = new ZipFile(file);
			Enumeration<?> e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					name = name.substring(0, name.length() - 1);
					File f = entryFile(dest, name);
					f.mkdirs();
				} else {
					File f = entryFile(dest, zipEntry.getName());
					f.getParentFile().mkdirs();
					f.createNewFile();
					InputStream is = zipFile.getInputStream(zipEntry);
					FileOutputStream fos = new FileOutputStream(f);
					int length = 0;
					byte[] b = new byte[ByteBuffSize];
					while ((length = is.read(b, 0, ByteBuffSize)) != -1) {
						fos.write(b, 0, length);
					}
					is.close();
					fos.close();
				}
			}
			if (zipFile != null) {
				zipFile.close();
			}
			if (deleteFile)
				file.deleteOnExit();
		} else {
			return false;
		}
	} catch (IOException e) {
		return false;
	}
	return true;
}

}
