/*
 * Builds an outbound change-order document from a purchase order through getDocument, reading
 * context, set and po from ScannerBase. The header comes from the PO, its manufacturer and
 * creating territory, the logged-in user, the inherited distCustomer field and the set's
 * specifiers. Then each current-revision line becomes either a change line marked "C", with before
 * and after images, or an added line marked "A", with only an after image. setLineData fills every
 * one of these images, so a change to its mapping affects before, after and added lines alike.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.o2o.IChangeOrder;
import ingen.oasis.o2o.IChangeOrderLine;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IOrderLine;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.IPartyFactory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.FreightAllowanceLogic;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.math.BigDecimal;

/**
 * This class is used to convert a CHSC_PO into an ingen.oasis.o2o
 * document. 
 *
 */
public class ChangeOrder extends ScannerBase {

	public ChangeOrder(UserContext context,
			ITransactionSet set,
			CHSC_PO po,
			DBObject dboSendingTo) {
		super(context, set, po, dboSendingTo);
	}

	public IDocument getDocument() throws Exception {
		IPartyFactory ipf = ingen.oasis.o2o.Routines.getPartyFactory();
		
		// The factory result is cast straight to IChangeOrder, so a document of any other type
		// fails here with a ClassCastException before any field is set.
		IChangeOrder io = (IChangeOrder) ingen.oasis.o2o.Routines.getDocumentFactory().newDocument(6);
		io.setDocumentDate(context.getDBTime());
		io.setMyQuoteDBID(po.getParentDBID());
		io.setMyQuoteID(new BigDecimal(po.getParentID()));
		io.setMyQuoteNumber(po.getAgentQuote());
		io.setProjectName(po.getProject());
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
		// The agent number is left unset when the PO's manufacturer ID finds no manufacturer.
		if (mfg != null) {
			io.setAgentNumber(mfg.getAgentNumber());
		}
		CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(context, po.getCreateTerritoryID());
		// Without a territory the document gets no terms and no From party, though the From
		// database ID below is still set; the From party's contact is the logged-in user's name,
		// phone and e-mail.
		if (trty != null) {
			io.setTerms(trty.getOrderTerms());
			IParty partyTerritory = ipf.getParty(trty);
			partyTerritory.addContact(context.getFullName(), context.getUser().getPhoneNumber(), context.getUser().getEMail());
			io.setFrom(partyTerritory);
		}
		io.setFromDBID(context.getDBID());
		// No To party is set when distCustomer is null.
		if (distCustomer != null) {
			IParty party = ipf.getPartySoldTo(distCustomer);
			io.setTo(party);
		}
		for(ICustomerWithRole cwr : this.set.getSpecifiers()) {
			// An entry is considered only if it has a free-form description or a distributor ID;
			// entries with both blank are skipped outright.
			if (StringExtras.isBlankNULL(cwr.getFreeFormDescription()) == false ||
				StringExtras.isBlankNULL(cwr.getDistributorID()) == false) {
				   
				int nKind = -1;  
				// Matching uses contains on the upper-cased role, so for example 'Project
				// Engineer' becomes 'PROJECT ENGINEER', matches ENGINEER and is sent with that
				// full upper-cased text as its role.
				String strRole =  cwr.getRole().toUpperCase();
				// only specifier roles are passed on; any other role is skipped.
				if (strRole.contains("ARCHITECT")) {
				} else if (strRole.contains("ENGINEER")) {
				} else if (strRole.contains("CONTRACTOR")) {
				} else if (strRole.contains("SPECIFIER")) {
				} else {
					continue;
				}					
				// We found a specifier, but do we have enough information about them to work with.
				CHSC_DISTRIBUTORS distSpec = null;
				distSpec = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, cwr.getDistributorID());
				// A registered distributor wins over the free-form text: when the ID resolves, the
				// party is built from the distributor record and the description is not used.
				if (distSpec != null) {
					IParty party = ipf.getPartySoldTo(distSpec);
					party.setRole(strRole);
					io.addSpecifier(party);
				} else {
					// An entry whose distributor ID does not resolve and whose description is
					// blank adds no specifier.
					if (StringExtras.isBlankNULL(cwr.getFreeFormDescription()) == false) {
						// we have an unregistered customer with a name and a role.
						IParty party = ipf.getParty();
						party.setRole(strRole);
						party.setName(cwr.getFreeFormDescription());
						io.addSpecifier(party);
					}
				}
			} // end if specifier has text in it.
		} // end each specifier
		io.setMyPODBID(po.getDBID());
		io.setMyPOID(new BigDecimal(po.getPOID()));
		io.setPONumber(po.getPONumber());
		// -- refer to the Sold-To
		io.setSoldTo(ipf.getPartySoldTo(context, po));
		// -- refer to the Bill-To
		io.setBillTo(ipf.getPartyBillTo(context, po));
		// -- refer to the STAR ship to.
		io.setShipTo(ipf.getPartyShipTo(context, po));
		// -- refer to the 'Alternate Ship To'
		if (StringExtras.isBlankNULL(po.getAltWhenToUse()) == false) {
			// Both alternate fields are set together, and only when the when-to-use text is
			// non-blank.
			io.setAlternateWhenToUse(po.getAltWhenToUse());
			io.setAlternateShipTo(ipf.getPartyAlternateShipTo(context, po));
		}
		io.setStamp(po.getStamp());
		io.setMarkings(po.getShipMark());
		io.setCallAhead(po.getShipCallAhead());
		io.setFreightType(po.getFreightType());
		FreightAllowanceLogic fal = new FreightAllowanceLogic(context, po);
		io.setFreightAllowed(fal.getFreightAllowedString());
		io.setFreightAccount(po.getFreightAccount());
		io.setEntryDate(po.getEntryDate());
		io.setDoNotShipBefore(po.getDoNotShipBefore());
		io.setRequiredOnSite(po.getRequiredOnSite());
		io.setLotPriceOrder(po.getLotPriceOrder());
		io.setShipTogether(po.getShipTogether());
		io.setRemarks(po.getRemarks());
		io.setNotes(po.getPONotes());
		io.setShippingInstructions(po.getShippingInstructions());
		
		// Only lines whose revision equals the PO's current revision and that are not blank reach
		// the branches below; with PO revision 3, for example, a revision-2 line is ignored.
		for(int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
			CHSC_POLINE line = po.getLine(nIndex);
			if (line.getRevision() != po.getRevision()) { continue; } // we only care obout very latest lines.
			if (line.isBlank() == true) { continue; } // ignore blank lines.
			
			if (line.isChange() == true) {
				
				// A changing line records itself as the before image; its after image is the line
				// whose UID equals this line's split-line UID, and stays unfilled if no such line
				// is found.
				IChangeOrderLine icol = io.addLine();
				icol.setChangeAction("C");
				setLineData(icol.getBefore(), line);
				// find the 'changed' line
				CHSC_POLINE lineC = po.getLineByUID(line.getSplitLineUID());
				if (lineC != null) {
					setLineData(icol.getAfter(), lineC);
				}
				
			} else if (line.isBeingChanged() == false) {
				
				// Lines that are neither changes nor being changed are reported as additions; a
				// line flagged as being changed gets no line of its own here.
				IChangeOrderLine icol = io.addLine();
				icol.setChangeAction("A");  // an added line.
				setLineData(icol.getAfter(), line);
			}
		}
		return io;
	}
	
	/**
	 * The checks run in the order note, lot or overage, part, so the first match decides the code;
	 * a line matching none still gets UID, fixture type, manufacturer and quote but no line code.
	 */
	void setLineData(IOrderLine iol, CHSC_POLINE line) {
		iol.setMyLineUID(new java.math.BigDecimal(line.getLineUID()));
		
		iol.setFixtureType(line.getFixtureType());
		iol.setMyManufacturerID(line.getManufacturerID());
		iol.setMFGQuote(line.getMFGQuote());
		if (line.isNote() == true) {
			// note line
			iol.setOrderLineCode("N");
		} else if (line.isLot() || line.isOverage()) {
			// lot or overage line
			iol.setOrderLineCode("L");
		} else if (line.isPart() == true) {
			// Item line
			iol.setOrderLineCode("");
			// Only part lines carry quantities, catalog, pricing and overage data; note and lot
			// lines send just their code and the shared fields above.
			iol.setQuantity(new java.math.BigDecimal(line.getQuantity()));
			iol.setReleaseQuantity(new java.math.BigDecimal(line.getReleased()));
			iol.setCatalogNumber(line.getPartNumber());
			iol.setDescription(line.getDescription());
			iol.setNotes(line.getLineNote());
			iol.setPartQuantity(line.getPartQuantity());
			iol.setNetPrice(line.getNetPrice());
			iol.setOverage(line.getOverage());
			iol.setCommissionRate(line.getCommission());
			iol.setOverageSplit(line.getOverageSplit());
			iol.setSellPrice(line.getSellPrice());
		}
	}
	
}
