/*
 * Turns a dropped order file into a new purchase order. A PDF goes through PATDropTranslator; any
 * other file is read as text and parsed by the document factory. When the result is a new-order
 * document, process fills a CHSC_PO with header, address and line data. It collects the PO and any
 * new specifier contacts in one list, and saveAll writes them along with the source document as an
 * attachment. The response always carries Processed, plus the page URI when a PO was built.
 */
package ingen.oasis.orders.awi.api.dropactions;

import ingen.oasis.core.awi.api.dropactions.IDropAction;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.ObjectTypeRegistry;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IDocumentFactory;
import ingen.oasis.o2o.IMapper;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderLine;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.Routines;
import ingen.oasis.o2o.interapp.PATDropTranslator;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import norian.io.RWFile;
import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class CreateOrderFromO2O implements IDropAction {
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, String strURI, ArrayList<File> alFiles) throws Exception {

		boolean bProcessed = false;

		if ((alFiles != null) && !alFiles.isEmpty()) {
			// Any files after the first are ignored.
			File file = alFiles.get(0);	
			String strXML = "";	
			IDocument doc = null;

			// Extensions are compared after upper-casing, so ".o2oz" and ".pdf" also match.
			if (file.getName().toUpperCase().endsWith(".O2OZ")) {
				strXML = istad.io.File.getStringZ(file);
			} else if (file.getName().toUpperCase().endsWith(".PDF")) {	
				PATDropTranslator patTranslator = new PATDropTranslator();
				Object obj = patTranslator.translate(ctx.getUserContext(), null, file);

				// If translation yields no IDocument, strXML stays empty and the blank check below
				// leaves doc null, so Processed stays false.
				if ((obj != null) && (obj instanceof IDocument)) {
					doc = (IDocument)obj;
				}
			} else {
				// new String(byte[]) decodes the bytes with the platform default charset.
				strXML = new String(RWFile.readBytes(file));
			}

			IDocumentFactory fact = Routines.getDocumentFactory();

			// Skipped when the PDF translator has already produced a document.
			if ((doc == null) && !NString.isBlank(strXML)) {
				doc = fact.createDocumentFromXML(strXML);
			}

			if (doc != null) {
				CHSC_PO po = null;
				IMapper mapper = Routines.getMapper();

				// Other document types are parsed but create nothing: Processed stays false and no
				// POURI is set.
				if (doc instanceof INewOrder) {
					INewOrder poO2O = (INewOrder)doc;
					List<DBObject> alDBOs = new ArrayList<DBObject>();
					String strPOAction = jRequest.getStringForKey("poAction");

					// bResell is false only when poAction mentions Commissioned without Resell.
					// For example, "Commissioned" gives false, "Commissioned Resell" gives true,
					// and any value lacking Commissioned gives true.
					boolean bResell = !NString.contains(strPOAction, "Commissioned") || NString.contains(strPOAction, "Resell");

					po = CHSC_PO_Factory.getInstance().newCHSC_PO(ctx.getUserContext(), bResell);
					// The PO goes first in alDBOs, so saveAll saves it before the contacts built
					// from it.
					alDBOs.add(po);

					po.setPONumber(poO2O.getPONumber());
					po.setBidName("Imported");
					po.setProject(poO2O.getProjectName());
					po.setEndCustomerPONumber(poO2O.getEndCustomerPONumber());
					po.setPONotes(poO2O.getNotes());
					po.setEntryDate(poO2O.getEntryDate());

					IParty partyShip = poO2O.getShipTo();

					if (partyShip != null) {
						po.setShipName(partyShip.getName());
						po.setShipCO(partyShip.getLineCO());
						po.setShipLine1(partyShip.getLine1());
						po.setShipLine2(partyShip.getLine2());
						po.setShipCity(partyShip.getCity());
						po.setShipState(partyShip.getState());
						po.setShipZip(partyShip.getZip());
						po.setShipCounty(partyShip.getCounty());
						po.setShipCountry(partyShip.getCountry());
					}

					po.setStamp(poO2O.getStamp());
					po.setShipMark(poO2O.getMarkings());
					po.setShipCallAhead(poO2O.getCallAhead());
					po.setFreightType(poO2O.getFreightType());
					po.setFreightAccount(poO2O.getFreightAccount());
					po.setDoNotShipBefore(poO2O.getDoNotShipBefore());
					po.setRequiredOnSite(poO2O.getRequiredOnSite());
					po.setLotPriceOrder(poO2O.getLotPriceOrder());
					po.setShipTogether(poO2O.getShipTogether());
					po.setRemarks(poO2O.getRemarks());
					po.setShippingInstructions(poO2O.getShippingInstructions());

					// Runs after the header fields are set, since each new contact is constructed
					// from po.
					mergeSpecifiers(ctx.getUserContext(), mapper, alDBOs, poO2O, po); 

					CHSC_POLINE line = po.addLine(-1);

					line.setQuantityCode("I");
					line.setPartNumber("Imported from order " + poO2O.getPONumber());

					CHSC_DISTRIBUTORS dist = null;
					String strDistributorID = null;

					// Without a sold-to party no mapping is tried, and dist stays null.
					if (poO2O.getSoldTo() != null) {
						strDistributorID = mapper.getCustomerID(ctx.getUserContext(), poO2O.getFromDBID(), poO2O.getSoldTo());
					}

					if (strDistributorID != null) {
						dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), strDistributorID);
						alDBOs.add(po);
					}

					// Sold-to and bill-to addresses are copied only when no distributor was
					// resolved, or the distributor's out-of-territory flag is "Y"; otherwise this
					// block leaves them untouched.
					if ((dist == null) || ((dist.getOutOfTerritory() != null) && dist.getOutOfTerritory().equals("Y"))) {
						IParty partySold = poO2O.getSoldTo();

						// Sold-to falls back to ship-to, and bill-to then falls back to that
						// sold-to, so a document with only a ship-to fills all three addresses.
						if (partySold == null) {
							partySold = partyShip;
						}

						if (partySold != null) {
							po.setSoldName(partySold.getName());
							po.setSoldCO(partySold.getLineCO());
							po.setSoldLine1(partySold.getLine1());
							po.setSoldLine2(partySold.getLine2());
							po.setSoldCity(partySold.getCity());
							po.setSoldState(partySold.getState());
							po.setSoldZip(partySold.getZip());
							po.setSoldCounty(partySold.getCounty());
							po.setSoldCountry(partySold.getCountry());
						}

						IParty partyBill = poO2O.getBillTo();

						if (partyBill == null) {
							partyBill = partySold;
						}

						if (partyBill != null) {
							po.setBillName(partyBill.getName());
							po.setBillLine1(partyBill.getLine1());
							po.setBillLine2(partyBill.getLine2());
							po.setBillCity(partyBill.getCity());
							po.setBillState(partyBill.getState());
							po.setBillZip(partyBill.getZip());
							po.setBillCounty(partyBill.getCounty());
							po.setBillCountry(partyBill.getCountry());
						}
					}

					IParty partyAlt = poO2O.getAlternateShipTo();

					if (partyAlt != null) {
						po.setAltName(partyAlt.getName());
						po.setAltCO(partyAlt.getLineCO());
						po.setAltLine1(partyAlt.getLine1());
						po.setAltLine2(partyAlt.getLine2());
						po.setAltCity(partyAlt.getCity());
						po.setAltState(partyAlt.getState());
						po.setAltZip(partyAlt.getZip());
						po.setAltCounty(partyAlt.getCounty());
						po.setAltCountry(partyAlt.getCountry());
						po.setAltWhenToUse(poO2O.getAlternateWhenToUse());
					}

					// Each document line becomes a new PO line appended after the first line.
					for(IOrderLine orderLine : (ArrayList<IOrderLine>)(ArrayList)poO2O.getLines()) {
						CHSC_POLINE poLine = po.addLine(-1);

						poLine.setQuantity(orderLine.getQuantity());
						poLine.setSellPrice(orderLine.getSellPrice());
						poLine.setPartNumber(orderLine.getCatalogNumber());
						poLine.setPartQuantity(orderLine.getPartQuantity());
						poLine.setDescription(orderLine.getDescription());
						poLine.setNetPrice(orderLine.getNetPrice());
						poLine.setLineNote(orderLine.getNotes());
						poLine.setType(orderLine.getFixtureType());
						poLine.setCommission(orderLine.getCommissionRate());
						poLine.setOverage(orderLine.getOverage());

						// Release quantity is optional; when it is null the line's released count
						// is not set.
						if (orderLine.getReleaseQuantity() != null) {
							poLine.setReleased(orderLine.getReleaseQuantity().intValue());
						}

						String strManufacturerID = orderLine.getMyManufacturerID();

						// A manufacturer is stored only when the ID is non-blank and the lookup
						// finds a record, and then the record's own ID is used.
						if (!NString.isBlank(strManufacturerID)) {
							CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID);

							if (mfg != null) {
								poLine.setManufacturerID(mfg.getManufacturerID());
							}
						}

						poLine.setMFGQuote(orderLine.getMFGQuote());
						poLine.setType(orderLine.getFixtureType());
					}

					saveAll(ctx.getUserContext(), alDBOs, poO2O, po);
					bProcessed = true;
				}

				// po is non-null only when the INewOrder branch ran, so the URI is set only for a
				// built and saved order.
				if (po != null) {
					String strPOURI = "?PageID=" + ObjectTypeRegistry.getInstance().getURI(po);
					jResponse.set("POURI", strPOURI);	
				}
			}
		}

		jResponse.set("Processed", bProcessed);
		return jResponse;
	}
	
	protected void mergeSpecifiers(UserContext context, IMapper mapper, List<DBObject> alDBOs, INewOrder doc, CHSC_PO po) throws Exception {
		CHSC_POCONTACT pc;

		// A null specifier list adds no contacts.
		if (doc.getSpecifiers() != null) {
			HashSet<String> hs = new HashSet<String>();
			// The PO's existing contact descriptions are loaded so that a specifier whose name is
			// already stored is not added again; names are compared as whole strings.
			CHSC_POCONTACT[] pcs = CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), po.getDBID(), po.getPOID());

			for(CHSC_POCONTACT pc0 : pcs) {
				hs.add(pc0.getFreeFormDescription());
			}

			for(IParty party : doc.getSpecifiers()) {
				if (!hs.contains(party.getName())) {
					pc = new CHSC_POCONTACT(po);
					pc.setRole(party.getRole());
					pc.setFreeFormDescription(party.getName());
					((List)alDBOs).add(pc);
				}
			}
		}
	}


	/**
	 * Each object is saved and committed on its own. A failing save is logged and the loop moves
	 * on, so earlier saves stay committed.
	 */
	protected void saveAll(UserContext context, List<DBObject> alDBOs, INewOrder doc, CHSC_PO po) throws Exception {
		DBObject dbo;
		Connection conn = context.getAnyConnection();

		for(DBObject dbo0 : alDBOs) {
			try {
				dbo0.save(conn);
				context.commit();
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}

		context.commit();
		// The attachment is created only after the list is saved; the PO is then saved once more
		// and committed.
		dbo = (DBObject)Routines.addDocumentAsAttchment(context, po, doc);
		dbo.save(conn);
		context.commit();
		po.save(conn);
		context.commit();
	}
}
