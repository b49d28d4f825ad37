// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;

/** Where the O2O services are found; the modules register theirs at boot. */
public class Routines {
	static IDocumentFactory documentFactory = new DocumentFactory();
	static IPartyFactory partyFactory = new PartyFactory();
	static IMapper mapper = new Mapper();
	static IQuoteRoutines quoteRoutines = new QuoteRoutines();
	static IOrderRoutines orderRoutines;

	public static IDocumentFactory getDocumentFactory() {
		return documentFactory;
	}

	public static IPartyFactory getPartyFactory() {
		return partyFactory;
	}

	public static IMapper getMapper() {
		return mapper;
	}

	public static IQuoteRoutines getQuoteRoutines() {
		return quoteRoutines;
	}

	public static IOrderRoutines getOrderRoutines() {
		return orderRoutines;
	}

	public static void setOrderRoutines(IOrderRoutines routines) {
		orderRoutines = routines;
	}

	public static IAttachment addDocumentAsAttchment(UserContext context, CHSC_PO po, IDocument doc) throws Exception {
		return addDocumentAsAttchment(context, po, doc, false);
	}

	/**
	 * A new (unsaved) attachment of the order holding the document's XML; bApplied marks it as
	 * applied to the order.
	 */
	public static IAttachment addDocumentAsAttchment(UserContext context, CHSC_PO po, IDocument doc, boolean bApplied) throws Exception {
		CHSC_PO_ATTACHMENTS att = (CHSC_PO_ATTACHMENTS) po.newAttachment(context);
		String kind = O2ONode.of(doc).el.getNodeName();
		att.setFileName(kind + ".o2o");
		att.setDescription((bApplied ? "Applied " : "") + kind + ".o2o");
		att.setManufacturerID(po.getManufacturerID());
		att.setDistributorID(po.getDistributorID());
		att.setAttachment(getDocumentFactory().getXML(doc).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return (IAttachment) (Object) att;
	}
}
