// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.api;

public class FileContentJson {
}
