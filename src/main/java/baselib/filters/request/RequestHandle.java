/*
 * Turns an incoming request into a wrapper whose parameters have been filtered. Handle picks
 * MultipartRequest for multipart POSTs and SimpleRequest for everything else. Both wrappers build
 * a name-to-String[] map: the multipart path merges container parameters with upload form fields
 * via getParamArrObj. Both then pass each value through HandleTxt and HandleCode, which strip
 * scripts with HtmlReg and remove matches of the configured pattern. One static upload parser is
 * shared by every call.
 */
package baselib.filters.request;

import baselib.tools.strings.reg.HtmlReg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <p>
 * 处理文本过滤
 * </p>
 */

public class RequestHandle
{

	/**
	 * Created once in the static initializer and used by all requests that go through
	 * ParseRequestDataByUpload.
	 */
	static FileItemFactory factory = new DiskFileItemFactory(); // 创建工厂实例

	static ServletFileUpload upload = new ServletFileUpload(factory);

	/**
	 * Returns a new array holding the existing values for key plus value, without changing params;
	 * for example, an existing {"1"} plus "2" gives {"1","2"}, and a missing key gives {value}.
	 */
	public static String[] getParamArrObj(Map params, String key, String value)
	{
		String[] result = new String[0];
		if (!params.containsKey(key))
		{
			result = new String[] { value };
		}
		else
		{
			try
			{
				String[] oldValues = (String[]) params.get(key);
				String[] newValues = new String[oldValues.length + 1];
				if (oldValues.length > 0)
				{
					System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
					newValues[oldValues.length] = value;
				}
				result = newValues;
			}
			catch (Exception err)
			{
				System.out.println(err.getMessage());
			}
		}
		return result;
	}

	/**
	 * Builds a new map with the same keys, but each String array is overwritten in place, so the
	 * input map and the result share the same filtered arrays.
	 */
	public static Map HandleTxt(Map requestParams, Pattern pattern)
	{
		Map tmp = new HashMap();
		Set keys = requestParams.keySet();
		for (Object o : keys)
		{
			// 过滤提交数据
			String[] objValue = (String[]) requestParams.get(o);
			// A failure inside the loop is printed, and the key is still copied with whatever
			// values were already filtered.
			try
			{
				for (int i = 0; i < objValue.length; i++)
				{
					objValue[i] = HandleCode(objValue[i].toString(), pattern);
				}
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
			}
			tmp.put((String) o, objValue);
		}
		return tmp;
	}

	/**
	 * Starts from the container's own parameters, then adds each non-file form field decoded with
	 * encoding; for example, ?a=1 in the URL plus body field a=2 yields a → {"1","2"}; uploaded
	 * file items are skipped.
	 */
	public static Map ParseRequestDataByUpload(HttpServletRequest request, String encoding) throws FileUploadException, UnsupportedEncodingException
	{

		Map params = new HashMap();
		params.putAll(request.getParameterMap());
		// Reads the request body, so it must run before anything else consumes the input stream.
		List fileItemList = upload.parseRequest(request);
		if (fileItemList != null)
		{
			Iterator itr = fileItemList.iterator();
			while (itr.hasNext())
			{
				FileItem fileItem = (FileItem) itr.next();
				if (fileItem.isFormField())
				{
					String fieldName = fileItem.getFieldName();
					String fieldValue = fileItem.getString(encoding);
					String[] newValueObj = getParamArrObj(params, fieldName, fieldValue);
					params.put(fieldName, newValueObj);
				}
			}
			return params;
		}
		return params;
	}

	/**
	 * Takes the Content-Type from the header or from getContentType, using whichever one is
	 * present, and the longer one when both are (ties go to getContentType); for example,
	 * "Multipart/Form-Data; boundary=x" counts as multipart.
	 */
	private static Boolean isMultiPartRequest(HttpServletRequest request)
	{
		String s = null;
		String header = request.getHeader("Content-Type");
		String contentType = request.getContentType();
		if (header == null && contentType != null)
		{
			s = contentType;
		}
		else if (contentType == null && header != null)
		{
			s = header;
		}
		else if (header != null && contentType != null)
		{
			if (header.length() <= contentType.length())
			{
				s = contentType;
			}
			else
			{
				s = header;
			}
		}
		return s != null && s.toLowerCase().startsWith("multipart/form-data") ? true : false;
	}

	public static HttpServletRequest Handle(ServletRequest _request, Pattern pattern, String encoding) throws ServletException, IOException, FileUploadException
	{
		// A null encoding falls back to UTF-8 before either wrapper is built.
		if (encoding == null)
		{
			encoding = "UTF-8";
		}
		HttpServletRequest request = (HttpServletRequest) _request;
		// Only POSTs that are also multipart are parsed as uploads; a multipart GET goes to
		// SimpleRequest.
		if (isMultiPartRequest(request) && request.getMethod().toLowerCase().equalsIgnoreCase("post"))
		{
			request = new MultipartRequest(request, pattern, encoding);
		}
		else
		{
			request = new SimpleRequest(request, pattern, encoding);
		}
		return request;
	}

	/**
	 * First passes the text through HtmlReg.HandleScript, then deletes every match of pattern;
	 * with a case-insensitive pattern "select", "Select x" becomes " x"; a null pattern skips the
	 * second step.
	 */
	public static String HandleCode(String code, Pattern pattern)
	{
		String s = HtmlReg.HandleScript(code);
		if (pattern != null)
		{
			Matcher m = pattern.matcher(s);
			if (m.find())
			{
				// replaceAll resets the matcher, so matches before the one find located are
				// removed too.
				s = m.replaceAll("");
			}
		}
		return s;
	}

};
