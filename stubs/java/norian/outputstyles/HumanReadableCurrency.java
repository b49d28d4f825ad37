// Stand-in for the host platform, written from its callers.
package norian.outputstyles;

public class HumanReadableCurrency {
}
