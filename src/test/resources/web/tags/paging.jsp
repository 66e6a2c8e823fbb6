<%@ page contentType="text/html;charset=UTF-8" import="baselib.taglib.page.PageObj" %>
<%@ taglib uri="/baselib-tags" prefix="b" %>
<%
request.setAttribute("rows", 95);
PageObj fixed = new PageObj(request);
fixed.setRowsNum(30);
fixed.setPageIndex(2);
request.setAttribute("fixed", fixed);
%>
[user]<b:userPage numValue="#request.rows"/>
[manage]<b:managePage pageObjValue="#request.fixed"/>
[wap]<b:wapPage numValue="#request.rows"/>
[ajax]<b:ajaxUserPage numValue="#request.rows" methodName="LoadList"/>
