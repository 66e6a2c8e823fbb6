/*
 * Renders its body as the else branch of a preceding power block: it pops the Boolean that block
 * pushed onto the request's OGNL value stack, and includes its body only when that value is false.
 */
package baselib.taglib.power;

import com.opensymphony.webwork.views.jsp.TagUtils;
import com.opensymphony.xwork.util.OgnlValueStack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ElsePowerBlockTag extends TagSupport{
	private static final long serialVersionUID = 4530557308240441182L;
	OgnlValueStack valueStack = new OgnlValueStack();
	  
	 
	
	@Override
	public int doStartTag() throws JspException {
		try { 
	      int returnValue = SKIP_BODY;
	      valueStack = TagUtils.getStack(pageContext);
	      // Only a Boolean on top is consumed; anything else stays in place, and an HTML comment
	      // reporting the unmatched tags is written instead.
	      if(valueStack.size()>0 && valueStack.peek() instanceof Boolean){
	    	  //比较获取上个节点的状态。
	    	  Object popped = valueStack.pop();
			  Boolean result = (Boolean) popped;
			  if(!result){
				  //看来上个节点上无权限，只好看本节点了。
				  returnValue = EVAL_BODY_INCLUDE;
			  }else{
				  JspWriter out = pageContext.getOut();
	  	    	  out.print("<!--有权限模块: "+System.nanoTime()+"-->");
			  }
	      }else{
	    	  JspWriter out = pageContext.getOut();
	    	  out.print("<!--ElsePowerBlockTag 堆栈溢出，和PowerBlockTag不一一对应: "+System.nanoTime()+"-->");
	      }
	       
	      return returnValue;
	    } catch (Exception e) {
	      throw new JspException(e);
	    }
	}
	
	
}
