// Stand-in for the host platform, written from its callers.
package org.jfree.chart.plot;

public class DialShape {
}
