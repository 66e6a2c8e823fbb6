package com.utils;

/**
 * Location Based Services Tools
 *
 */
public class LBSUtils {

    /**
     * 测试方法
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        Space(39.871408410090325  , 116.55210971832275 ,39.897440079530064 ,116.4529538154602);
        String angle=Angle(39.871408410090325  , 116.55210971832275 ,26.449891 ,111.60392);
        System.out.println(angle);
    }
    
	/** 地球半径 单位:米 */
	static double earthSpace=6378137;

	static double pi=Math.PI;
	
	/**
	 * 求两点之间的距离
	 * @param lng1 点A经度
	 * @param lat1 点A纬度
	 * @param lng2 点B经度
	 * @param lat2 点B纬度
	 * @return 
	 */
	public static double Space(double lng1, double lat1, double lng2, double lat2){
	  double Math_PI=pi;
	  double radLat1 = Math_PI*lat1 / 180.00;
	  double radLng1 = Math_PI*lng1 / 180.00;
	  double radLat2 = Math_PI*lat2 / 180.00;
	  double radLng2 = Math_PI*lng2 / 180.00;
	  double aSpace = radLat2 - radLat1;
	  double bSpace = radLng2 - radLng1;
	  double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(aSpace / 2),2) + Math.cos(radLat1) * Math.cos(radLat2)*Math.pow(Math.sin(bSpace / 2),2)));
	  s *= earthSpace;
	  // Keeps four decimals, so 1234.56789 becomes 1234.5679.
	  s = Math.round(s * 10000) / 10000.0;
	  return s;
	}

	/**
	 * 求两点之间的方向和角度
	 * @param x1 点A经度
	 * @param y1 点A纬度
	 * @param x2 点B经度
	 * @param y2 点B纬度
	 * @return 
	 * 返回字符串格式为：方向:角度，如“西南:36.11”
	 */
	public static String Angle(double x1,double y1,double x2,double y2){
		String direct="";
		double dx=x2-x1;
		double dy=y2-y1;
		double deg=Math.atan2(x2-x1, y2-y1)*180/pi;
		if(dx>0){
			direct="东";
		}else if(dx<0){
			direct="西";
		}
		if(dy>0){
			direct+="北";
		}else if(dy<0){
			direct+="南";
		}
		// Magnitudes above 90 are reduced by 90, so -135 becomes 45.
		if(Math.abs(deg)>90)deg=Math.abs(deg)-90.00;
		return direct!=null&&!"".equals(direct)?String.format("%s:%s",direct,deg):"";
	}

	
}
