/*
 * Shows its body only when the current actor ID is in a comma-separated list. The ID comes from an
 * IPowerInvoke class loaded by name, and the match result is pushed onto the request's OGNL value
 * stack so a following else tag can pop it.
 */
package baselib.taglib.power;

import com.opensymphony.webwork.views.jsp.TagUtils;
import com.opensymphony.xwork.util.OgnlValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PowerBlockTag extends TagSupport{
	private static final long serialVersionUID = 4530557308240441182L;
	OgnlValueStack valueStack = new OgnlValueStack();
	private String actorIDString;
	public static final String BlockStackName = "struts.if.PowerBlockTag";
	private String powerAccessClassName;
	private IPowerInvoke powerInvoke;
	
	
	public void setPowerAccessClassName(String powerAccessClassName) {
		this.powerAccessClassName = powerAccessClassName;
	}
	
	/**
	 * 字符串，逗号分隔的。
	 * @param actorIDString
	 */
	public void setActorIDString(String actorIDString) {
		this.actorIDString = actorIDString;
	}
	
	/**
	 * Compares as strings, so with list "1,2" the ID 2 matches but " 2" would not; the result is
	 * pushed for both outcomes, one Boolean per call.
	 */
	private Boolean InArr(String[] arr,Integer powerID){
		Boolean result = false;
		for (int i=0;i< arr.length;i++){
			if(arr[i].equals(powerID.toString())){
				result = true;
				break;
			}
		}
		valueStack = TagUtils.getStack(pageContext);
		valueStack.push(result);
		return result;
	}
	
	@Override
	public int doStartTag() throws JspException {
		try { 
	      String[] idArr = actorIDString.split(",");
	      
	      // Without a class name nothing is pushed, and the body is skipped with only an HTML
	      // comment written.
	      if(powerAccessClassName!=null){
	    	  Class<?> classObj;
	    	  classObj = Class.forName(powerAccessClassName);
	    	  powerInvoke = (IPowerInvoke) classObj.newInstance();
	    	  Integer powerID = powerInvoke.GetCurrentActorID((HttpServletRequest) pageContext.getRequest());
	    	  if(InArr(idArr,powerID)){
	    		  return EVAL_BODY_INCLUDE;  
	    	  }
	      }
	      //在tab中写数据
	      JspWriter out = pageContext.getOut();
	      out.print("<!--无权限模块: "+System.nanoTime()+"-->");
	      
	      return SKIP_BODY;
	    } catch (Exception e) {
	      throw new JspException(e);
	    }
	}
	
	
}
