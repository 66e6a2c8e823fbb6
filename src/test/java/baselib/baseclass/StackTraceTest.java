/*
 * Checks that StackTrace reports the calling test method and class, and that an error report built
 * from an exception names the calling method.
 */
package baselib.baseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StackTraceTest {
	@Test
	public void namesTheMethodThatAsks() {
		assertEquals("namesTheMethodThatAsks", StackTrace.GetMethodName());
		assertEquals(StackTraceTest.class.getName(), StackTrace.GetClassName());
		assertTrue(StackTrace.GetErrorReport(new Exception("boom")).contains("Method namesTheMethodThatAsks"));
	}
}
