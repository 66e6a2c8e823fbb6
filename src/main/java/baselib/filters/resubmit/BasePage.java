/*
 * Servlet base class for pages that serve GET requests and stamp them with a random request id.
 * Each GET stores a new UUID string in the session under ConstVar.RequestID_FieldName. It then
 * calls _jspService for the subclass to write the page and closes the writer afterwards.
 * ReSubmitHandle later compares a posted value against this session attribute.
 */
package baselib.filters.resubmit;

import baselib.tools.define.ConstVar;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;

/**
 * <p>
 * 页面基类：GET 请求时生成随机请求标识并存入 session，用于防止表单重复提交
 * </p>
 */
public class BasePage extends HttpServlet implements HttpJspPage
{
	/**
	 * A single servlet instance serves many requests, so this field holds the id from the most
	 * recent GET by any client.
	 */
	UUID uuid;

	public BasePage()
	{
		super();
	}

	/**
	 * Empty here; subclasses override it to write the page body.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

	}

	/**
	 * 附加表单提交控件
	 * 
	 * @param response
	 * @throws IOException
	 */
	private void AppendRequestInput(HttpServletResponse response) throws IOException
	{
		response.getWriter().append("<script> \r\n" + "function addLoadEvent(func) \r\n" + "{ \r\n" + "var oldonload = window.onload; \r\n" + "if (typeof window.onload != 'function') { \r\n" + "window.onload = func; \r\n" + "} else { \r\n" + "window.onload = function() { \r\n" + "oldonload(); \r\n" + "func(); \r\n" + "} \r\n" + "} \r\n" + "} \r\n" + "function AddRequestCheckByInnerHTML()\r\n"
				+ "{\r\n" + "\r\n" + " var frm = document.getElementsByTagName('form');\r\n" + " if(frm.length>0){frm[0].innerHTML =\"<input type='hidden' name='" + ConstVar.RequestID_FieldName + "' value='" + uuid.toString() + "' />\"+frm[0].innerHTML ;\r\n" + "}\r\n" + "}\r\n" + "funciton AddActionUrl()\r\n" + "{\r\n" + "\r\n" + " var frm = document.getElementsByTagName('form');\r\n" + " if(frm.length>0){\r\n" + "frm[0].setAttribute('action',frm.getAttribute('action')+'?111111" + ConstVar.RequestID_FieldName + "=" + uuid.toString() + "');\r\n" + "}\r\n" + "}\r\n" + " addLoadEvent(AddActionUrl);\r\n" + "</script>\r\n");
	}

	public void jspDestroy()
	{

	}

	public void jspInit()
	{
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Each GET replaces the session's previous id, so only the most recently rendered page's
		// id matches on the next POST.
		UUID requestId = UUID.randomUUID();
		uuid = requestId;
		// Creates the session if none exists, so the id can always be stored.
		HttpSession session = request.getSession(true);
		session.setAttribute(ConstVar.RequestID_FieldName, requestId.toString());
		this._jspService(request, response);
		// Closes the writer after the subclass has written its output, so nothing can be added to
		// the response afterwards.
		response.getWriter().close();
	}

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

}
