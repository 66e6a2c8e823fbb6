/*
 * Writes a client-side pager: HTML links plus a jQuery script that tracks the current page in the
 * browser and hands loading to a page-defined JavaScript function. doStartTag gets a PageObj
 * either from the pageObjValue expression or by loading request parameters with a row count from
 * numValue. It copies the PageObj totals into script variables and writes the block through the
 * JspWriter. ChangePageState calls the function named by methodName, then ChangePageStateOnly,
 * which sets link visibility, labels and hrefs.
 */
package baselib.taglib.page;

import com.opensymphony.webwork.ServletActionContext;

import java.util.UUID;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class AjaxUserPageTag extends PageTag 
{
	protected String preName="";
	protected String methodName="";
	
	public String getPreName() 
	{
		return preName;
	}


	public void setPreName(String preName) {
		this.preName = preName;
	}


	public String getMethodName() 
	{
		return methodName;
	}

	public void setMethodName(String methodName) 
	{
		this.methodName = methodName;
	}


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
    	// With neither expression set the tag returns 0, which is SKIP_BODY, and writes nothing.
    	if(numValue==null)
    	{
    	    return 0;
    	}
    	// The numValue expression must evaluate to a non-null Integer, or the cast and unboxing
    	// throw.
    	int num=(Integer)GetValue(numValue);
        page.LoadParams(ServletActionContext.getRequest(),num);
      }
      // Only null values are replaced; the empty-string defaults pass through unchanged.
      if(methodName==null)methodName="ChangePage";
      if(preName==null)preName=UUID.randomUUID().toString();
      StringBuffer sb=new StringBuffer("");
      sb.append("<!-- Ajax用户版分页代码 begin -->");
      sb.append("<!-- Script begin -->");
      sb.append("<script>\r\n");
      sb.append(String.format(" var __totalPage=%d;\r\n",page.AllPageNum()));
      sb.append(String.format(" var __totalRows=%d;\r\n",page.getRowsNum()));
      sb.append(String.format(" var __pageSize=%d;\r\n",page.getPageSize()));
      sb.append(String.format(" var __pageIndex=%d;\r\n",page.getPageIndex()));
      // The pager starts on document ready by calling ChangePageState(1), so the callback named by
      // methodName also runs once on load for page 1.
      sb.append("\r\n$(document).ready(function(){ChangePageState(1);});");
      sb.append("\r\n function ChangePageStateOnly(index) ");
      sb.append("\r\n {");
      // With __totalPage 5: index 3 shows all four links; 5 or 7 hides last and next and clamps to
      // 5; 1 or 0 hides first and prev and sets 1. A total of 1 or less hides all links.
      sb.append("\r\n\t  if((index<__totalPage) &&(index>1))");
      sb.append("\r\n{");
      sb.append("\r\n\t\t$('.first').show();");
      sb.append("\r\n\t$('.prev').show();");
      sb.append("\r\n\t$('.last').show();");
      sb.append("\r\n\t$('.next').show();");
      sb.append("\r\n\t}");
      sb.append("\r\nelse ");
      sb.append("\r\n\t{");
      sb.append("\r\n\t\t\tif(__totalPage<=1 )");
      sb.append("\r\n\t{");
      sb.append("\r\n\t\t\t$('.first').hide();");
      sb.append("\r\n\t\t\t\t\t$('.prev').hide();");
      sb.append("\r\n\t\t\t\t\t$('.last').hide();");
      sb.append("\r\n\t\t\t\t$('.next').hide(); ");
      sb.append("\r\n\t\t\t\t\t index=1;");
      sb.append("\r\n\t}");      
      sb.append("\r\n\telse if(index>=__totalPage)\t\t");
      sb.append("\r\n{  ");
      sb.append("\r\n \t \t\t$('.first').show();");
      sb.append("\r\n \t\t\t\t$('.prev').show();");
      sb.append("\r\n \t\t\t\t$('.last').hide();");
      sb.append("\r\n \t\t\t\t$('.next').hide(); ");
      sb.append("\r\n \t\t\t index=__totalPage;");
      sb.append("\r\n \t}");
      sb.append("\r\n\t\t\t\t\t \t\telse if(index<=1)");
      sb.append("\r\n\t\t\t\t\t \t\t{");
      sb.append("\r\n\t\t\t\t\t \t\t\t\t\t$('.first').hide();");
      sb.append("\r\n \t\t\t\t$('.prev').hide();");
      sb.append("\r\n \t\t\t\t$('.last').show();");
      sb.append("\r\n \t\t\t\t$('.next').show(); ");
      sb.append("\r\n \t\t\t\t\t index=1;");
      sb.append("\r\n\t\t\t\t\t \t\t}");
      // Only an index that fails every comparison, such as the NaN from an empty jump box, reaches
      // this branch, which hides all four links and resets to page 1.
      sb.append("\r\n\t\t\t\t\t \t\telse");
      sb.append("\r\n\t\t\t\t\t \t\t{");
      sb.append("\r\n\t\t\t\t\t \t\t\t\t\t$('.first').hide();");
      sb.append("\r\n \t\t\t\t$('.prev').hide();");
      sb.append("\r\n \t\t\t\t$('.last').hide();");
      sb.append("\r\n \t\t\t\t$('.next').hide(); ");
      sb.append("\r\n \t\t\t\t index=1;");
      sb.append("\r\n\t\t\t\t\t \t\t}");
      sb.append("\r\n\t\t\t\t\t}");
      sb.append("\r\n\t\t\t\t\t$('.now').text(index); ");
      sb.append("\r\n\t\t\t\t\t$('.page').val(index);\t");
      sb.append("\r\n\t\t");
      // The prev and next hrefs use the clamped index, so on page 1 prev would target 0, but that
      // link is hidden there.
      sb.append("\r\n\t\t\t\t\t$('.prev').attr('href','javascript: ChangePageState('+(index-1)+');');");
      sb.append("\r\n\t\t\t\t\t$('.next').attr('href','javascript: ChangePageState('+(index+1)+');'); ");
      sb.append("\r\n\t");
      sb.append("\r\n\t\t\t\t\t$('.first').attr('href','javascript: ChangePageState(1);');");
      sb.append("\r\n\t\t\t\t\t$('.last').attr('href','javascript: ChangePageState('+(__totalPage)+');'); ");
      sb.append("\r\n\t\t\t\t");
      sb.append("\r\n\t\t\t\t\t$('.total').text(__totalRows);");
      sb.append("\r\n\t\t\t\t\t$('#totalPageLabel').text(__totalPage);");
      sb.append("\r\n }");
      sb.append("\r\n  ");
      // The script relies on fixed class names, ids and global function names, so a second copy of
      // the tag on one page redefines these functions, and its selectors also match the first
      // copy's links.
      sb.append("\r\n function ChangePageState(index) ");
      sb.append("\r\n {  ");
      sb.append(String.format( "\r\n %s(index);",methodName));
      sb.append("\r\n ChangePageStateOnly(index);");
      sb.append("\r\n}\r\n");
      sb.append("</script>\r\n");
      sb.append("<!-- Script end -->");
      sb.append("<a href='#' class='first'>[首页]</a> \r\n");
      sb.append("<a href='#' class='prev'>[上一页]</a> \r\n");
      sb.append("<a href='#' class='next'>[下一页]</a>  \r\n");
      sb.append("<a href='#' class='last'>[尾页]</a>  \r\n");
      sb.append("页次：<span id='currentPageLable' class='now num'>0</span>/<span id='totalPageLabel' class='num'>0</span>  \r\n");
      sb.append("共<span id='totalRowsLable' class='total num'>0</span>条记录  跳转到 \r\n");
      sb.append(" <input id='jumpPageNumInput' type='text' class='page' /> \r\n");
      // Passes the jump box value, as a number, to ChangePageState.
      sb.append(" <input type='button' value='跳转' onclick='javascript:ChangePageState(parseInt($(\".page\").val(),10));' class='btn' /> \r\n");
      
      sb.append("<!-- Ajax用户版分页代码  end-->");
      if(sb!=null)
		 try 
		 {
			 JspWriter out=this.pageContext.getOut();
			 out.print(sb);
		} 
		 catch (Exception e) 
		{
			// Any write failure is wrapped in a JspException; on success the rest of the page is
			// evaluated.
			throw new JspException(e);
		}
	  return EVAL_PAGE;
    }
}
