package baselib.tools.db;

import java.util.List;

/**
 * Full create, read, update and delete contract; IAccessRead and IAccessWrite each declare one
 * half of the same methods.
 */
public interface IAccess {
	/**
	 * C(创建) 添加对象
	 * @param entity 数据对象
	 * @return 对象id
	 * @throws Exception
	 */
	public Long CreateObject(Object entity) throws Exception;
	
	/**
	 * R(读取)
	 * @param condition 数据对象
	 * @return 对象
	 * @throws Exception
	 */
	public Object GetObject(Object condition) throws Exception;
	
	/**
	 * R(读取)
	 * @param condition 数据对象
	 * @return 对象
	 * @throws Exception
	 */
	public Object GetObjectByCondition(Object condition) throws Exception;
	
	/**
	 * R(读取)
	 * @param condition 数据对象
	 * @return 对象列表
	 * @throws Exception
	 */
	public Object GetList(Object condition) throws Exception;
	
	/**
	 * R(读取)
	 * @param condition 数据对象
	 * @return 对象列表
	 * @throws Exception
	 */
	public Object GetPageList(Object condition, Integer pageSize, Integer pageIndex) throws Exception;
	
	/**
	 * R(读取)
	 * @param pageSize 每页大小
	 * @return 对象列表
	 * @throws Exception
	 */
	public Object GetAllPageList(Integer pageSize, Integer pageIndex, Integer PageIndexSize) throws Exception;
	
	/**
	 * R(读取)
	 * @param condition 数据对象
	 * @return 对象个数
	 * @throws Exception
	 */
	public Integer GetCount(Object condition) throws Exception; 
	
	/**
	 * U(更新) 更新对象
	 * @param entity 数据对象
	 * @return 受影响的行
	 * @throws Exception 
	 */
	public Boolean UpdateObject(Object entity) throws Exception;
	
	/**
	 * D(删除) 删除对象
	 * @param entity 数据对象
	 * @return 受影响的行
	 * @throws Exception
	 */
	public Boolean DeleteObject(Object entity) throws Exception;
	
	/**
	 * D(删除)多个删除
	 * @param conditions 数据对象
	 * @return 受影响的行
	 * @throws Exception
	 */
	public Long DeleteList(Object conditions) throws Exception;
	
	/**
	 * U(更新) 修改部分字段
	 * @param entities 数据对象
	 * @return 受影响的行
	 * @throws Exception 
	 */
	public Boolean BatchUpdate(Object entities) throws Exception;
	
	/**
	 * D(删除) 批量删除对象
	 * @param entities 数据对象
	 * @return 受影响的行
	 * @throws Exception
	 */
	public Boolean BatchDelete(List<Object> entities) throws Exception;
	
}
