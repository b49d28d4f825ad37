// Stand-in for the host platform, written from its callers.
package norian.email.mw;

public class XMLWriter {
}
