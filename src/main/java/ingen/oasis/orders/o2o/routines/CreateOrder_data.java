/*
 * Builds a new PO from an incoming new-order document, resolving the distributor, representative
 * and manufacturer IDs through the mapper from Routines. Each failed mapping adds an error to the
 * shared Messages object and sets a cancel flag. createNewPOWithDefaults checks that flag before
 * it saves any contact or split. Distributor, representative, buy flag and parent manufacturer are
 * looked up on first use and reused after that, so one instance serves one document.
 * createNewPOWithDefaults copies header, address and shipping fields from the document, then saves
 * specifier and direct-customer contacts, the distributor or territory split, and commission
 * opportunity splits.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.IMapper;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderLine;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_COMMISSIONOPPORTUNITY;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.util.StringExtras;

import java.awt.Component;
import java.sql.SQLException;

import norian.util.NString;

public class CreateOrder_data {
Component cmp;
  UserContext o2oContext;
  Messages messages;
  INewOrder doc;
  /**
   * strDistributorID and strRepresentativeID are filled once by their getters. strManufacturerID
   * is overwritten by both getManufacturerID and getParentManufacturer.
   */
  String strDistributorID = null, strManufacturerID = null, strRepresentativeID = null;
  /**
   * Null means the buy or sell decision has not been computed yet; isBuy fills it.
   */
  Boolean bBuy = null;
  /**
   * Set by any failed mapping and never reset, so one failure cancels the whole order.
   */
  boolean bCanceled = false;
  /**
   * Holds the manufacturer after the combine-brands step, so it may be the parent company rather
   * than the mapped brand.
   */
  CHSC_MANUFACTURERS mfg = null;
  CHSC_DISTRIBUTORS dist = null;

  /**
   * Constructor.
   * @param cmp parent component
   * @param o2oContext context to work in
   * @param messages Reference to Messages object
   * @param doc to work with
   */
  public CreateOrder_data(Component cmp, UserContext o2oContext, Messages messages, INewOrder doc){
    this.cmp = cmp;
    this.o2oContext = o2oContext;
    this.messages = messages;
    this.doc = doc;
  }

  /**
   * Was a cancel request generated?
   * @return true if yes
   */
  public boolean didCancel(){
    return bCanceled;
  }
  /**
   * Return the ID of the distributor determined by INewOrder's sold to id.
   * @return distributorid
   * @throws SQLException
   */
  public String getDistributorID() throws SQLException {
    // Mapping only runs when nothing is held yet and the document has a sold-to party. With no
    // sold-to party this returns null without an error and without cancelling. A null mapping
    // result is not kept, so each later call asks the mapper again and adds the error message
    // again.
    if (strDistributorID == null && doc.getSoldTo() != null){
      IMapper mapper = Routines.getMapper();
      strDistributorID = mapper.getCustomerID(cmp, this.o2oContext, doc, doc.getSoldTo());
      if (strDistributorID == null) {
        messages.addErrorMessage("No O2O map for customer.");
        bCanceled = true;
      }
    }

    return strDistributorID;
  }

   /**
   * Return the distributor
   * @return distributor
   * @throws SQLException
   */
  public CHSC_DISTRIBUTORS getDistributor() throws SQLException {
    // Only a non-null distributor is kept; a null result is looked up again on the next call.
    if (dist == null)
      dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(o2oContext, this.getDistributorID());
    return dist;
  }

  /**
   * Return the representative id determined from INewOrder's sold to id
   * @return representative id
   * @throws SQLException
   */
  public String getRepresentativeID() throws SQLException {
    // Unlike getDistributorID, this calls the mapper even when the sold-to party is null.
    if (strRepresentativeID == null){
      IMapper mapper = Routines.getMapper();
      strRepresentativeID = mapper.getRepresentativeID(cmp, o2oContext, doc, doc.getSoldTo());
      if (strRepresentativeID == null) {
        messages.addErrorMessage("No O2O map for representative");
        bCanceled = true;
      }
    }

    return strRepresentativeID;
  }

  /**
   * Return the manufacturer id
   * @param strMyID from line
   * @param strCatalogNumber from line
   * @return manufacturer id
   * @throws SQLException
   */
  public String getManufacturerID(String strMyID, String strCatalogNumber) throws SQLException {
    IMapper mapper = Routines.getMapper();
    // Nothing is held between calls: each call maps again and overwrites the field that
    // getParentManufacturer also writes.
    strManufacturerID = mapper.getManufactuerID(cmp, o2oContext, doc, strMyID, strCatalogNumber);
    if (strManufacturerID == null) {
        messages.addErrorMessage("No O2O map for brand.");
        bCanceled = true;
      }
    return strManufacturerID;
  }
  /**
   * Is it buy or sell?  buy is true if supervisor application is manufacturer or distributor
   * @return true if buy, else false
   */
  public boolean isBuy(){
    // Computed once from the supervisor application. Manufacturer and distributor applications
    // both mean buy; any other application means sell.
    if (bBuy == null){
      if (Specialization.getApplication().isManufacturer()){
        bBuy = true;
      }
      else if (Specialization.getApplication().isDistributor()){
        bBuy = true;
      }
      else{
        bBuy = false;
      }
    }
    return bBuy;
  }

  public UserContext getContext() {
    return o2oContext;
  }

  public void addErrorMessage(String message){
    messages.addErrorMessage(message);
  }

  public INewOrder getDoc(){
    return doc;
  }

  /**
   * Finds the "parent" manufacturer. If the matched brand is combined with others,
   * the routine returns its parent company.
   * @return parent manufacturer, or null if not found
   */
  public CHSC_MANUFACTURERS getParentManufacturer() throws SQLException {
    // The loop writes each mapped value to both the field strManufacturerID and the local
    // strManufactuerID. The local only decides whether to fall back to the from party.
    if (mfg == null){
      String strManufactuerID = null;
      // Stays false when the document has no lines. The brand error is then skipped and the from
      // party's ID is used without cancelling.
      boolean bTried = false;
      //Find first manufactuer that can be matched
      for (IOrderLine l : doc.getLines()){
        bTried = true;
        // Example: line A maps to null and line B maps to "M1". The loop passes A and stops at B,
        // with both variables holding "M1".
        strManufactuerID = strManufacturerID = Routines.getMapper().getManufactuerID(cmp, o2oContext, doc, l.getMyManufacturerID(), l.getCatalogNumber());
        if (!StringExtras.isBlankNULL(strManufactuerID)){
          break;
        }
      }
      // Fallback when no line mapped to a non-blank ID. doc.getFrom() is used here without a null
      // check.
      if (NString.blank(strManufactuerID)){
        strManufacturerID = doc.getFrom().getManufacturerID();
      }
      // Cancels only when the fallback also gave null; a blank but non-null ID from the from party
      // does not cancel.
      if (bTried && strManufacturerID == null) {
        messages.addErrorMessage("No O2O map for brand.");
        bCanceled = true;
      }
      mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(o2oContext, strManufacturerID);
      // For a brand flagged to combine, the parent company record replaces it. If the parent
      // cannot be found, the brand itself is kept. A null mfg means the whole search runs again on
      // the next call.
      if (mfg != null && mfg.isCombineBrands()){
        CHSC_MANUFACTURERS mfgT = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(o2oContext, mfg.getParentCompany());
        if (mfgT != null)
          mfg = mfgT;
      }
    }

    return mfg;
  }

  public String getParentManufacturerID() throws SQLException {
    CHSC_MANUFACTURERS mfg = getParentManufacturer();
    return (mfg == null) ? null : mfg.getManufacturerID();
  }

/**
 * Creates a PO with default property values.
 * @param quote source quote, may be null
 * @return new PO, or null if canceled
 * @throws SQLException
 */
  public CHSC_PO createNewPOWithDefaults(CHSC_QUOTE quote) throws SQLException {
    // isBuy decides which kind of PO the factory creates.
    CHSC_PO poNew = istad.chs.orders.CHSC_PO_Factory.getInstance().newCHSC_PO(getContext(), isBuy());

    //Manufacturer
    if (!isBuy()){
      poNew.setManufacturerID(getParentManufacturerID());
    }
    // May add the customer-map error and set the cancel flag checked further down.
    poNew.setDistributorID(getDistributorID());
    poNew.setProject(doc.getProjectName());
    poNew.setPONumber(doc.getPONumber());
    poNew.setEndCustomerPONumber(doc.getEndCustomerPONumber());

    //Ship to
    IParty partyShip = doc.getShipTo();
    if (partyShip != null){
      poNew.setShipName(partyShip.getName());
      poNew.setShipCO(partyShip.getLineCO());
      poNew.setShipLine1(partyShip.getLine1());
      poNew.setShipLine2(partyShip.getLine2());
      poNew.setShipCity(partyShip.getCity());
      poNew.setShipState(partyShip.getState());
      poNew.setShipZip(partyShip.getZip());
      poNew.setShipCounty(partyShip.getCounty());
      poNew.setShipCountry(partyShip.getCountry());
    }

    //Sold to if no distributor or out of territory
    CHSC_DISTRIBUTORS dist = null;
    // This local dist hides the field and is fetched fresh instead of through getDistributor.
    if (getDistributorID() != null)
      dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(o2oContext, getDistributorID());
    // Sold-to and bill-to are copied only when no distributor record exists or its
    // out-of-territory flag is "Y". Example: a distributor with flag "N" leaves both blank, but
    // still becomes the direct-customer contact below.
    if (dist == null || (dist.getOutOfTerritory()!=null && dist.getOutOfTerritory().equals("Y"))){
      IParty partySold = doc.getSoldTo();
      // Fallback chain: sold-to falls back to ship-to, and bill-to then falls back to that sold-to
      // party.
      if (partySold == null)
        partySold = partyShip;
      if (partySold != null){
        poNew.setSoldName(partySold.getName());
        poNew.setSoldCO(partySold.getLineCO());
        poNew.setSoldLine1(partySold.getLine1());
        poNew.setSoldLine2(partySold.getLine2());
        poNew.setSoldCity(partySold.getCity());
        poNew.setSoldState(partySold.getState());
        poNew.setSoldZip(partySold.getZip());
        poNew.setSoldCounty(partySold.getCounty());
        poNew.setSoldCountry(partySold.getCountry());
      }

      //Bill to if no distributor or out of territory
      IParty partyBill = doc.getBillTo();
      if (partyBill == null)
        partyBill = partySold;
      if (partyBill != null){
        poNew.setBillName(partyBill.getName());
        poNew.setBillLine1(partyBill.getLine1());
        poNew.setBillLine2(partyBill.getLine2());
        poNew.setBillCity(partyBill.getCity());
        poNew.setBillState(partyBill.getState());
        poNew.setBillZip(partyBill.getZip());
        poNew.setBillCounty(partyBill.getCounty());
        poNew.setBillCountry(partyBill.getCountry());
      }
    }

    //Alternate ship to
    IParty partyAlt = doc.getAlternateShipTo();
    if (partyAlt != null){
      poNew.setAltName(partyAlt.getName());
      poNew.setAltCO(partyAlt.getLineCO());
      poNew.setAltLine1(partyAlt.getLine1());
      poNew.setAltLine2(partyAlt.getLine2());
      poNew.setAltCity(partyAlt.getCity());
      poNew.setAltState(partyAlt.getState());
      poNew.setAltZip(partyAlt.getZip());
      poNew.setAltCounty(partyAlt.getCounty());
      poNew.setAltCountry(partyAlt.getCountry());
      poNew.setAltWhenToUse(doc.getAlternateWhenToUse());
    }
    //Shipping info
    poNew.setStamp(doc.getStamp());
    poNew.setShipMark(doc.getMarkings());
    poNew.setShipCallAhead(doc.getCallAhead());
    poNew.setFreightType(doc.getFreightType());
    poNew.setFreightAccount(doc.getFreightAccount());
    // Keeps the factory's entry date unless the document supplies one.
    if (doc.getEntryDate() != null)
      poNew.setEntryDate(doc.getEntryDate());
    poNew.setDoNotShipBefore(doc.getDoNotShipBefore());
    poNew.setRequiredOnSite(doc.getRequiredOnSite());
    poNew.setLotPriceOrder(doc.getLotPriceOrder());
    poNew.setShipTogether(doc.getShipTogether());
    poNew.setRemarks(doc.getRemarks());
    poNew.setPONotes(doc.getNotes());
    poNew.setShippingInstructions(doc.getShippingInstructions());

    //Audit
    poNew.setCreateUserID("OASIS");
    poNew.setUpdateUserID("OASIS");

    // Checked after every mapping step above, so a failed mapping returns null before any contact
    // or split is saved.
    if (didCancel())
      return null;

    //Specifiers
    int nSequence = 0;
    // Sequences start at 0 in document order and the direct customer takes the next number.
    // Example: two specifiers get 0 and 1, and the distributor gets 2.
    for (IParty party : this.doc.getSpecifiers()){
      CHSC_POCONTACT c = new CHSC_POCONTACT(poNew);
      c.setSequence(nSequence++);
      c.setRole(party.getRole());
      c.setFreeFormDescription(party.getName());
      c.save(o2oContext.getAnyConnection());
    }

    //Direct customer
    if (dist != null){
      CHSC_POCONTACT c = new CHSC_POCONTACT(poNew);
      c.setSequence(nSequence++);
      c.setRole(Specialization.getApplication().getDirectCustomer());
      c.setFreeFormDescription(dist.getDistributorName());
      c.setDistributorID(dist.getDistributorID());
      c.setResposibleUserID(dist.getSalesUserID());
      c.save(o2oContext.getAnyConnection());
    }

    //Auto splits
    poNew.createDistributorOrTerritorySplit(o2oContext);

    //Opportunity splits
    CHSC_QUOTE_COMMISSIONOPPORTUNITY[] splits = null;
    if (quote != null){
      // bBuy was filled by the isBuy calls above. Sell side filters quote opportunities by the
      // PO's manufacturer; buy side passes an empty string instead.
      if (!bBuy)
      splits = CHSC_QUOTE_COMMISSIONOPPORTUNITY.getQuoteOpportunities(o2oContext.getAnyConnection(), quote.getDBID(), quote.getQuoteID(), poNew.getManufacturerID());
      else
        splits = CHSC_QUOTE_COMMISSIONOPPORTUNITY.getQuoteOpportunities(o2oContext.getAnyConnection(), quote.getDBID(), quote.getQuoteID(), "");    }

    // Commission opportunity splits are written only for the manufacturer application.
    if (Specialization.getApplication().isManufacturer()){
      // This local hides the field. A failed mapping here adds an error, but the cancel flag is
      // not checked again, so the PO is still returned.
      String strRepresentativeID = getRepresentativeID();
      // With no quote, or a quote without opportunities, the manufacturer's own opportunities
      // supply the splits.
      if (splits == null || splits.length == 0){
        //Add from manufacturer opportunities
        CHSC_MANUFACTURER_OPPORTUNITY[] opts = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(o2oContext.getAnyConnection(), poNew.getManufacturerID());
        for (CHSC_MANUFACTURER_OPPORTUNITY o: opts){
          CHSC_PO_COMMISSIONOPPORTUNITY split = new CHSC_PO_COMMISSIONOPPORTUNITY(poNew);
          split.setOpportunityID(o.getOpportunityID());
          // Each default split belongs to the mapped representative, never to this agency.
          split.setThisAgency("N");
          split.setOtherAgency(strRepresentativeID);
          split.setSalesPercent(o.getSalesPercent());
          split.setOveragePercent(o.getOveragePercent());
          split.setCommissionPercent(o.getCommissionPercent());
          split.save(o2oContext.getAnyConnection());
        }
      }
      else{
        //Write from quote split
        for (CHSC_QUOTE_COMMISSIONOPPORTUNITY s : splits){
          CHSC_PO_COMMISSIONOPPORTUNITY split = new CHSC_PO_COMMISSIONOPPORTUNITY(poNew);
          split.setOpportunityID(s.getOpportunityID());
          split.setThisAgency("N");
          // A quote split owned by this agency is handed to the representative; any other agency
          // on the quote is kept.
          if (s.isThisAgency())
            split.setOtherAgency(strRepresentativeID);
          else
            split.setOtherAgency(s.getOtherAgency());
          split.setSalesPercent(s.getSalesPercent());
          split.setOveragePercent(s.getOveragePercent());
          split.setCommissionPercent(s.getCommissionPercent());
          split.save(o2oContext.getAnyConnection());
        }
      }
    }

    return poNew;
  }
}
