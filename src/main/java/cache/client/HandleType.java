/*
 * Runtime-retained marker for classes and methods that lists how their cache use should be
 * handled. With no argument, types holds only Log. Reflection can read it at runtime.
 */
package cache.client;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <dl>
 * <dd>Description: 记录缓存使用等相关记录</dd>
 * </dl>
 */
@Documented   // 标记这些注解是否包含在用户文档中
@Inherited    //是否允许子类继承该注解
@Retention(value=RetentionPolicy.RUNTIME) 
@Target(value={ElementType.TYPE,ElementType.METHOD}) 
public @interface HandleType{
	public HandleTypeEnum[] types() default HandleTypeEnum.Log;
}
