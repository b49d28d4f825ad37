// Stand-in for the host platform, written from its callers.
package ingen.oasis.manufacturers.awi.api;

public class ManufacturerSelection {
}
