// Stand-in for the host platform, written from its callers.
package norian.xml.doc;

public class DocWriter {
}
