/*
 * Supplies the BOM editor page with lazily built tracking and quick-copy models and says whether
 * the PO's manufacturer has a direct-send specialization. Each model is created on first request
 * from the current context and transaction set and then reused for the life of this source.
 */
package ingen.oasis.orders.awi.editor.bom;

import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

public class BOMSource extends OrderEditorSource {
	TrackingModel tracking;
	public BOMSource() {
		super();
	}
	public TrackingModel getTrackingModel() {
		if (tracking==null) tracking = new TrackingModel(getContext(), getTransactionSet());
		return tracking;
	}
	QuickCopyModel qc;
	public QuickCopyModel getQuickCopyModel() {
		if (qc==null) qc = new QuickCopyModel(getContext(), getTransactionSet());
		return qc;
	}
	public boolean hasSpecialization() throws Exception {
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), getPO().getManufacturerID());
		Specialization spec = Specialization.getManufacturerSpecialization(getContext(), getPO().getManufacturerID());
		return spec.canO4Send(mfg, getPO());
	}
	public String getSpecializationPath() {
		Specialization spec = Specialization.getManufacturerSpecialization(getContext(), getPO().getManufacturerID());
		// A comma is appended to the path, so "p" comes back as "p,".
		return spec.getO4SendDirectPath()+",";
	}
}
