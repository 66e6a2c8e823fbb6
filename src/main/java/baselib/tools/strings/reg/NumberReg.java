/*
 * Tests whether a string holds only digits, after StringReg.HandleSpace has removed all of its
 * whitespace.
 */
package baselib.tools.strings.reg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <dl>
 * <dd>Description: 数字正则表达式处理</dd>
 * </dl>
 */
public class NumberReg {
	
	static String isNumberStr = "^[0-9]*$";
	static Pattern ptnIsNumber=Pattern.compile(isNumberStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
	
	/**
	 * 是否为数字 
	 * @param txt
	 * @return
	 */
	public static Boolean IsNumber(String txt){
		txt=StringReg.HandleSpace(txt);
		Matcher mch = ptnIsNumber.matcher(txt);
		// The pattern allows zero digits, so an empty or all-whitespace string returns true.
		return mch.find();
	}
}
