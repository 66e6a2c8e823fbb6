/*
 * Renders the normal site's paging bar as an HTML list written to the JSP output. doStartTag takes
 * a ready PageObj from the pageObjValue expression, or builds one from the numValue row count and
 * the current WebWork request; with neither set it writes nothing and skips the body. The bar
 * shows the total page count, then links for the first page, previous window, numbered window,
 * next window and last page, each only when PageObj reports it applies.
 */
package baselib.taglib.page;

import com.opensymphony.webwork.ServletActionContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class UserPageTag extends PageTag {
    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        PageObj page = new PageObj();
        if (pageObjValue != null) {
            // An object from the value stack is used as found; LoadParams is not called on it, so
            // its own state decides the links.
            page = (PageObj) GetValue(pageObjValue);
        } else {
            if (numValue != null) {
                // The expression must yield an Integer row count; LoadParams then reads pageIndex
                // and pageSize from the request.
                int num = (Integer) GetValue(numValue);
                page.LoadParams(ServletActionContext.getRequest(), num);
            } else {
                return SKIP_BODY;
            }
        }

        StringBuffer sb = new StringBuffer("");
        sb.append("<!-- 用户版分页代码 begin -->");
        sb.append("<ul class='pageControl_2'>");
        sb.append("<li>");
        sb.append("共<strong>");
        sb.append(page.AllPageNum());
        sb.append("页&nbsp;&nbsp;</strong>");
        sb.append("</li>");

        // 首页按钮
        if (page.HasLastPage()) {
            sb.append("<li>");
            sb.append("<a href='" + page.BuildQueryStr(1)
                    + "' class='homePage' ");
            sb.append("display:block");
            sb.append(">首页</a>");
            sb.append("</li>");

        }

        // 上一个翻页按钮
        if (page.HasLastGroupPage()) {
            sb.append("<li>");
            sb.append("<a href='"
                    + page.BuildQueryStr(page.GetLastGroupPageIndex())
                    + "' class='prevPage'>");
            sb.append("前" + page.showControlNum + "页</a>");
            sb.append("</li>");
        }

        // 页码数字按钮
        for (int i = page.MinPages(); i <= page.MaxPages(); i++) {
            // The current page is plain text in a currentPage item; every other number links to
            // its page with the other request parameters kept.
            if (i == page.getPageIndex()) {
                sb.append("<li class='currentPage'>" + i + "</li>");
            } else {
                sb.append("<li><a href='" + page.BuildQueryStr(i) + "'>" + i
                        + "</a></li>");
            }
        }

        // 下一个翻页按钮
        if (page.HasNextGroupPage()) {
            sb.append("<li>");
            sb.append("<a href='"
                    + page.BuildQueryStr(page.GetNextGroupPageIndex())
                    + "' class='nextPage'>");
            sb.append("后" + page.showControlNum + "页</a>");
            sb.append("</li>");
        }

        // 尾页按钮
        if (page.HasNextPage()) {
            sb.append("<li>");
            sb.append("<a href='" + page.BuildQueryStr(page.AllPageNum())
                    + "' class='lastPage' ");
            sb.append(">末页</a>");
            sb.append("</li>");
        }
        sb.append("<div class='divC'></div>");
        sb.append(" </ul>");
        sb.append("<!-- 用户版分页代码  end-->");

        if (sb != null) {
            try {
                JspWriter out = pageContext.getOut();
                out.print(sb);
            } catch (Exception ex) {
                throw new JspException(ex);
            }
        }

        return EVAL_PAGE;
    }
}
