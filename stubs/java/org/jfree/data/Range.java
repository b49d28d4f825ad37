// Stand-in for the host platform, written from its callers.
package org.jfree.data;

public class Range {
}
