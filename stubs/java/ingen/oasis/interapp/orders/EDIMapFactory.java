// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import istad.chs.datatransfer.PO;
import norian.edi.documents.EDIDocument;

/** Turns received EDI documents into orders; the Orders module installs its own at boot. */
public abstract class EDIMapFactory {
	private static EDIMapFactory instance;

	public static void setInstance(EDIMapFactory factory) {
		instance = factory;
	}

	/** The installed implementation, or null before the Orders module has booted. */
	public static EDIMapFactory getInstance() {
		return instance;
	}

	/** The order data of an EDI document, or null for a document it does not read. */
	public abstract PO getDataTransfer(EDIDocument doc);
}
