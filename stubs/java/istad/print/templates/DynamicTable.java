// Stand-in for the host platform, written from its callers.
package istad.print.templates;

public class DynamicTable {
}
