/*
 * Declares generic data-access operations on untyped objects. Each one has a HandleType annotation
 * that marks it as a read or a write, and every write is also marked Log. IAccessRead and
 * IAccessWrite repeat the same signatures, split into the two halves and without annotations.
 */
package db;

import cache.client.HandleType;
import cache.client.HandleTypeEnum;

import java.util.List;

public interface IAccess {

	@HandleType(types = { HandleTypeEnum.ReadMethod })
	Object GetObject(Object obj) throws Exception;

	/**
	 * Every write name in this interface contains create, update or delete. So
	 * ReadWriteCacheHandle clears the domain cache around any of them when it has a cache,
	 * whatever the annotations say.
	 */
	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })
	Long CreateObject(Object obj) throws Exception;

	@HandleType(types = HandleTypeEnum.ReadMethod)
	Integer GetCount(Object obj) throws Exception;

	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })
	Boolean UpdateObject(Object obj) throws Exception;
	
	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })
	Boolean DeleteObject(Object obj) throws Exception;
	/**
	 * The blank line below doesn't detach this annotation; it still applies to BatchUpdate.
	 */
	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })

	Boolean BatchUpdate(Object obj) throws Exception;
	
	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })
	Long DeleteList(Object obj) throws Exception;
	
	/**
	 * This is the only write that takes a list rather than a single object.
	 */
	@HandleType(types = { HandleTypeEnum.Log, HandleTypeEnum.WriteMethod })
	Boolean BatchDelete(List<Object> list) throws Exception;
	
	@HandleType(types = HandleTypeEnum.ReadMethod)
	Object GetPageList(Object obj, Integer page, Integer pagesize)
			throws Exception;
	
	@HandleType(types = HandleTypeEnum.ReadMethod)
	Object GetObjectByCondition(Object obj) throws Exception;
	
	@HandleType(types = HandleTypeEnum.ReadMethod)
	Object GetList(Object obj) throws Exception;
	
	/**
	 * Unlike the other reads, it takes no filter object, only paging values and a column index.
	 */
	@HandleType(types = HandleTypeEnum.ReadMethod)
	Object GetAllPageList(Integer page, Integer pagesize, Integer columnindex)
			throws Exception;

}
