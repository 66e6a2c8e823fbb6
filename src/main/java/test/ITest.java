/*
 * Declares a single method returning a UUID identifier.
 */
package test;

import java.util.UUID;

public interface ITest {
	UUID GetID();
}
