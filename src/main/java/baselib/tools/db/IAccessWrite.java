package baselib.tools.db;

import java.util.List;

/**
 * Write half of IAccess, with the same signatures.
 */
public interface IAccessWrite {
	/**
	 * C(创建) 添加对象
	 * @param entity 数据对象
	 * @return 对象id
	 * @throws Exception
	 */
	public Long CreateObject(Object entity) throws Exception;
	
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
	 * @param condition 数据对象
	 * @return 受影响的行
	 * @throws Exception
	 */
	public Long DeleteList(Object condition) throws Exception;
	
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
