package baselib.tools.db;

/**
 * Read-only half of IAccess, with the same signatures.
 */
public interface IAccessRead {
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
	
}
