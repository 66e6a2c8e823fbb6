/*
 * Packs named byte arrays into zip archives and unpacks them again, using a map from entry name to
 * content as the shared in-memory form. Directory trees or file lists are read into such a map,
 * which is then zipped into a byte array or streamed to a servlet response. In the other
 * direction, zip bytes are expanded into a map whose entries are written under a base path. Entry
 * names are checked for ".." segments before any file is written.
 */
package com.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class BuffZip {
	
	/**
	 * Chunk size for every read loop here: 3 * 1024 = 3072 bytes.
	 */
	public final static int buffSize=3*1024;
	
	/**
	 * 检查条目名称不包含上级目录
	 */
	private static String checkEntryName(final String name) throws IOException{
		// Splits on both forward and back slashes, so "a/../b" and "a\..\b" are rejected, while
		// "a..b/c" passes because no segment is exactly "..".
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IOException("Invalid zip entry: " + name);
			}
		}
		return name;
	}
	
	/**
	 * Each map entry whose value is non-empty becomes one zip entry named by its key; null or
	 * empty values are skipped. An exception is printed and stops the loop, but the stream is
	 * still closed.
	 */
	public static void ZipMapToResponseDownload(Map<String,byte[]> srcMap, HttpServletResponse response) throws IOException{
		java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(response.getOutputStream());
		try {
			Iterator<String> iter=srcMap.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				byte[] buff = srcMap.get(key);
				if(buff!=null&&buff.length>0){
					java.util.zip.ZipEntry ze = new java.util.zip.ZipEntry(key);
					ze.setSize(buff.length);
					ze.setTime(System.currentTimeMillis());
					zos.putNextEntry(ze);
					zos.write(buff, 0, buff.length);
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		// Closing writes the zip's central directory and also closes the response output stream
		// beneath it.
		zos.close();
		
	}
	
	
	/**
	 * 从文件读取
	 */
	public static byte[] ReadBytes(File f) throws IOException{
		byte[] bs;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int size = 0;
		byte[] buff = new byte[buffSize];
		// Returns null for a missing path or a directory, and an empty array for an empty file.
		if (f.exists() && f.isFile()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				do {
					size = fis.read(buff, 0, buffSize);
					if (size > 0) {
						baos.write(buff, 0, size);
					}
				} while (size > 0);
			} finally {
				fis.close();
			}
			bs = baos.toByteArray();
		} else {
			bs = null;
		}
		return bs;
	}

	/**
	 * 二进制内容写入文件
	 */
	public static void WriteBytes(final byte[] buff, final String zipFileName) throws IOException{
		// A null or empty name does nothing, and a name ending in "/" only creates that directory,
		// ignoring buff.
		if (zipFileName != null && !"".equals(zipFileName)) {
			File zipFile = new File(zipFileName);
			if (zipFileName.endsWith("/")) {
				zipFile.mkdirs();
			} else {
				// Uses the absolute form so that a bare name such as "a.txt" still has a parent
				// directory to create.
				zipFile.getAbsoluteFile().getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(zipFile);
				if (buff.length > 0) {
					fos.write(buff);
				}
				fos.flush();
				fos.close();
			}
		}
	}

	// ----------------------------解压缩内存数据结构 开始----------------------------
	/**
	 * 解压Map数据内容
	 * 
	 * @param srcMap
	 * @param basePath 写入的路径
	 */
	public static void Unzip(Map<String,byte[]> srcMap,final String basePath) throws IOException{
		if(srcMap!=null){
			Iterator<String> iter = srcMap.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				byte[] buff = srcMap.get(key);
				WriteBytes(buff, basePath+checkEntryName(key));
			}
		}
	}
	
	/**
	 * 解压二进制数据内容并写入路径
	 */
	public static void Unzip(final byte[] bytes, final String rootPath) throws Exception{
		// Expands every entry into memory first, then writes each one the same way the map
		// overload does.
		Map<String, byte[]> map = UnZipBytes(bytes);
		if(map!=null&&map.size()>0){
			Iterator<String> iter=map.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				byte[] buff = map.get(key);
				WriteBytes(buff, rootPath+checkEntryName(key));
			}
		}
	}
	
	/**
	 * 解压缩二进制数据为Map数据结构
	 */
	public static Map<String, byte[]> UnZipBytes(final byte[] buff) throws Exception {
		// Directory entries are skipped, and a repeated entry name keeps only the last content
		// read.
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(bais);
		int size=0;
		byte[] cache;
		Map<String,byte[]> map = new HashMap<String, byte[]>();
		while(true){
			java.util.zip.ZipEntry ze = zis.getNextEntry();
			if(ze==null){
				break;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if(!ze.isDirectory()){
				do {
					// A fresh buffer is allocated on every pass because only the first size bytes
					// are copied out.
					cache = new byte[buffSize];
					size = zis.read(cache, 0, buffSize);
					if (size > 0) {
						baos.write(cache, 0, size);
					}
				} while (size > 0);
				map.put(ze.getName(),baos.toByteArray());
				baos.close();
			}
		}
		zis.close();
		bais.close();
		return map;
	}
	
	/**
	 * 将路径内所有内容转化为二进制数据。
	 */
	public static byte[] ZipPathToArray(File f) throws IOException{
		Map<String, byte[]> map = GetMapFromDir(f);
		return ZipMap(map);
	}
	
	/**
	 * 从文件夹获取数据
	 */
	public static Map<String, byte[]> GetMapFromDir(File f){
		Map<String,byte[]> map = new HashMap<String, byte[]>();
		// Keys are file paths with the root path removed, so root "data" and file "data/x/y.txt"
		// give the key "/x/y.txt".
		ZipPath(map, f,f.getPath());
		return map;
	}
	
	/**
	 * 从文件列表获取数据。
	 * @param files 文件
	 */
	public static Map<String,byte[]> GetMapFromFiles(List<String> files){
		Map<String,byte[]> map = new HashMap<String, byte[]>();
		// Keys are the names exactly as given. A missing file maps to null, which the zipping
		// methods skip; a read error is printed and that file is left out.
		for (String fileName : files) {
			try {
				map.put(fileName, ReadBytes(new File(fileName)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	// ----------------------------解压缩内存数据结构 结束----------------------------
	
	
	
	/** 将某一路径下所有文件、内容转化为Map结构 f为具体文件或路径 rootPath为根路径*/
	static void ZipPath(Map<String,byte[]> map,File f,String rootPath){
		// Subdirectories recurse with the same rootPath so that all keys stay relative to the top
		// directory. Files that fail to read are left out silently.
		if(f==null||!f.exists()){
			return ;
		}
		File[] fileList = f.listFiles();
		for(File file:fileList){
			if(file.exists()){
				if(file.isDirectory()){
					ZipPath(map, file,rootPath);
				}else{
					try {
						map.put(file.getPath().replace(rootPath, ""), ReadBytes(file));
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	
	/**
	 * Reads only the first entry's content and returns null if the archive has no entries.
	 */
	public static byte[] UnZipBytesToBytes(final byte[] buff) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(bais);
		java.util.zip.ZipEntry ze = zis.getNextEntry();
		if(ze!=null){
			byte[] bs;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int size = 0;
			byte[] cache;
			do {
				cache = new byte[buffSize];
				size = zis.read(cache, 0, buffSize);
				if (size > 0) {
					baos.write(cache, 0, size);
				}
			} while (size > 0);
			bs = baos.toByteArray();
			baos.close();
			return bs;
		}else{
			zis.close();
			bais.close();
			return null;
		}
	}
	
	/**
	 * 将Map转化为二进制Byte数组。
	 */
	static byte[] ZipMap(Map<String,byte[]>srcMap) throws IOException {
		// Same entry rules as the response download, but into memory. The stream is closed before
		// toByteArray so the central directory is included in the returned bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(baos);
		try {
			Iterator<String> iter=srcMap.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				byte[] buff = srcMap.get(key);
				if(buff!=null&&buff.length>0){
					java.util.zip.ZipEntry ze = new java.util.zip.ZipEntry(key);
					ze.setSize(buff.length);
					ze.setTime(System.currentTimeMillis());
					zos.putNextEntry(ze);
					zos.write(buff, 0, buff.length);
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		zos.close();
		return baos.toByteArray();
	}
	
	

}
