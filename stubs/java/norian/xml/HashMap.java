// Stand-in for the host platform, written from its callers.
package norian.xml;

public class HashMap<T, U> {
}
