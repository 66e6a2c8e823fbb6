/*
 * Strips every whitespace character from a string with one shared regex; a null input is returned
 * as null.
 */
package baselib.tools.strings.reg;

import java.util.regex.Pattern;

/**
 * <dl>
 * <dd>Description: 正则表达式</dd>
 * </dl>
 */
public class StringReg {

    static String spaceStr = "[\\s]*";
    static Pattern ptnSpace=Pattern.compile(spaceStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
    
    /** 处理空格
	 * @param txt
	 * @return
	 */
	public static String HandleSpace(String txt){
    	if(txt!=null){
    		// Example: " a 1\tb" becomes "a1b".
    		txt=txt.replaceAll(spaceStr, "");
    	}
    	System.out.append(txt);
    	return txt; 
	}

}
