/*
 * Publishes a fixed-size list of supported transport type names containing only USB.
 */
package app.proxy;

import java.util.Arrays;
import java.util.List;

public abstract class TransportTypes {

	public static final List supportedTypes = Arrays.asList("USB");
}
