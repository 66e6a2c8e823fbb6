/*
 * Renders the same paging bar as UserPageTag for the WAP site, using nested div elements instead
 * of a list. The PageObj comes from pageObjValue, or is built from the numValue row count and the
 * current WebWork request; with neither set, it writes nothing and skips the body. Links appear
 * for the first page, previous window, each number in the window, next window and last page, each
 * only when PageObj says it applies.
 */
package baselib.taglib.page;

import com.opensymphony.webwork.ServletActionContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class WapPageTag extends PageTag {
    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        PageObj page = new PageObj();
        if (pageObjValue != null) {
            // Taken as is; only a newly built object is loaded from the request.
            page = (PageObj) GetValue(pageObjValue);
        } else {
            if (numValue != null) {
                int num = (Integer) GetValue(numValue);
                page.LoadParams(ServletActionContext.getRequest(), num);
            } else {
                return SKIP_BODY;
            }
        }

        StringBuffer sb = new StringBuffer("");
        sb.append("<!-- Wap版分页代码 begin -->");
        sb.append("<div>");
        sb.append("<div>");
        sb.append("共<strong>");
        sb.append(page.AllPageNum());
        sb.append("页</strong>");
        sb.append("</div>");

        // 首页按钮
        if (page.HasLastPage()) {
            sb.append("<div>");
            sb.append("<a href='" + page.BuildQueryStr(1) + "'  ");
            sb.append("display:block");
            sb.append(">首页</a>");
            sb.append("</div>");

        }

        // 上一个翻页按钮
        if (page.HasLastGroupPage()) {
            sb.append("<div>");
            sb.append("<a href='"
                    + page.BuildQueryStr(page.GetLastGroupPageIndex())
                    + "' class='prevPage'>");
            sb.append("前" + page.showControlNum + "页</a>");
            sb.append("</div>");
        }

        // 页码数字按钮
        for (int i = page.MinPages(); i <= page.MaxPages(); i++) {
            if (i == page.getPageIndex()) {
                // The current page is a bare div with no link or class, unlike the list version.
                sb.append("<div>" + i + "</div>");
            } else {
                sb.append("<div><a href='" + page.BuildQueryStr(i) + "'>" + i
                        + "</a></div>");
            }
        }

        // 下一个翻页按钮
        if (page.HasNextGroupPage()) {
            sb.append("<div>");
            sb.append("<a href='"
                    + page.BuildQueryStr(page.GetNextGroupPageIndex()) + "'>");
            sb.append("后" + page.showControlNum + "页</a>");
            sb.append("</div>");
        }

        // 尾页按钮
        if (page.HasNextPage()) {
            sb.append("<div>");
            sb.append("<a href='" + page.BuildQueryStr(page.AllPageNum())
                    + "'");
            sb.append(">末页</a>");
            sb.append("</div>");
        }
        sb.append("<div class='divC'></div>");
        sb.append(" </div>");
        sb.append("<!-- Wap版分页代码  end-->");
        if (sb != null) {
            try {
                JspWriter out = pageContext.getOut();
                out.print(sb);
            } catch (Exception ex) {
                throw new JspException(ex);
            }
        }

        // EVAL_PAGE lets the rest of the JSP render after the bar.
        return EVAL_PAGE;
    }
}
