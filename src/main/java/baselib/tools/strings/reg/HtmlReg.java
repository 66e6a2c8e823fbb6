package baselib.tools.strings.reg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <dl>
 * <dd>Description:HTML正则表达式处理</dd>
 * </dl>
 */
public class HtmlReg {

	/***
	 * 去除Js Function等脚本
	 * @param txt 要处理的源字符串
	 * @return String  处理后的字符串
	 */
	public static String HandleScript(String txt){
		if(txt==null||txt.equals("")){
			return txt;
		}
		// Order matters: whole blocks are removed first, then event attributes, then script links,
		// and expression() calls last.
		txt=HandleScript0(txt);
		txt=HandleScript1(txt);
		txt=HandleScript2(txt);
		txt=HandleScript3(txt);
		txt=HandleScript4(txt);
		txt=HandleScript5(txt);		
		return txt;
	}
	
	/***
	 * 去除expression js代码
	 * @param txt 要处理的源字符串
	 * @return String  处理后的字符串
	 */
	protected static String HandleScript5(String txt){
		// Removes expression(...) only when a semicolon follows it; the argument may not contain
		// ")".
		String regionStr="expression\\([^\\)]*?\\)[\\s]*?;";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		txt=mch.replaceAll("");
		return txt;
	}
	
	/** 清除script/link/style/iframe/form区域 
	 * @param txt
	 * @return
	 */
	protected static String HandleScript0(String txt){
		// The [\s\S]*? part is lazy, so each match runs from an opening tag to the nearest
		// closing tag of the same name.
		String regionStr = "<(script|link|style|iframe|form)[\\s\\S]*?</\\1>";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		txt=mch.replaceAll("");
		return txt;
	}
	
	/** 清除on*事件属性
	 * @param txt
	 * @return
	 */
	protected static String HandleScript1(String txt){
		// Matches an event attribute anywhere inside a tag, so it need not be the last one.
		String regionStr="\\bon[\\w]+\\s*=\\s*(\"[^\"]+\"|'[^']+'|\\s[^\\s]+[\\s]*)\\s*(?=[^<>]*>)";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		while(mch.find()){
			System.out.println(mch.group(1));
			// Replaces every occurrence of the matched text anywhere in txt, not just this match,
			// while the matcher keeps scanning the unmodified original string.
			txt=txt.replace(mch.group(1), "\"javascript:void(0);\"");
		}
		return txt;
	}
	
	/*** 去除形似href=javascript:function(); 脚本
	 * @param txt
	 * @return
	 */
	protected static String HandleScript2(String txt){
		// Catches unquoted javascript:/vbscript: values up to the first whitespace; quoted values
		// are also caught here, quote included.
		String regionStr="(href|src)[\\s]*?=[\\s]*?((javascript|vbscript):[\\s]*?[^\\s]+)([^>]*)(?=>)";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		while(mch.find()){
			try {
				System.out.println("m.group(2)" + mch.group(2));
				txt = txt.replace(mch.group(2), "\"javascript:void(0)\"");
			} catch (Exception ex) {
            	System.out.println(ex.toString());  
			}
		}
		return txt;
	}
	
	/***
	 * 处理引号为'的href/src
	 * @param txt
	 * @return
	 */
	protected static String HandleScript3(String txt){
		// Single-quoted variant; the value may span lines because [^'] also matches newlines.
		String regionStr="(href|src)[\\s]*?=[\\s]*?('\\s*?(javascript|vbscript):[^']+')([^>]*)(?=>)";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		while(mch.find()){
			try {
				System.out.println("m.group(2)" + mch.group(2));
				txt = txt.replace(mch.group(2), "\"javascript:void(0)\"");
			} catch (Exception ex) {
            	System.out.println(ex.toString());  
			}
		}
		return txt;
	}
	
	/***
	 * 处理引号为"的href/src, 如
	 * <a href="javascript:a();
	 * ">...</a>
	 * @param txt
	 * @return
	 */
	protected static String HandleScript4(String txt){
		// Double-quoted variant; the value may span lines because [^"] also matches newlines.
		String regionStr="(href|src)[\\s]*?=[\\s]*?(\"\\s*?(javascript|vbscript):[^\"]+\")([^>]*)(?=>)";
		Pattern ptnRegion = Pattern.compile(regionStr,Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
		Matcher mch = ptnRegion.matcher(txt);
		while(mch.find()){
			try {
				System.out.println("m.group(2)" + mch.group(2));
				txt = txt.replace(mch.group(2), "\"javascript:void(0)\"");
			} catch (Exception ex) {
            	System.out.println(ex.toString());  
			}
		}
		return txt;
	}
	
	/*** 去除与domain正则匹配的内容
	 * @param txt
	 * @param domain
	 * @return
	 */
	protected static String HandleDomain(String txt,String domain){
		String r =domain;
		// domain is compiled as a regular expression, so its special characters are not taken
		// literally.
		Pattern p = Pattern.compile(r);
		Matcher m = p.matcher(txt);
		txt=m.replaceAll("");	
		return txt;
	}
	
}
