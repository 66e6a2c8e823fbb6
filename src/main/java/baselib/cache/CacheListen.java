/*
 * Builds one string with the JVM's maximum, total and free memory, each in kilobytes (integer
 * division by 1024), with labels and a separator.
 */
package baselib.cache;

public class CacheListen {
	public static String GetMemInfo() {
		String s = "最大的内存为：" + Runtime.getRuntime().maxMemory() / 1024;
		s = s + "总的内存为：" + Runtime.getRuntime().totalMemory() / 1024;
		s = s + "==================================";
		long currMemory = Runtime.getRuntime().freeMemory();
		return s + "目前可用的内存为：" + currMemory / 1024;
	}
}
