// Stand-in for the host platform, written from its callers.
package norian.xls;

public class XLSXTableWriter {
}
