// Stand-in for the host platform, written from its callers.
package norian.swing;

/** Platform facts for the user interface. */
public class JavaFX {
	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().contains("mac");
	}
}
