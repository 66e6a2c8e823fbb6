<%@ page extends="baselib.filters.resubmit.BasePage" contentType="text/html;charset=UTF-8" %>
<form method="post" action="save">
<input type="hidden" name="RequestID" value="<%= session.getAttribute(baselib.tools.define.ConstVar.RequestID_FieldName) %>"/>
<input type="text" name="title"/>
</form>
