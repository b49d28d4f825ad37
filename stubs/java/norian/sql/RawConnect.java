// Stand-in for the host platform, written from its callers.
package norian.sql;

public class RawConnect {
}
