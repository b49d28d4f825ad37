// Stand-in for the host platform, written from its callers.
package norian.xls.utils;

public class NorianTable2ModelCopy {
}
