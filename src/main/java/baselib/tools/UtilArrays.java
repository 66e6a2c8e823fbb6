/*
 * Resizes arrays of any component type, primitive or reference, by reflection, copying elements
 * into a new array; non-array input gives null.
 */
package baselib.tools;

import java.lang.reflect.Array;

public class UtilArrays {
	
	/**
	 * 增长数组长度
	 * @param oldArray 老数组
	 * @param addLength 增加长度
	 * @return 新数组
	 */
	public static Object arrayAddLength(Object oldArray, int addLength){
		Class oldClass = oldArray.getClass();
		if(!oldClass.isArray()){
			return null;
		}
		Class componentType = oldClass.getComponentType();
		int length = Array.getLength(oldArray);
		int newLength = length + addLength;
		Object newArray = Array.newInstance(componentType, newLength);
		// Copies all old elements; the extra slots keep default values such as 0 or null.
		System.arraycopy(oldArray, 0, newArray, 0, length);
		return newArray;
	}
	
	/**
	 * 缩减数组长度
	 */
	public static Object arrayReduceLength(Object oldArray, int reduceLength){
		Class oldClass = oldArray.getClass();
		if(!oldClass.isArray()){
			return null;
		}
		Class componentType = oldClass.getComponentType();
		int length = Array.getLength(oldArray);
		int newLength = length - reduceLength;
		Object newArray = Array.newInstance(componentType, newLength);
		// Keeps the first newLength elements; for example, length 5 reduced by 2 yields the first
		// 3.
		System.arraycopy(oldArray, 0, newArray, 0, newLength);
		return newArray;
	}
	
}
