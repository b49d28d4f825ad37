// Stand-in for the host platform, written from its callers.
package norian.json;

/** An element of a JSON array: an object, an array or a plain value (text, number, boolean). */
public interface JValue {
	/** The element as text; objects and arrays as their JSON text. */
	String getStringValue();
}
