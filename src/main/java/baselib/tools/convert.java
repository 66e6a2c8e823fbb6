/*
 * Parses an object's string form into Integer or Long, returning null when the input is null or
 * parsing fails.
 */
package baselib.tools;

public class convert {
	public static Integer GetInteger(Object param){
		Integer val = null;
		try{
			val = Integer.valueOf(param.toString());
		}catch(Exception ex){
			
		}
		return val;
	}
	public static Long GetLong(Object param){
		Long val = null;
		try{
			val = Long.valueOf(param.toString());
		}catch(Exception ex){
			
		}
		return val;
	}
}
