package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IInvoice;
import ingen.oasis.o2o.IInvoiceLine;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.IOrderStatusLine;
import ingen.oasis.o2o.IQuote;
import ingen.oasis.o2o.IQuoteBreakout;
import ingen.oasis.o2o.IRFQ;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.util.NString;

/**
 * Finds existing POs that an incoming O2O document refers to.
 */
public class Locate
{

  static Locate one;

  /**
   * Lets a subclass replace the default instance. getInstance only creates a plain Locate when
   * none was set.
   */
  public static void setFactory(Locate f) {
    one = f;
  }

  /**
   * Returns singleton.
   * @return singleton instance
   */
  public static Locate getInstance() {
    if (one == null) {
      one = new Locate();
    }
    return one;
  }

  /**
   * Locates PO(s) by quote.
   * @param context
   * @param strQuoteDBID quote dbid
   * @param bdQuoteID quote id
   * @param strProjectName project name, could be null
   * @return PO(s), or null when not found
   * @throws SQLException
   */
  protected CHSC_PO[] locateByQuote(UserContext context, String strQuoteDBID, BigDecimal bdQuoteID, String strProjectName) throws
      SQLException
  {
    CHSC_PO[] pos = null;

    //First attempt to locate by quote id
    if (strQuoteDBID != null && bdQuoteID != null) {
      // intValue() drops any fraction and wraps values outside the int range.
      pos = CHSC_PO_Factory.getInstance().getMatchingRows(context, 1, strQuoteDBID, bdQuoteID.intValue());
      // removeDuplicateClosedOrders reads pos.length, so the factory result must be non-null here.
      pos = removeDuplicateClosedOrders(context, pos);
    }

    //If not located, but project name is available, attempt second attempt to locate by project name
    if ( (pos == null || pos.length == 0) && !StringExtras.isBlankNULL(strProjectName)) {
      pos = CHSC_PO_Factory.getInstance().getMatchingPOs(context, null, null, null, null, null, null,
          null, -1, strProjectName, null);
      pos = removeDuplicateClosedOrders(context, pos);
    }

    return pos;
  }

  /**
   * When more than one PO is given, removes the closed ones.
   * @param context
   * @param pos
   * @return POs without closed orders, or the original array if nothing was removed
   */
  public CHSC_PO[] removeDuplicateClosedOrders(UserContext context, CHSC_PO[] pos) throws
      SQLException
  {
    // A single PO is returned even if it is closed. If the closed status is not found, the array
    // is returned unchanged.
    if (pos.length > 1) {
      CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
      if (status != null) {
        ArrayList<CHSC_PO> al = new ArrayList<CHSC_PO> ();
        for (CHSC_PO po : pos) {
          if (po.getStatus() != status.getStatusID())
            al.add(po);
        }
        // For example, 3 POs with 2 closed gives 1. If all are closed, an empty array results,
        // which callers treat as not found.
        if (al.size() < pos.length) {
          pos = al.toArray(new CHSC_PO[al.size()]);
        }
      }
    }
    return pos;
  }

  /**
   * Finds PO(s) by PO id, then by PO number.
   * @param context
   * @param strQuoteDBID Could be null
   * @param bdQuoteID Could be null
   * @param strProjectName Could be null
   * @param strPODBID Could be null
   * @param bdPOID Could be null
   * @param strPONumber Could be null
   * @param strMFGID Could be null
   * @return PO(s), or null when not found
   */
  protected CHSC_PO[] locateByPO(UserContext context, String strQuoteDBID, BigDecimal bdQuoteID,
                                 String strProjectName, String strPODBID, BigDecimal bdPOID, String strPONumber, String strMFGID) throws
      SQLException
  {

    CHSC_PO[] pos = null;

    //First attempt to locate by po id
    if (strPODBID != null && bdPOID != null) {
      CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(context, strPODBID, bdPOID.intValue());
      if (po != null) {
        pos = new CHSC_PO[1];
        pos[0] = po;
      }
    }

    //If not located, but po number is available, attempt second attempt to locate by po number
    if ( (pos == null || pos.length == 0) && !StringExtras.isBlankNULL(strPONumber)) {

      //First attempt is to limit by manufacturer
      if (!StringExtras.isBlankNULL(strMFGID)) {
        pos = CHSC_PO_Factory.getInstance().getMatchingRows(context, strMFGID, false, null, false, strPONumber, -1);
          pos = removeDuplicateClosedOrders(context, pos);
        //If nothing is returned, retry with the other match mode
        if (pos == null || pos.length == 0) {
          pos = CHSC_PO_Factory.getInstance().getMatchingRows(context, strMFGID, true, null, false, strPONumber, -1);
          pos = removeDuplicateClosedOrders(context, pos);
        }
      }

      //Without a manufacturer, attempt without limiting by it
      if ( (pos == null || pos.length == 0) && StringExtras.isBlankNULL(strMFGID)) {
        pos = CHSC_PO_Factory.getInstance().getMatchingPOs(context, strPONumber, null, null, null, null, null, null,
                                                           -1, null, null);
        pos = removeDuplicateClosedOrders(context, pos);
        // An unrestricted PO number can match several orders, so zero or several matches both give
        // null.
        if (pos.length != 1) //must be just one to be valid
          pos = null;
      }
    }

    return pos;
  }

  /**
   * Locates po(s) for document.
   * @param context
   * @param doc to find po of
   * @return po(s) if found or null
   * @throws java.sql.SQLException
   */
  public CHSC_PO[] locate(UserContext context, IDocument doc) throws SQLException
  {
    CHSC_PO[] pos = null;
    // Any document type not listed here returns null.
    if (doc instanceof IQuote) {
      IQuote q = (IQuote) doc;
      pos = locateByQuote(context, q.getYourQuoteDBID(), q.getYourQuoteID(),
                          q.getProjectName());
    }
    else if (doc instanceof IRFQ) {
      IRFQ q = (IRFQ) doc;
      pos = locateByQuote(context, q.getYourQuoteDBID(), q.getYourQuoteID(),
                          q.getProjectName());
    }
    else if (doc instanceof IQuoteBreakout) {
      IQuoteBreakout q = (IQuoteBreakout) doc;
      pos = locateByQuote(context, q.getYourQuoteDBID(), q.getYourQuoteID(),
                          q.getProjectName());
    }

    else if (doc instanceof INewOrder) {
      // No manufacturer is passed, so a PO-number match must be unique.
      INewOrder q = (INewOrder) doc;
      pos = locateByPO(context, q.getYourQuoteDBID(), q.getYourQuoteID(), q.
                       getProjectName(),
                       q.getYourPODBID(), q.getYourPOID(), q.getPONumber(), null);
    }
    else if (doc instanceof IInvoice) {
      IInvoice i = (IInvoice) doc;
      String strManufacturerID = null;
      // The first line whose brand maps limits the PO-number search.
      for (IInvoiceLine l : i.getLines()) {
        String s = Routines.getMapper().getManufactuerID(null,
            context, doc, l.getMyManufacturerID(), l.getCatalogNumber());
        if (!NString.blank(s)) {
          strManufacturerID = s;
          break;
        }
      }

      //Attempt to find PO by DBID and PO ID, then by PO number
      pos = locateByPO(context, null, null, i.getProjectName(), i.getYourPODBID(),
                       i.getYourPOID(), i.getPONumber(), strManufacturerID);
    }
    else if (doc instanceof IOrderStatus) {
      IOrderStatus os = (IOrderStatus) doc;
      String strManufacturerID = null;
      for (IOrderStatusLine l : os.getLines()) {
        String s = Routines.getMapper().getManufactuerID(null,
            context, doc, l.getMyManufacturerID(), l.getCatalogNumber());
        if (!NString.blank(s)) {
          strManufacturerID = s;
          break;
        }
      }

      //Attempt to find PO by DBID and PO ID, then by PO number
      pos = locateByPO(context, os.getYourQuoteDBID(), os.getYourQuoteID(), os.
                       getProjectName(),
                       os.getYourPODBID(), os.getYourPOID(), os.getPONumber(), strManufacturerID);
    }

    return pos;
  }
}
