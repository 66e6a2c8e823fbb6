/*
 * Declares the write half of IAccess without annotations. Every method name here contains create,
 * update or delete.
 */
package db;

import java.util.List;

public interface IAccessWrite {


	Long CreateObject(Object obj) throws Exception;

	 Boolean UpdateObject(Object obj) throws Exception;
	
	 Boolean DeleteObject(Object obj) throws Exception;
	
	 Boolean BatchUpdate(Object obj) throws Exception;
	
	Long DeleteList(Object obj) throws Exception;
	
	 Boolean BatchDelete(List<Object> list) throws Exception;
	
	

}
