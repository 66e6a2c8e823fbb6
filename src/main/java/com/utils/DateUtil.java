/*
 * Turns a date into a short relative-age string for recent times, or a yyyy-MM-dd date once a day
 * has passed.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtil {
	/**
	 * 解析日期为简单展示字符串
	 * @param date
	 * @return
	 */
	public static String parseDateAsStr(Date date){
		String dateStr="";
		if(date!=null){
			Long sub=System.currentTimeMillis()-date.getTime();
			// A difference under one second shows 1秒前, and so does a future date, whose difference
			// is negative; e.g. 90000 ms falls to the minute branch as 1分钟前.
			if(sub<1000){
				dateStr="1秒前";
			}else if(sub<60000){
				dateStr=sub/1000+"秒前";
			}else if(sub<3600000){
				dateStr=sub/60000+"分钟前";
			}else if(sub<86400000){
				dateStr=sub/3600000+"小时前";
			}else{
				dateStr=new SimpleDateFormat("yyyy-MM-dd").format(date);
			}
		}
		return dateStr;
	}
}
