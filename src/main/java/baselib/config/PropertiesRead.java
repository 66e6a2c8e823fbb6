/*
 * Reads one key from a properties file on disk. It returns null if the key is absent and an empty
 * string if opening or loading fails. The stream is closed in finally either way.
 */
package baselib.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesRead {
	public static String readValue(String fileName, String key) {
		File file = new File(fileName);
		Properties props = new Properties();
		InputStream in = null;
		String value = "";
		try {
			in = new FileInputStream(file);
			props.load(in);
			value = props.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
}
