/*
 * Cleans request parameters before the action runs. setScriptFilter must be called before init,
 * because init compiles the filter into a case-insensitive, multiline pattern. For each parameter
 * that is not a File[] upload, intercept passes the first value through HtmlReg.HandleScript and
 * then removes every match of that pattern. The cleaned map replaces the context's parameters, and
 * the action is then invoked.
 */
package baselib.interceptors;

import baselib.tools.strings.reg.HtmlReg;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionInvocation;
import com.opensymphony.xwork.interceptor.Interceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class RequestHandleInterceptor  implements Interceptor
{
	String ScriptFilter;
	Pattern pattern;
	public String getScriptFilter() {
		return ScriptFilter;
	}
	public void setScriptFilter(String scriptFilter) {
		ScriptFilter = scriptFilter;
	}
	public void destroy() {
		
	}

	public void init() {
		try{
			// If the expression is null or fails to compile, the exception is only printed and
			// pattern keeps its previous value.
			pattern = Pattern.compile(ScriptFilter,
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			System.out.println(ScriptFilter + " pattern 正在初始化.........");
		}catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public String intercept(ActionInvocation invocator) throws Exception {
		Map params = invocator.getInvocationContext().getParameters();
		HttpServletRequest request = ServletActionContext.getRequest();
		request.getParameterMap();
		
		Set keys = params.keySet();
		Map newParams = new HashMap();
		for (Object ks : keys) {
			Object value = params.get(ks);
			// File uploads are recognised by their array class name and passed through as they
			// are.
			if(!params.get((String)ks).getClass().toString().equals("class [Ljava.io.File;")){
				// The result is stored as a single String in place of the array, so only the first
				// value under each key is kept.
				String valueStr = ((String[]) params.get((String) ks))[0];
				if(valueStr!=null){
					System.out.println("key:"+(String)ks);
					// strip script content and anything the configured filter matches
					valueStr = HtmlReg.HandleScript(valueStr);
					Matcher matcher = pattern.matcher(valueStr);
					if (matcher.find()) {
						valueStr = matcher.replaceAll("");
					}
					value = valueStr;
				}
			}
			newParams.put((String) ks,value);
		}
		invocator.getInvocationContext().setParameters(newParams);
	
		return invocator.invoke();
	}

}
