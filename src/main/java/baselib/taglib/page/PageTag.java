/*
 * Base for the paging tags. It holds two OGNL expressions set as tag attributes and evaluates them
 * against the WebWork value stack of the current page context; empty attribute strings become
 * null, which subclasses read as absent.
 */
package baselib.taglib.page;

import com.opensymphony.webwork.views.jsp.TagUtils;
import com.opensymphony.xwork.util.OgnlValueStack;

import javax.servlet.jsp.tagext.TagSupport;

public class PageTag extends TagSupport {
    protected String numValue;
    protected String pageObjValue;

    protected Object GetValue(String value) {
        OgnlValueStack valueStack = TagUtils.getStack(pageContext);
        return valueStack.findValue(value);
    }

    /**
     * 设置分页对象的取值表达式
     *
     * @param pageObjValue
     */
    public void setPageObjValue(String pageObjValue) {
        this.pageObjValue = ("".equals(pageObjValue) ? null : pageObjValue);
    }

    /**
     * 设置总条数的取值表达式
     *
     * @param numValue
     */
    public void setNumValue(String numValue) {
        this.numValue = ("".equals(numValue) ? null : numValue);
    }
}
