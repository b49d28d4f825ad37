// Stand-in for the host platform, written from its callers.
package norian.math;

public class Integer {
}
