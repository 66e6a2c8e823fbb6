/*
 * Appends page timing to the response: the TimerFilter.Timer in the request attribute
 * DEFAULT_TIMER_STRING.timer is stopped, and its elapsed time is written with CacheListen memory
 * info. With no timer the tag writes nothing.
 */
package baselib.taglib.execute;

import baselib.cache.CacheListen;
import baselib.filters.TimerFilter;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ExecuteTimeTag extends TagSupport 
{
	private Boolean isSourceCode;
	
	public int doStartTag() throws JspException 
	{
		TimerFilter.Timer timer=(TimerFilter.Timer)((HttpServletRequest)this.pageContext.getRequest()).getAttribute("DEFAULT_TIMER_STRING.timer");
		if(timer!=null)
		{
	       timer.stop();
	       try 
	       {
	    	   // Wrapping the output in an HTML comment keeps it in the page source but off the
	    	   // rendered page.
	    	   pageContext.getOut().println("<!-- ");
	    	   pageContext.getOut().println("页面执行时间:"+ timer.getTime()+"ms." );
	    	   pageContext.getOut().println(CacheListen.GetMemInfo());
	    	   pageContext.getOut().println("-->");
		   } 
	       catch (IOException e) 
		    {
		    	e.printStackTrace();
		   }
		}
		return TagSupport.SKIP_BODY;
	}
	
	public void setIsSourceCode(Boolean isSourceCode)
	{
		this.isSourceCode=isSourceCode;
	}
}
