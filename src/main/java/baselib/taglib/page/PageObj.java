/*
 * Keeps the paging state of one list view (current page, page size and total rows) and derives
 * from it the row range to fetch, the total page count and a window of page numbers to show. It
 * also builds page links from the current request. LoadParams fills the state from request
 * parameters and the session, then clamps the page. The link builders rebuild the request's
 * parameters into a query string once per object, cache it in a field and in the session attribute
 * "QueryStr", and then set or strip the pageIndex pair. setRowsNum does not re-clamp, so the row
 * count must be set before the page index or the page size.
 */
package baselib.taglib.page;

import baselib.tools.encoding.WebEncoding;
import baselib.tools.log.LogInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class PageObj {
    /**
     * Charset used to URL-encode rebuilt parameter names and values, and passed to
     * WebEncoding.GetParamValue.
     */
    static String encoding = "utf-8";
    static String pageIndexStr = "pageIndex";
    static String pageSizeStr = "pageSize";
    static String rowsNumStr = "rowsNum";
    /**
     * Matches a pageIndex pair whose value is any run of minus signs followed by any digits, e.g.
     * "pageIndex=12" or "pageIndex=-3"; regStr1 adds the leading & so a mid-string pair is removed
     * together with its separator.
     */
    static String regStr = "pageIndex=([-]*[\\d]*)";
    static String regStr1 = "&pageIndex=([-]*[\\d]*)";
    static Pattern pattern = Pattern.compile(regStr, Pattern.CASE_INSENSITIVE);
    /**
     * Width of the page-number window and the step of the group jump links; 7 puts three numbers
     * on each side of the current page.
     */
    public int showControlNum = 7;
    //用户变量
    private int pageSize = 10;
    private int pageIndex = 1;
    private int rowsNum = 0;
    ;
    HttpServletRequest request = null;

    // 分页组件相关参数
    protected List<String> paramArr = new ArrayList<String>();
    /**
     * Filled on the first GetUri call and then reused, so it keeps the URI of the first request
     * seen.
     */
    private String currentUri = null;// 当前页的接口地址
    /**
     * Cached query string; GetQueryStrAndPostStr rebuilds it only while it is null or empty.
     */
    String queryStr = "";

    /**
     * 默认构造函数
     */
    public PageObj() {
    }

    ;

    /**
     * @param req
     */
    public PageObj(HttpServletRequest req) {
        request = req;
    }

    /**
     * 获取起始记录
     *
     * @return 起始记录
     */
    public int GetBeginRows() {
        // Zero-based offset of the page's first row: page 3 of size 10 gives 20. It is clamped to
        // 0 for page 0 and to rowsNum past the end.
        int rows = (getPageIndex() - 1) * pageSize;
        if (rows < 0) {
            rows = 0;
        }
        if (rows > rowsNum) {
            rows = rowsNum;
        }
        return rows;
    }

    /**
     * 获取结束记录
     *
     * @return 结束记录
     */
    public int GetEndRows() {
        // Exclusive end offset: page 3 of size 10 with 25 rows gives 30, clamped to 25.
        int rows = getPageIndex() * pageSize;
        if (rows < 0) {
            rows = 0;
        }
        if (rows > rowsNum) {
            rows = rowsNum;
        }
        return rows;
    }

    public List<Integer> GetNumList() {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = MinPages(); i <= MaxPages(); i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * 获取分页中最小页码
     *
     * @return 最小页码
     */
    public int MinPages() {
        // Starts half a window before the current page and is pulled back so a full window fits
        // before the last page: with 10 pages, window 7 and page 9, 9-3=6 exceeds 3 and becomes 4,
        // giving 4..10.
        int minPages = (int) (pageIndex - Math.floor(showControlNum / 2d));
        if (minPages > (AllPageNum() - showControlNum)) {
            minPages = (AllPageNum() - showControlNum + 1);
        }
        if (minPages < 1) {
            minPages = 1;
        }
        return minPages;
    }

    /**
     * 获取分页中最大页码
     *
     * @return 最大页码
     */
    public int MaxPages() {
        // Starts half a window after the current page, is raised to at least a full window, then
        // capped at the page count: page 2 gives 5, raised to 7. With 0 pages it becomes 0 and the
        // window is empty.
        int maxPages = (int) (pageIndex + Math.floor(showControlNum / 2d));
        if (maxPages < showControlNum) {
            maxPages = showControlNum;
        }
        if (maxPages > AllPageNum()) {
            maxPages = AllPageNum();
        }
        return maxPages;
    }

    /**
     * 获取总页数
     *
     * @return 总页数
     */
    public int AllPageNum() {
        // Ceiling division, e.g. 25 rows of 10 give 3 pages; a page size of 0 yields 0 pages
        // instead of dividing by zero.
        return (pageSize == 0 ? 0
                : (int) Math.ceil((double) rowsNum / (double) pageSize));

    }

    /**
     * 是否还有下一页
     *
     * @return 是否有下一页
     */
    public boolean HasNextPage() {
        return (pageIndex < AllPageNum());
    }

    /**
     * 是否还有上一页
     *
     * @return 是否有上一页
     */
    public boolean HasLastPage() {
        return (pageIndex > 1);
    }

    /**
     * 向后一批页面的页码
     *
     * @return 向后一批页面的页码
     */
    public int GetNextGroupPageIndex() {
        int index = pageIndex + showControlNum;
        if (index > AllPageNum()) {
            index = AllPageNum();
        }
        return index;
    }

    /**
     * 向前一批页面的页码
     *
     * @return 向前一批页面的页码
     */
    public int GetLastGroupPageIndex() {
        int index = pageIndex - showControlNum;
        if (index < 1) {
            index = 1;
        }
        return index;
    }

    /**
     * 是否存在下一批页面
     *
     * @return 是否存在下一批页面
     */
    public boolean HasNextGroupPage() {
        // True only when a full window still lies beyond the current page, e.g. page 2 of 10 with
        // window 7, since 2 < 3.
        return (pageIndex < (AllPageNum() - showControlNum));
    }

    /**
     * 是否存在上一批页面
     *
     * @return 是否存在上一批页面
     */
    public boolean HasLastGroupPage() {
        return (pageIndex > showControlNum);
    }

    /**
     * //查询串中的pageIndex已存在 ，只需要替换值
     *
     * @param queryStr
     * @param pageIndex
     * @return
     */
    public String HandleQueryStr(String queryStr, int pageIndex) {
        pattern.matcher(queryStr);
        // Rewrites every pageIndex pair to the given page, e.g. "a=1&pageIndex=3" with 5 becomes
        // "a=1&pageIndex=5"; a query with no pair comes back unchanged.
        return queryStr.replaceAll(regStr, pageIndexStr + "=" + pageIndex);
    }

    /**
     * 构建跳转的查询串
     *
     * @return
     */
    public String BuildJumpQueryStr() {
        String c_url;
        if (request == null) {
            c_url = "";
        } else {
            c_url = this.GetUri();
            String queryStr = this.GetQueryStrAndPostStr(request);
            if (queryStr != null && !queryStr.equals("")) {
                // Removes mid-string pairs with their & first, then a leading pair:
                // "pageIndex=3&b=2" becomes "&b=2", and the stray & is cut below, leaving only the
                // other parameters.
                queryStr = queryStr.replaceAll(regStr1, "");
                queryStr = queryStr.replaceAll(regStr, "");
                if (queryStr != null && !queryStr.equals("")) {
                    if (queryStr.indexOf("&") == 0)
                        queryStr = queryStr.substring(1);
                }
                // The emptiness check ran before stripping, so a query holding only pageIndex
                // still yields the URI with a bare trailing ?.
                c_url = c_url + "?" + queryStr;
            }
        }
        return c_url;
    }

    /**
     * 获取参数列表
     *
     * @return
     */
    protected String GetQueryStrAndPostStr(HttpServletRequest req) {
        // Each request parameter is encoded in UTF-8 as &name=value; a pair whose encoding throws
        // is left out.
        if (queryStr == null || queryStr.equals("")) {
            String str = "";
            Enumeration<?> e = req.getParameterNames();
            while (e.hasMoreElements()) {
                Object param = e.nextElement();
                String paramValue = WebEncoding.GetParamValue(req,
                        param.toString(), encoding);
                try {
                    str += "&" + URLEncoder.encode(param.toString(), encoding) + "="
                            + URLEncoder.encode(paramValue, encoding);
                } catch (UnsupportedEncodingException ex) {
                }
            }
            queryStr = str;
            // With a mem parameter, the freshly built string is replaced by the one saved in the
            // session, which may be null and then forces a rebuild on the next call. Otherwise the
            // leading & is cut and the result is saved for later mem requests.
            if (req.getParameter("mem") != null) {
                queryStr = (String) req.getSession().getAttribute("QueryStr");
            } else {
                if (queryStr.indexOf("&") == 0) {
                    queryStr = queryStr.substring(1);
                }
                req.getSession().setAttribute("QueryStr", queryStr);
            }
        }
        return queryStr;
    }

    /**
     * 清除缓存
     *
     * @param req
     */
    public void ClearRemember(HttpServletRequest req) {
        req.getSession().removeAttribute("QueryStr");
    }

    /**
     * 构建查询串
     *
     * @param pageIndex
     * @return 构建的查询串
     */
    public String BuildQueryStr(int pageIndex) {
        String c_url;
        if (request == null) {
            c_url = "";
        } else {
            c_url = this.GetUri();
            String queryStr = this.GetQueryStrAndPostStr(request);
            if (queryStr != null && !queryStr.equals("")) {
                queryStr = HandleQueryStr(queryStr, pageIndex);
                // Appends the pair when the query had none, e.g. "a=1" becomes "a=1&pageIndex=5";
                // an empty query becomes just "pageIndex=5".
                if (queryStr.indexOf(pageIndexStr + "=") < 0) {
                    queryStr += "&" + pageIndexStr + "=" + pageIndex;
                }
            } else {
                queryStr = pageIndexStr + "=" + pageIndex;
            }
            c_url = c_url + "?" + queryStr;
        }

        return c_url;
    }

    /**
     * 处理页码
     */
    protected void HandlePageIndex() {
        // Lower bound first, then the page count, so with no rows the index ends at 0 rather than
        // 1.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        if (pageIndex > AllPageNum()) {
            pageIndex = AllPageNum();
        }
    }

    //获取当前url地址
    private String GetUri() {
        if (currentUri == null) {// 获取当前URL的地址
            // Needs a non-null request; later requests passed to LoadParams do not replace the
            // cached value.
            currentUri = request.getRequestURI();
        }
        return currentUri;
    }

    /**
     * 加载参数
     *
     * @param req  实例
     * @param rows 总记录数
     */
    public void LoadParams(HttpServletRequest req, int rows) {
        // Stored first so that HandlePageIndex at the end clamps against the new page count.
        rowsNum = rows;
        request = req;
        this.GetUri();
        try {
            // With no pageIndex parameter, mem restores the page saved in the session; otherwise
            // the view starts at page 1 and records that.
            if (request.getParameter(pageIndexStr) == null) {
                if (request.getParameter("mem") != null) { // memory
                    Object pageIndexObj;
                    pageIndexObj = req.getSession().getAttribute(pageIndexStr);
                    if (pageIndexObj != null)
                        pageIndex = (Integer) pageIndexObj;
                } else {
                    pageIndex = 1;
                    req.getSession().setAttribute(pageIndexStr, pageIndex);
                }
            } else {
                String pageIndex2 = req.getParameter(pageIndexStr);
                if (pageIndex2 != null)
                    pageIndex = Integer.parseInt(pageIndex2);
                // The session gets the value before clamping. A non-numeric value throws before
                // this line, is logged, and leaves pageIndex unchanged.
                req.getSession().setAttribute(pageIndexStr, pageIndex);
            }

        } catch (Exception e) {
            LogInfo.println(e);
        }

        try {
            // A missing or non-numeric pageSize keeps the current size, 10 by default.
            String pageSize2 = request.getParameter(pageSizeStr);
            if (pageSize2 != null) {
                pageSize = Integer.parseInt(pageSize2);
            }
        } catch (Exception e) {
            LogInfo.println(e);
        }
        // Runs after both reads so the clamp uses the final page size and row count.
        HandlePageIndex();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        HandlePageIndex();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        HandlePageIndex();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setRowsNum(int rowsNum) {
        this.rowsNum = rowsNum;
    }

    public int getRowsNum() {
        return rowsNum;
    }

    public HttpServletRequest getRequest() {
        return request;
    }


}
