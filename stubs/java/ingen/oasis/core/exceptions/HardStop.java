// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.exceptions;

public class HardStop {
}
