// Stand-in for the host platform, written from its callers.
package norian.web.widgets;

public class Component {
}
