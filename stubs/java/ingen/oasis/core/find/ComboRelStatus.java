// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

public class ComboRelStatus {
}
