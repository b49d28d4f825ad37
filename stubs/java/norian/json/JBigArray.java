// Stand-in for the host platform, written from its callers.
package norian.json;

/** A JSON array meant for long listings. */
public class JBigArray extends JArray {
}
