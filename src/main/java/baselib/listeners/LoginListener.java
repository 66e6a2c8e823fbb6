/*
 * Logs session creation and destruction, and records logins and logouts through an
 * IServiceInterface loaded by reflection. contextInitialized must run first, because it reads the
 * service class name and the watched session attribute name from context init parameters. Each
 * requestInitialized tracks the request in a thread-local and in a shared field, and loads the
 * service if it is not loaded yet. Adding or removing the watched attribute on a session then
 * records "login" or "logout" with the client IP and HTTP method. requestDestroyed clears the
 * thread-local.
 */
package baselib.listeners;

import baselib.interfaces.IServiceInterface;
import baselib.tools.request.RequestTools;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class LoginListener implements HttpSessionListener,
		ServletRequestListener, HttpSessionAttributeListener,
		ServletContextListener {
	/**
	 * Name of the session attribute whose addition or removal counts as login or logout; it is
	 * null if the init parameter is absent.
	 */
	String SessionName;

	String loginServiceClassName;
	// 声明接口变量 动态加载实现类
	IServiceInterface iservice;
	// 声明httprequest 方便获取IP地址
	HttpServletRequest request;
	// 每个线程当前处理的request
	private final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		System.out
				.println("---------------------------登录-----------------------------------------");
		System.out.println(httpSessionEvent.getSession().getId() + "登录！");
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		System.out
				.println("---------------------------注销-----------------------------------------");
		System.out.println(httpSessionEvent.getSession().getId() + "注销！");
	}

	/**
	 * Clearing the thread-local stops a pooled thread from handing a finished request to a later
	 * session event.
	 */
	public void requestDestroyed(ServletRequestEvent servletrequestevent) {
		currentRequest.remove();
	}

	public void requestInitialized(ServletRequestEvent servletrequestevent) {
		// The shared field holds the latest request seen on any thread, and is only a fallback for
		// events on a thread with no tracked request.
		request = (HttpServletRequest) servletrequestevent.getServletRequest();
		currentRequest.set((HttpServletRequest) servletrequestevent.getServletRequest());
		this.createInstance();
	}

	public void attributeAdded(HttpSessionBindingEvent Event) {
		if (iservice != null) {
			// equals(null) is false, so with no SessionName configured nothing is recorded.
			if (Event.getName().equals(SessionName)) {
				HttpServletRequest request = currentRequest.get();
				if (request == null) request = this.request;
				String ip = RequestTools.getIpAddr(request);
				iservice.RecordLogin(request,SessionName,ip, request.getMethod(),
						"login");
			}
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent Event) {
		if (iservice != null) {
			if (Event.getName().equals(SessionName)) {
				HttpServletRequest request = currentRequest.get();
				if (request == null) request = this.request;
				String ip = RequestTools.getIpAddr(request);
				iservice.RecordLogin(request,SessionName,ip, request.getMethod(),
						"logout");
			}
		}
	}

	public void attributeReplaced(HttpSessionBindingEvent Event) {

	}

	public void contextDestroyed(ServletContextEvent servletcontextevent) {

	}

	/**
	 * Either value may be null. With no class name, createInstance never loads a service and every
	 * attribute event is ignored.
	 */
	public void contextInitialized(ServletContextEvent servletcontextevent) {
		ServletContext loacl = servletcontextevent.getServletContext();
		loginServiceClassName = loacl.getInitParameter("LoginServiceClassName");
		SessionName = loacl.getInitParameter("SessionName") ;
	}

	/**
	 * While loading fails, iservice stays null, so every later request retries the load.
	 */
	private void createInstance() {
		if (iservice == null && loginServiceClassName != null) {
			try {
				Class<?> cls = Class.forName(loginServiceClassName);
				System.out.println(cls.getName());
				// The class needs an accessible no-arg constructor. A class that does not
				// implement IServiceInterface fails the cast, and the general catch below prints
				// the error.
				Object newObject = cls.newInstance();
				iservice = (IServiceInterface) newObject;
			} catch (ClassNotFoundException ex) {
				System.out.println(ex.getMessage());
			} catch (Exception ee) {
				System.out.println(ee.getMessage());
			}
		}
	}
}
