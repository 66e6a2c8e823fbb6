/*
 * Writes a server-side pager as an HTML list: a Go button with a page-number box, then last, next,
 * previous and first links, then a page count. The PageObj comes from the pageObjValue expression
 * or from request parameters plus a row count, as in AjaxUserPageTag. Each link is a full URL from
 * PageObj, escaped before it goes into a single-quoted attribute.
 */
package baselib.taglib.page;

import com.opensymphony.webwork.ServletActionContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public  class ManagePageTag extends PageTag
{
	
	
	@Override
    public int doStartTag() throws JspException 
    { 
	  PageObj page=new PageObj();
      if(pageObjValue!=null)
      {
    	  page=(PageObj)GetValue(pageObjValue);		
      }
      else
      {
    	if(numValue==null)
    	{
    	    // Returns 0 (SKIP_BODY) without output when neither expression is set.
    	    return 0;
    	}
    	int num=(Integer)GetValue(numValue);
        page.LoadParams(ServletActionContext.getRequest(),num);
      }
      
      // The nanoTime suffix gives the jump box a distinct id on each render, and the Go button
      // reads the box by that same id.
      Long id = System.nanoTime();
      StringBuffer sb=new StringBuffer("");
      //<!-- 管理版分页代码  begin -->
      sb.append("<!-- 管理版分页代码  begin -->");
      sb.append("<ul class='pageControl'>");
      
      sb.append("<li>");
      // The button appends ?pageIndex=, or &pageIndex= when the stored URL already holds '?' past
      // its first character, then navigates there.
      sb.append("<input type='button' value='Go' class='bunW37' onClick=\"javascript:var pageIndexStr= '?pageIndex=';var jumpUrl=\tdocument.getElementById('jumpUrlTxt').value;if(jumpUrl.indexOf('?')>0)pageIndexStr= '&pageIndex=';location.href=jumpUrl+  pageIndexStr+document.getElementById('inputJumpTxt"+ id +"').value;\" />");
      sb.append("<input type='hidden' id='jumpUrlTxt' ");
      sb.append("value='" + escapeAttribute(page.BuildJumpQueryStr())+"'/>");
      sb.append("</li>");
      
      
      sb.append("<li>");
      sb.append("跳转：");
      sb.append("<input id='inputJumpTxt" + id + "' type='text' class='inputW40' ");
      sb.append("value='" + page.getPageIndex()+"' ");
      // Non-digits are stripped as the user types or pastes, and values above 1073741824 reset to
      // 1.
      sb.append("onkeyup='this.value=this.value.replace(/\\D/g,\"\");if(this.value>1073741824){this.value=1}'");
      sb.append("onafterpaste='this.value=this.value.replace(/\\D/g,\"\");if(this.value>1073741824){this.value=1}' />");
      sb.append("页");
      sb.append("</li>");
      
      // Last and next appear only when HasNextPage is true; on page 3 of 5 they link to
      // BuildQueryStr(5) and BuildQueryStr(4).
      if (page.HasNextPage())
      {
    	  sb.append("<li>");
    	  sb.append("<a\thref='" + escapeAttribute(page.BuildQueryStr(page.AllPageNum()))+"'>");
          sb.append("末页</a>");
          sb.append("</li>");
      }
      if (page.HasNextPage())
      {
    	  sb.append("<li>");
    	  sb.append("<a\thref='" + escapeAttribute(page.BuildQueryStr(page.getPageIndex() + 1))+"'>");
          sb.append("后页</a>");
          sb.append("</li>");
      }
      // Previous and first depend on HasLastPage; on page 3 they link to BuildQueryStr(2) and
      // BuildQueryStr(1).
      if (page.HasLastPage())
      {
    	  sb.append("<li>");
    	  sb.append("<a\thref='" + escapeAttribute(page.BuildQueryStr(page.getPageIndex() - 1))+"'>");
          sb.append("前页</a>");
          sb.append("</li>");
      }
      if (page.HasLastPage())
      {
    	  sb.append("<li>");
    	  sb.append("<a\thref='" + escapeAttribute(page.BuildQueryStr(1))+"'>");
          sb.append("首页</a>");
          sb.append("</li>");
      }
      
      sb.append("<li class='pageInfo'>");
      sb.append("第" + page.getPageIndex()+"页/共" + page.AllPageNum()+"页");
      sb.append("</li>");
       
      sb.append("</ul>");
      
      //<!-- 管理版分页代码  end-->  
      sb.append( " ");
      sb.append("<!-- 管理版分页代码  end-->");
      if(sb!=null)
		 try 
		 {
			 JspWriter out=this.pageContext.getOut();
			 out.print(sb);
		} 
		 catch (Exception e) 
		{
			throw new JspException(e);
		}
	  return EVAL_PAGE;
    }

	/**
	 * Escapes one character at a time, so an existing "&amp;" becomes "&amp;amp;" rather than
	 * being left alone. Example: a'b becomes a&#39;b.
	 */
	private static String escapeAttribute(Object value)
	{
		// String.valueOf turns null into the text "null" instead of throwing.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
