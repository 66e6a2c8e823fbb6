package baselib.security.algorithm;

/**
 * 加解密算法基类
 */
public abstract class Coder {
}
