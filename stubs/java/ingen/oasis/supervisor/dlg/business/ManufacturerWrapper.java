// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.dlg.business;

public class ManufacturerWrapper {
}
