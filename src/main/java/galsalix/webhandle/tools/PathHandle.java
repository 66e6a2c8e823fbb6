package galsalix.webhandle.tools;

import java.io.File;

public final class PathHandle {

	/**
	 * 转换成Windows的路径（将 / 转换成\）
	 * 
	 * @return 返回处理之后的字符串
	 */
	protected String GetWindowsPath(String path) {
		return path.replace("/", "\\");
	}

	/**
	 * 转换成Unix格式的路径（将\转换成/）
	 * 
	 * @return 返回处理之后的字符串
	 */
	protected String GetUnixPath(String path) {
		return path.replace("\\", "/");
	}

	/**
	 * 获取Windows格式的路径
	 * 
	 * @return 路径
	 */
	public String GetPath(String path) {
		return GetWindowsPath(path);
	}

	/**
	 * 创建文件所在的上级目录
	 * 
	 * @return 是否创建了目录
	 */
	public Boolean BuildPath(String path) {
		File file = new File(path);
		// Resolving to an absolute path first gives a bare name like "a.html" a parent. mkdirs
		// returns false when the directory already exists.
		return file.getAbsoluteFile().getParentFile().mkdirs();
	}

}
