// Stand-in for the host platform, written from its callers.
package istad.util;

public class Date {
}
