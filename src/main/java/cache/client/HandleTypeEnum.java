package cache.client;

/**
 * <dl>
 * <dd>Description: 记录处理方式枚举</dd>
 * </dl>
 */
public enum HandleTypeEnum {
	/**
	 * Values read through the types() member of HandleType.
	 */
	Log,
	ReadMethod,
	WriteMethod,
}
