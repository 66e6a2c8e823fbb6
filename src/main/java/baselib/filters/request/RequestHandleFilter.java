/*
 * Servlet filter that reads a regular expression and a character encoding from its init
 * parameters. It hands every request to RequestHandle.Handle and passes the filtered wrapper down
 * the chain in place of the original. The pattern and encoding are set once in init and shared by
 * all requests.
 */
package baselib.filters.request;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.fileupload.FileUploadException;

public class RequestHandleFilter implements Filter
{

	String encoding;

	
	Pattern pattern;

	public void init(FilterConfig config) throws ServletException
	{
		System.out.println("--------RequestHandleFilter Start------------------------");
		String filterStr = config.getInitParameter("FilterPattern"); // 过滤正则
		encoding = config.getInitParameter("encoding"); // 编码
		// Without an encoding init parameter, parameters are decoded as utf-8.
		if (encoding == null)
		{
			encoding = "utf-8";
		}
		// If FilterPattern is absent or invalid, compile throws, the error is printed and pattern
		// stays null, so HandleCode then only applies HtmlReg.HandleScript.
		try
		{
			// The two flags are distinct bits, so adding them gives the same value as OR-ing them.
			pattern = Pattern.compile(filterStr, Pattern.CASE_INSENSITIVE + Pattern.MULTILINE);
			System.out.println(filterStr + " pattern 正在初始化.........");
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		System.out.println("--------RequestHandleFilter ConfigOk------------------------");
	}


	public void destroy()
	{
		System.out.println("--------RequestHandleFilter Unload------------------------");

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		Object o = request;
		try
		{
			o = RequestHandle.Handle(request, pattern, encoding);
		}
		catch (FileUploadException e)
		{
			// Upload parsing errors are rethrown as ServletException, because doFilter may only
			// throw IOException or ServletException.
			throw new ServletException(e);
		}
		chain.doFilter((ServletRequest) o, response);
	}

}
