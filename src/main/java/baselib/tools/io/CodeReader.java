/*
 * Downloads a URL's text in a given charset and saves it to a local file in the same charset.
 * ReadCode fetches and joins the lines, and WriteCode creates missing directories and writes the
 * file. Both Save methods chain the two and skip the write only when ReadCode returns null.
 * SaveJspFile also turns escaped tag markers back into live tags and prepends JSP directives.
 */
package baselib.tools.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class CodeReader {
	// URL访问超时毫秒数
	public static Integer ReadUrlTimeOutNum = 60000;

	// 保存Url文件到本地
	public void SaveUrlFile(String Url, String CodeFilePath, String pageCode) {
		String content = ReadCode(Url, pageCode);
		if (content != null) {
			WriteCode(CodeFilePath, content, pageCode);
		}
	}

	// 保存Jsp文件到本地
	public void SaveJspFile(String Url, String CodeFilePath, String pageCode) {
		String content = ReadCode(Url, pageCode);
		if (content != null) {

			// Turns escaped markers such as "<!ww" and "<!%" back into live ww, ut, jsp and
			// scriptlet tags.
			content = content.replace("<!ww", "<ww").replace("<!%", "<%").replace("%!>", "%>").replace("<!/ww", "</ww")
					.replace("<!jsp", "<jsp").replace("<!/jsp", "</jsp").replace("<!ut", "<ut").replace("<!/ut", "</ut");
			// Each directive is prepended, so the file finally starts with the page directive,
			// then the ww taglib, then the ut taglib.
			content = "<%@ taglib prefix=\"ut\" uri=\"usertag\" %>\r\n" + content;
			content = "<%@ taglib prefix=\"ww\" uri=\"/webwork\" %>\r\n" + content;
			content = "<%@ page language=\"java\" import=\"java.util.*\" pageEncoding=\"UTF-8\"%>\r\n" + content;

			WriteCode(CodeFilePath, content, pageCode);
		}
	}

	// 保存文本文件到本地
	protected void WriteCode(String codeFile, String Content, String pageCode) {
		try {
			File file = new File(codeFile);
			// Resolved against the working directory so a bare file name still has a parent.
			File path = file.getAbsoluteFile().getParentFile();
			if (!path.exists() && !path.isDirectory()) {
				boolean creadok = path.mkdirs();
				if (creadok) {
					System.out.println(path.getName() + " :创建成功 ");
				} else {
					System.out.println(path.getName() + " :目录创建失败 ");
				}
			}

			// Overwrites any existing file; an IOException here or while writing is only printed,
			// so callers cannot tell the save failed.
			FileOutputStream fos = new FileOutputStream(codeFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, pageCode);
			osw.write(Content);
			osw.flush();
			osw.close();
			fos.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	// 从URL读取文本内容
	public String ReadCode(String strUrl, String pageCode) {
		StringBuffer buffer = new StringBuffer();
		// These JVM-wide defaults are overwritten with ReadUrlTimeOutNum before connecting.
		System.setProperty("sun.net.client.defaultConnectTimeout", "5000");
		System.setProperty("sun.net.client.defaultReadTimeout", "5000");
		String result = null;
		try {
			URL newUrl = new URL(strUrl);
			HttpURLConnection hConnect = (HttpURLConnection) newUrl.openConnection();

			System.setProperty("sun.net.client.defaultConnectTimeout", ReadUrlTimeOutNum.toString());
			System.setProperty("sun.net.client.defaultReadTimeout", ReadUrlTimeOutNum.toString());
			hConnect.setConnectTimeout(ReadUrlTimeOutNum);

			hConnect.connect();
			// A non-200 status leaves the buffer empty, so the result is an empty string rather
			// than null and the Save methods still write a file; only an exception gives null.
			if (hConnect.getResponseCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(hConnect.getInputStream(), pageCode));
				String line;
				do {
					line = rd.readLine();
					if (line != null) {
						buffer.append(line + "\r\n");
					}
				} while (line != null);
				hConnect.disconnect();
			}
			hConnect.disconnect();
			result = buffer.toString().trim();
		} catch (Exception localException) {
			System.out.println(localException);
		}
		return result;
	}
}
