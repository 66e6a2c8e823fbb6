/*
 * Rounds numbers given as strings, BigDecimals or doubles to a chosen count of fraction digits,
 * returning a BigDecimal or display text. Every overload ends in one of the two double versions.
 * One-scale forms pass that scale as both minimum and maximum, scale-less forms use 0, and String
 * and BigDecimal inputs are turned into a double first. Rounding follows NumberFormat's default,
 * half-even.
 */
package baselib.tools.reserve;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class NumberFormatUtil {
	public static BigDecimal formatToBigdec(String numStr) {
		return formatToBigdec(numStr,0);
	}
	public static BigDecimal formatToBigdec(String numStr,int intScale) {
		return formatToBigdec(numStr,intScale,intScale);
	}
	public static BigDecimal formatToBigdec(String numStr,int intMiniScale,int intMaxScale) {
		// Grouping commas are removed so text like "1,234.5" parses; other non-numeric text makes
		// Double.valueOf throw NumberFormatException.
		String temp=StringUtils.replace(numStr, ",", "");
		return formatToBigdec(Double.valueOf(temp),intMiniScale,intMaxScale);
	}
	
	public static BigDecimal formatToBigdec(BigDecimal numBigDec) {
		return formatToBigdec(numBigDec,0);
	}
	public static BigDecimal formatToBigdec(BigDecimal numBigDec,int intScale) {
		return formatToBigdec(numBigDec,intScale,intScale);
	}
	public static BigDecimal formatToBigdec(BigDecimal numBigDec,int intMiniScale,int intMaxScale) {
		// Going through double limits the result to a double's precision.
		return formatToBigdec(numBigDec.doubleValue(),intMiniScale,intMaxScale);		
	}
public static BigDecimal formatToBigdec(double numDb) {
		return formatToBigdec(numDb,0);
	}
public static BigDecimal formatToBigdec(double numDb,int intScale) {
	return formatToBigdec(numDb,intScale,intScale);			
	}
	public static BigDecimal formatToBigdec(double numDb,int intMiniScale,int intMaxScale) {
		// Negative scales are rejected. If the minimum exceeds the maximum, setting the maximum
		// lowers the minimum to it, so both end up at the maximum.
		if(intMiniScale<0||intMaxScale<0){
			throw new IllegalArgumentException("\u0421\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd");
		}
		// US formatting fixes '.' as the decimal mark and ',' for grouping, so removing commas
		// leaves text BigDecimal accepts; e.g. 1234.567 at scale 2 gives "1,234.57", then 1234.57.
		NumberFormat nf = NumberFormat.getNumberInstance( Locale.US );
		 nf.setMinimumFractionDigits (intMiniScale);
		 nf.setMaximumFractionDigits (intMaxScale);
		 String strBigdec=nf.format(numDb);
		 strBigdec=StringUtils.replace(strBigdec, ",", "");
		 // Minimum digits keep trailing zeros, so 2.5 at scale 2 becomes 2.50 with scale 2.
		 return new BigDecimal(strBigdec);
	}

	//以下为转为字符串形式，不能计算
	public static String formatToString(String numStr) {
		return formatToString(numStr,0);
	}
	public static String formatToString(String numStr,int intScale) {
		return formatToString(numStr,intScale,intScale);
	}
	public static String formatToString(String numStr,int intMiniScale,int intMaxScale) {
		String temp=StringUtils.replace(numStr, ",", "");
		return formatToString(Double.valueOf(temp),intMiniScale,intMaxScale);
	}
	
	public static String formatToString(BigDecimal numBigDec) {
		return formatToString(numBigDec,0);
	}
	public static String formatToString(BigDecimal numBigDec,int intScale) {
		return formatToString(numBigDec,intScale,intScale);
	}
	public static String formatToString(BigDecimal numBigDec,int intMiniScale,int intMaxScale) {
		return formatToString(numBigDec.doubleValue(),intMiniScale,intMaxScale);		
	}
public static String formatToString(double numDb) {
		return formatToString(numDb,0);
	}
public static String formatToString(double numDb,int intScale) {
	return formatToString(numDb,intScale,intScale);			
	}
	public static String formatToString(double numDb,int intMiniScale,int intMaxScale) {
		if(intMiniScale<0||intMaxScale<0){
			throw new IllegalArgumentException("\u0421\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd");
		}
		// Uses the default locale and keeps its grouping separators, so the text is meant for
		// display, not for BigDecimal parsing.
		NumberFormat nf = NumberFormat.getNumberInstance(  );
		 nf.setMinimumFractionDigits (intMiniScale);
		 nf.setMaximumFractionDigits (intMaxScale);
		 return nf.format(numDb);
	}
}
