// Stand-in for the host platform, written from its callers.
package istad.math;

public class Intenger {
}
