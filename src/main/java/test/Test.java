/*
 * Implements ITest by returning a new random UUID on every call rather than a stored one.
 */
package test;

import java.util.UUID;

public class Test implements ITest {

	@Override
	public UUID GetID() {
		return UUID.randomUUID();
	}

}
