// Stand-in for the host platform, written from its callers.
package norian.io;

public class TieInputStreamToWriter {
}
