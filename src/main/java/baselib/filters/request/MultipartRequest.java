/*
 * Wraps a multipart POST so that form fields sent in the upload body can be read through the
 * normal parameter getters. The three-argument constructor parses the body with
 * RequestHandle.ParseRequestDataByUpload and then filters every value with
 * RequestHandle.HandleTxt. The one-argument constructor parses with ISO8859-1 and applies no
 * filtering. After construction, every getter reads the parameters map instead of the wrapped
 * request.
 */
package baselib.filters.request;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileUploadException;

/**
 * <p>
 * 用于处理Request的包装类<br>
 * 功能：<br>
 * 解决上传文件时getPatameter为空（上传表单）<br>
 * </p>
 */
public class MultipartRequest extends HttpServletRequestWrapper
{

	/**
	 * Maps each parameter name to a String array; getParameter casts each value to String[], so
	 * values stored through setParameter must be String arrays.
	 */
	protected Map parameters;

	Pattern pattern;

	String encoding;

	public Pattern getPattern()
	{
		return pattern;
	}

	public void setPattern(Pattern pattern)
	{
		this.pattern = pattern;
	}

	public MultipartRequest(HttpServletRequest request, Pattern pattern, String encoding) throws IOException, FileUploadException
	{
		super(request);
		this.pattern = pattern;
		this.encoding = encoding;
		// Parsing must come before filtering; HandleTxt returns a new map that replaces the parsed
		// one.
		parameters = RequestHandle.ParseRequestDataByUpload(request, encoding);
		parameters = RequestHandle.HandleTxt(parameters, pattern);
	}

	public MultipartRequest(HttpServletRequest request) throws IOException, FileUploadException
	{
		super(request);
		// Leaves pattern and encoding null, so no text filtering is applied to these values.
		parameters = RequestHandle.ParseRequestDataByUpload(request, "ISO8859-1");
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String value)
	{
		// Only updates the field; the already parsed parameters are not decoded again.
		encoding = value;
	}

	public void setParameter(String name, Object value)
	{
		parameters.put(name, value);

	}

	public String getParameter(String name)
	{

		String[] values = (String[]) parameters.get(name);
		// Returns the first value, or null when the name is absent or its array is empty.
		return (values == null || values.length == 0) ? null : values[0].toString();
	}

	public String[] getParameterValues(String name)
	{

		Object[] values = (Object[]) parameters.get(name);
		return (String[]) values;
	}

	public Enumeration getParameterNames()
	{

		Vector list = new Vector();
		Collection multipartParams = parameters.keySet();
		Iterator iterator = multipartParams.iterator();
		while (iterator.hasNext())
		{
			list.add(iterator.next());
		}
		// Enumerates a copy of the key set, so later setParameter calls do not change an
		// enumeration already returned.
		return (Enumeration) Collections.enumeration(list);
	}

	public Map getParameterMap()
	{
		// Returns the live map, so callers that modify it change what the getters return.
		return parameters;
	}
}
