// Stand-in for the host platform, written from its callers.
package norian.web.widgets;

/** A piece of JavaScript for a page. */
public interface IScript {
	String getScript();
}
