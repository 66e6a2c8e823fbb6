/*
 * Declares an empty abstract ECC coder type that inherits everything from Coder.
 */
package baselib.security.algorithm.ecc;

import baselib.security.algorithm.Coder;

public abstract class ECCCoder extends Coder
{
}
