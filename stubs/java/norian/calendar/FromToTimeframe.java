// Stand-in for the host platform, written from its callers.
package norian.calendar;

public class FromToTimeframe {
}
