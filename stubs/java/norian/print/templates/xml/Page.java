// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

public class Page {
}
