/*
 * Declares the read half of IAccess with the same six signatures, but without the HandleType
 * annotations.
 */
package db;

public interface IAccessRead {


	 Object GetObject(Object obj) throws Exception;

	 Integer GetCount(Object obj) throws Exception;

	
	 Object GetPageList(Object obj, Integer page, Integer pagesize)
			throws Exception;
	
	 Object GetObjectByCondition(Object obj) throws Exception;
	
	 Object GetList(Object obj) throws Exception;
	
	 Object GetAllPageList(Integer page, Integer pagesize, Integer columnindex)
			throws Exception;

}
