/*
 * Renders a date taken from the WebWork OGNL value stack as text in the JSP output. The expression
 * set through settimeField is evaluated, the result is cast to Date, and its calendar fields are
 * printed in one of several layouts chosen by mode. A null value prints nothing, and the tag never
 * evaluates its body.
 */
package baselib.taglib.date;

import com.opensymphony.webwork.views.jsp.TagUtils;
import com.opensymphony.xwork.util.OgnlValueStack;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ShowTimeTag extends TagSupport 
{
	private String timeField;
	private int mode=0;//0-年月日时分秒,1-年月日  时分,2-年/月/日,3-年-月-日
	
	public void setMode(int mode)
	{
		this.mode=mode;
	}
	@Override
	public int doStartTag() throws JspException 
	{

		try 
		{
			OgnlValueStack valueStack = TagUtils.getStack(pageContext);
			Object obj=valueStack.findValue(timeField);
			Date time=(Date)obj;
			if(time!=null)
			{
				Calendar cal=Calendar.getInstance();
				cal.setTime(time);
				int hours=cal.get(Calendar.HOUR_OF_DAY);
				int minutes=cal.get(Calendar.MINUTE);
				int seconds=cal.get(Calendar.SECOND);
				int years=cal.get(Calendar.YEAR); 
				int months=cal.get(Calendar.MONTH);
				// Calendar months count from 0, so index 2 becomes 3.
				months=months+1;
		    	int days=cal.get(Calendar.DAY_OF_MONTH);
		    	NumberFormat nf = NumberFormat.getInstance(); 
		    	nf.setGroupingUsed(false);
		    	// Setting both the minimum and maximum integer digits to two pads 7 to "07"; the
		    	// year goes through %s and is left unpadded.
		    	nf.setMaximumIntegerDigits(2);
		    	nf.setMinimumIntegerDigits(2);
		    	
				if(mode==0)
				{
					pageContext.getOut().println(String.format("%s-%s-%s %s:%s:%s", years,nf.format(months),nf.format(days),nf.format(hours),nf.format(minutes),nf.format(seconds)));
				}
				else if(mode==1)
				{
					pageContext.getOut().println(String.format("%s-%s-%s %s:%s", years,nf.format(months),nf.format(days),nf.format(hours),nf.format(minutes)));
				}
				else if(mode==2)
				{
					pageContext.getOut().println(String.format("%s/%s/%s", years,nf.format(months),nf.format(days)));
				}
				else if(mode==3)
				{
					pageContext.getOut().println(String.format("%s-%s-%s", years,nf.format(months),nf.format(days)));	
				}
				else
				{
					// Any mode outside 0 to 3 prints the date followed by the hour alone.
					pageContext.getOut().println(String.format("%s-%s-%s %s", years,nf.format(months),nf.format(days),nf.format(hours)));
				}
			}
		} 
		catch (IOException e) {
			// Write failures are only printed, and the tag still returns SKIP_BODY.
			e.printStackTrace();
		}
		return TagSupport.SKIP_BODY;
	}

	public void settimeField(String timeFieldName)
	{
		this.timeField=timeFieldName;
	}
}
