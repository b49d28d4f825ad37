// Stand-in for the host platform, written from its callers.
package norian.pref;

public class IArea {
}
