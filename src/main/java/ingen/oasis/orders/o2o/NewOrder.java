/*
 * Builds an outbound new-order document from a purchase order through getDocument, reading
 * context, set and po from ScannerBase. The header is filled from the PO, its manufacturer and
 * creating territory, the logged-in user, the inherited distCustomer field and the set's
 * specifiers. Then every non-blank PO line is copied, in row order, into an order line. Unlike the
 * change-order builder, it also sets a business model, the end customer's PO number and the
 * sold-to account, and it does not filter lines by revision.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.INewOrder;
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
public class NewOrder extends ScannerBase {

	public NewOrder(UserContext context,
			ITransactionSet set,
			CHSC_PO po,
			DBObject dboSendingTo) {
		super(context, set, po, dboSendingTo);
	}

	public IDocument getDocument() throws Exception {
		IPartyFactory ipf = ingen.oasis.o2o.Routines.getPartyFactory();
		
		// The factory result is cast straight to INewOrder, so a document of any other type fails
		// here with a ClassCastException before any field is set.
		INewOrder io = (INewOrder) ingen.oasis.o2o.Routines.getDocumentFactory().newDocument(5);
		io.setDocumentDate(context.getDBTime());
		io.setMyQuoteDBID(po.getParentDBID());
		io.setMyQuoteID(new BigDecimal(po.getParentID()));
		io.setMyQuoteNumber(po.getAgentQuote());
		io.setProjectName(po.getProject());
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
		if (mfg != null) {
			io.setAgentNumber(mfg.getAgentNumber());
		}
		CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(context, po.getCreateTerritoryID());
		// Without a territory the document gets no terms and no From party, though the From
		// database ID is still set; the From party's contact is the logged-in user's name, phone
		// and e-mail.
		if (trty != null) {
			io.setTerms(trty.getOrderTerms());
			IParty partyTerritory = ipf.getParty(trty);
			partyTerritory.addContact(context.getFullName(), context.getUser().getPhoneNumber(), context.getUser().getEMail());
			io.setFrom(partyTerritory);
		}
		io.setFromDBID(context.getDBID());
		io.setMyBusinessModel();
		// No To party is set when distCustomer is null.
		if (distCustomer != null) {
			IParty party = ipf.getPartySoldTo(distCustomer);
			io.setTo(party);
		}
		for(ICustomerWithRole cwr : this.set.getSpecifiers()) {
			// An entry is considered only if it has a free-form description or a distributor ID;
			// entries with both blank are skipped.
			if (StringExtras.isBlankNULL(cwr.getFreeFormDescription()) == false ||
				StringExtras.isBlankNULL(cwr.getDistributorID()) == false) {
				   
				int nKind = -1;  
				// Matching uses contains on the upper-cased role, so 'Lead Architect' becomes
				// 'LEAD ARCHITECT', matches ARCHITECT and is sent with that full text as its role.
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
				// When the distributor ID resolves, the party comes from the distributor record
				// and the free-form description is not used.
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
		io.setEndCustomerPONumber(po.getEndCustomerPONumber());
		// -- refer to the Sold-To
		io.setSoldTo(ipf.getPartySoldTo(context, po));
		// This must follow setSoldTo, because the account is written onto the party stored just
		// above; moved earlier, it would act on a sold-to not yet set.
		io.getSoldTo().setAccount(po.getAccountNumber());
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
		
		for(int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
			CHSC_POLINE line = po.getLine(nIndex);
			// Every non-blank line is copied whatever its revision.
			if (line.isBlank() == true) { continue; } // ignore blank lines.
			
			IOrderLine iol;
			
			iol = io.addLine();
			iol.setMyLineUID(new java.math.BigDecimal(line.getLineUID()));
			
			iol.setFixtureType(line.getFixtureType());
			iol.setMyManufacturerID(line.getManufacturerID());
			iol.setMFGQuote(line.getMFGQuote());
			// The checks run in the order note, lot or overage, part, so the first match decides
			// the code; a line matching none keeps only UID, fixture type, manufacturer and quote.
			if (line.isNote() == true) {
				// note line
				iol.setOrderLineCode("N");
			} else if (line.isLot() || line.isOverage()) {
				// lot or overage line
				iol.setOrderLineCode("L");
				// Lot and overage lines carry catalog, pricing and overage data but no quantity or
				// release quantity.
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());
				iol.setPartQuantity(line.getPartQuantity());
				iol.setNetPrice(line.getNetPrice());
				iol.setOverage(line.getOverage());
				iol.setCommissionRate(line.getCommission());
				iol.setOverageSplit(line.getOveragePercent());
				iol.setSellPrice(line.getSellPrice());
			} else if (line.isPart() == true) {
				// Item line
				iol.setOrderLineCode("");
				// Part lines also send ordered and released quantity, each converted to
				// BigDecimal.
				iol.setQuantity(new java.math.BigDecimal(line.getQuantity()));
				iol.setReleaseQuantity(new java.math.BigDecimal(line.getReleased()));
				iol.setCatalogNumber(line.getPartNumber());
				iol.setDescription(line.getDescription());
				iol.setNotes(line.getLineNote());
				iol.setPartQuantity(line.getPartQuantity());
				iol.setNetPrice(line.getNetPrice());
				iol.setOverage(line.getOverage());
				iol.setCommissionRate(line.getCommission());
				iol.setOverageSplit(line.getOveragePercent());
				iol.setSellPrice(line.getSellPrice());
			}
		}
		return io;
	}
}
