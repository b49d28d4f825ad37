// Stand-in for the host platform, written from its callers.
package norian.swing;

public class Locate {
}
