<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/baselib-tags" prefix="b" %>
<% request.setAttribute("when", new java.util.GregorianCalendar(2015, 2, 7, 9, 5, 3).getTime()); %>
<b:powerBlock actorIDString="1,2" powerAccessClassName="baselib.taglib.power.PowerTest">[admin tools]</b:powerBlock><b:elsePowerBlock>[read only]</b:elsePowerBlock>
<b:powerBlock actorIDString="3" powerAccessClassName="baselib.taglib.power.PowerTest">[manager tools]</b:powerBlock><b:elsePowerBlock>[no manager]</b:elsePowerBlock>
time0=<b:showTime timeField="#request.when"/>
time2=<b:showTime timeField="#request.when" mode="2"/>
<b:executeTime/>
