/*
 * Declares an empty public class with no fields or methods.
 */
package baselib.security.algorithm.ecc;

public class ECCCoderTest {
}
