/*
 * Prefixes the file name with the class-path root's file path and hands the lookup to
 * PropertiesRead.
 */
package baselib.config;

/**
 * 读取属性文件中的值，文件路径相对于类路径根目录
 */
public class LoadProperties {
	public static String readValue(String fileName, String key) {
		return PropertiesRead.readValue(LoadProperties.class.getResource("/").getPath() + fileName, key);
	}
}
