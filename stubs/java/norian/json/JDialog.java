// Stand-in for the host platform, written from its callers.
package norian.json;

public class JDialog {
}
