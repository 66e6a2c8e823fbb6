/*
 * Wraps a request that is not a multipart POST and serves its parameters from a separate map. The
 * three-argument constructor runs the container's parameters through RequestHandle.HandleTxt, so
 * every value has scripts and pattern matches removed. The one-argument constructor uses the
 * container's map as it is. Every getter, and setParameter, then works on that map instead of the
 * wrapped request.
 */
package baselib.filters.request;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * <p>
 * 用于处理Request的包装类<br>
 * 功能：<br>
 * 处理html 标签<br>
 * </p>
 */
public class SimpleRequest extends HttpServletRequestWrapper
{

	Pattern pattern;

	/**
	 * Maps each parameter name to a String array; getParameter casts each value to String[], so
	 * values added with setParameter must be String arrays.
	 */
	protected Map parameters;

	String encoding;

	public Pattern getPattern()
	{
		return pattern;
	}

	public void setPattern(Pattern pattern)
	{
		this.pattern = pattern;
	}

	public SimpleRequest(HttpServletRequest request, Pattern pattern, String encoding)
	{
		super(request);
		this.setPattern(pattern);
		this.encoding = encoding;
		parameters = new HashMap();
		// HandleTxt rewrites the container's value arrays in place and returns a new map that
		// holds those same arrays.
		parameters = RequestHandle.HandleTxt(request.getParameterMap(), pattern);
	}

	public SimpleRequest(HttpServletRequest request)
	{
		super(request);
		// Keeps the container's map itself, with no filtering applied.
		parameters = request.getParameterMap();
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String value)
	{
		encoding = value;
	}

	public void setParameter(String name, Object value)
	{
		parameters.put(name, value);

	}

	public String getParameter(String name)
	{

		String[] values = (String[]) parameters.get(name);
		// Returns the first value, or null when the name is absent or maps to an empty array.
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
		// Enumerates a copy of the current keys.
		return (Enumeration) Collections.enumeration(list);
	}

	public Map getParameterMap()
	{
		// Returns the map itself, so changes made through it are visible to the other getters.
		return parameters;
	}

}
