package cache.client;

/**
 * <dl>
 * <dd>Description: 客户端测试类</dd>
 * </dl>
 */
public class TestClass{
}
