/*
 * Supplies the columns of a read-only table that lists purchase orders, with one CHSC_PO per row,
 * on top of ROTableModel. The constructor hands the context and row objects to the superclass,
 * then init() registers the columns in display order. Some columns are plain order attributes
 * named by field; the others are inner column classes whose getValueAt derives a value from the
 * row's order. Nearly every derived column follows one pattern: it fetches the row object and
 * ignores anything that is not a CHSC_PO. It then opens a transaction with try-with-resources,
 * attaches it to the order, computes the value, and logs any exception while leaving a default
 * value. Transaction sets are shared through a cache keyed by order, and checkValue turns short
 * payment amounts into warning cells.
 */
package ingen.oasis.orders;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.data.CHSC_PO_SNAPSHOT;
import ingen.oasis.orders.grp.Manufacturer;
import ingen.oasis.orders.grp.ManufacturerAndSell;
import ingen.oasis.orders.grp.SellPrice;
import ingen.oasis.orders.logic.ShippingStatus;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.orders.CHSC_PO_PROBLEM;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.projects.CHSC_PROJECT_ALIAS;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Currency;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.DateField;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.DateTimeEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import norian.util.DateUtil;
import norian.util.NString;

/**
 * Table model with one order per data row. Every derived column starts with an instanceof check,
 * so a row object of any other type gives that column its default value (mostly null). The inner
 * column classes share the model's context, row access through getRowDBObject, the transaction-set
 * cache and the checkValue helper.
 */
public class POListPanel_TableModel extends ROTableModel {
    
    /**
     * Cache of transaction sets keyed by "DBID:POID"; for example, an order with DBID "A" and POID
     * 17 is stored under "A:17". Only getTransactionSet writes to it and nothing in this class
     * removes entries, so a set built once is returned on every later call for the same order. The
     * Shipping Status, % Shipped, SO# and Total Cancelled Price columns read through it; the other
     * columns that need a set ask the factory directly.
     */
    HashMap<String,ITransactionSet> hTS = new HashMap<>();

    /**
     * init() calls getContext() to open a transaction for the access check and the attachment-key
     * query, so it runs only after the superclass constructor has received the context and data.
     */
    public POListPanel_TableModel(UserContext context, DBObject[] data) {
        super(context,data);
        init();
    }

    /**
     * Returns the transaction set for an order, building it at most once per DBID and POID pair as
     * long as the factory returns non-null. The factory receives the model's own context rather
     * than a per-cell transaction. Any exception it throws reaches the calling column, whose catch
     * logs it and leaves that column's default value.
     */
    public ITransactionSet getTransactionSet(CHSC_PO po) throws Exception {
        // The key joins DBID and POID with a colon, so two orders with the same POID in different
        // databases get separate entries.
        String strKey = po.getDBID() + ":" + po.getPOID();
        ITransactionSet ts = hTS.get(strKey);
        if (ts == null) {
            ts = TransactionSet_Factory.getInstance().getTransactionSet(null,getContext(),po,true);

            // A null result is not cached, so an order whose set cannot be built is retried on the
            // next request instead of being stuck at null.
            if (ts != null) hTS.put(strKey, ts);
        }
        return ts;
    }

    /**
     * Shows the name of the order's status code rather than the raw code; a code with no matching
     * status row leaves the cell null.
     */
    public class DBOOrderStatusColumn extends ROTableModel.DBOColumn {

        public DBOOrderStatusColumn() {
            super("Status",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {            
                // Each cell opens its own transaction with try-with-resources, so close() runs on
                // it once the value is computed or an exception is thrown; the same pattern
                // repeats in most columns below.
                try (UserContext context = getContext().startTransaction();) {
                    
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    // Attaches this cell's transaction to the shared row object before its getters
                    // are used. Every column repeats this call because another column may have
                    // attached a different context in the meantime.
                    po.setContext(context);                                                            
                    
                    // The status is looked up through a connection from the cell transaction,
                    // using the code stored on the order.
                    CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(),po.getStatus());
                    if (status != null) 
                        o = status.getName();
                    
                    
                    
                } catch (Exception ex) {
                    // Failures are logged and the cell falls back to null.
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    
    /**
     * PO number column that marks orders not yet transmitted. For those orders, the number is
     * wrapped in a ColorableEditorWarning with a yellow background and a tooltip; transmitted
     * orders show the bare number.
     */
    public class DBOPONumberColumn extends ROTableModel.DBOColumn {

        public DBOPONumberColumn() {
            super("PONumber", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    // The warning object is created for every cell but returned only for an
                    // untransmitted order.
                    ColorableEditorWarning cew = new ColorableEditorWarning();

                    o = po.getPONumber();

                    // Only an order whose isTransmitted() is false is wrapped; when it is true,
                    // the cell keeps the plain string from getPONumber().
                    if (po.isTransmitted() == false) {
                        cew.setValue(o);
                        cew.setToolTipText("PO not sent to manufacturer.");
                        cew.setRendererBG(Color.YELLOW);
                        o = cew;
                    }
                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Looks up the destination contact named on the order and shows the contact's full name.
     * Unlike most columns, an exception here is discarded without logging, which leaves the cell
     * null.
     */
    public class DBOCustomerContact extends ROTableModel.DBOColumnThreaded {

        public DBOCustomerContact() {
            super("Customer Contact", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO) dbo;
                // Both ids are read before any transaction is opened, so rows without a contact
                // never reach the contact factory.
                String strDBID = po.getDSTContactDBID();
                int nContactID = po.getDSTContactID();
                // A null DBID or a contact id of zero or less means no contact is set, and the
                // cell stays null.
                if (strDBID != null && nContactID > 0) {
                    try (UserContext context = getContext().startTransaction();) {
                        
                        po.setContext(context);

                        CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, strDBID, nContactID);
                        // A contact that is found but has no full name also leaves the cell null.
                        if (cnt != null && cnt.getFullName() != null) {
                            o = cnt.getFullName();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return o;
        }
    }

    /**
     * The total price depends on the order's kind: buy orders show net price plus overage, sell
     * orders the total sell price, and any other order the total price. For example, a buy order
     * with net 1000.00 and overage 50.00 shows 1050.00.
     */
    public class DBOTotalPriceColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalPriceColumn() {
            super("Total Price",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    // Buy is tested before sell, so an order reporting both takes the buy branch.
                    if (po.isBuy()) {
                        o = BDMath.add(po.getTotalNetPrice(), po.getTotalOverage());
                    }
                    else if (po.isSell()) {
                        o = po.getTotalSellPrice();
                    }
                    else { // BuySell order                        
                        o = po.getTotalPrice();
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Builds a per-manufacturer summary of sell prices, such as "M1:" followed by a formatted
     * amount, with one entry per manufacturer of the order joined by commas. The manufacturer list
     * and each amount come from the order's transaction set through the Manufacturer, SellPrice
     * and ManufacturerAndSell field helpers.
     */
    public class DBOBrandPriceColumn extends ROTableModel.DBOColumnThreaded {

        public DBOBrandPriceColumn() {
            super("Brand Price", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    // Collects one "name:amount" entry per manufacturer that resolves; names the
                    // manufacturer lookup cannot find are dropped without a trace in the cell.
                    ArrayList<String> alReturn = new ArrayList<String>();

                    CHSC_PO po = (CHSC_PO) dbo;                    
                    po.setContext(context);
                    
                    // Builds a transaction set through the factory for this cell rather than
                    // taking one from the hTS cache.
                    TransactionSet tSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po, true); 

                    String strMfgs = null;
                    Manufacturer fldManufacturer = new Manufacturer();
                    // The Manufacturer field reports the manufacturers of the set as one string,
                    // which is then split on semicolons, for example "M1; M2".
                    strMfgs = (String)fldManufacturer.getValue(context, tSet);
                    // No manufacturers means no value. Returning here still closes the
                    // transaction, because the return sits inside the try-with-resources block.
                    if (StringExtras.isBlankNULL(strMfgs))
                        return null;

                    SellPrice fldSell = new SellPrice();

                    // Each token is trimmed before the lookup and before it becomes the entry
                    // label, so "M1; M2" yields the labels "M1" and "M2".
                    String[] arrValues = StringExtras.tokenize(strMfgs,";");
                    for (String strMfg:arrValues) {
                        strMfg = strMfg.trim();                        

                        CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strMfg.trim());
                        if (mfg != null) {
                            ManufacturerAndSell mAndF = new ManufacturerAndSell();
                            // The sell price is worked out for this manufacturer alone:
                            // ManufacturerAndSell receives the SellPrice field, the manufacturer's
                            // id and the same transaction set used for the name list.
                            Currency curSell = mAndF.getMFGValue(context, fldSell, mfg.getManufacturerID(), tSet);
                            alReturn.add(strMfg + ":" + curSell.formatSymbol());
                        }
                    }

                    // Joins the entries with ", " and no trailing separator. If no manufacturer
                    // resolves, the result is an empty string rather than null.
                    StringBuilder query = new StringBuilder();
                    for (String id :alReturn) {
                        if (query.length()>0) query.append(", ");
                        query.append(id);
                    }
                    return query.toString();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return null;
        }
    }

    /**
     * Amount still to invoice. When isBuySell() is true, it is the total sell price minus the
     * invoiced amount; otherwise it is the total price minus that amount. For example, a sell
     * price of 5000.00 with 2000.00 invoiced gives 3000.00. BigDecimal.subtract is called
     * directly, so a null price or invoice amount throws, is logged, and leaves the cell null.
     */
    public class DBOPOBalance extends ROTableModel.DBOColumnThreaded {

        public DBOPOBalance() {
            super("PO Balance", CurrencyEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    if (po.isBuySell() == true)
                        o = po.getTotalSellPrice().subtract(po.getInvoicePrice(context));
                    else
                        o = po.getTotalPrice().subtract(po.getInvoicePrice(context));

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Total commission exactly as the order reports it inside the cell transaction.
     */
    public class DBOTotalCommissionColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalCommissionColumn() {
            super("Total Comm",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalCommission();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Total earnings exactly as the order reports it inside the cell transaction.
     */
    public class DBOTotalEarningsColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalEarningsColumn() {
            super("Total Earnings",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalEarnings();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Shows text from the attachment returned by getLastO2ODocument for this order: its note when
     * the note is not blank, otherwise its description, otherwise nothing.
     */
    public class DBOOrderStatusNotes extends ROTableModel.DBOColumn {

        public DBOOrderStatusNotes() {
            super("Last Order Status Notes", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            Object o = null;
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    if (po != null) {
                        
                        // The attachment is found by the order's DBID and POID inside the cell
                        // transaction; if there is no attachment, the cell stays null.
                        CHSC_PO_ATTACHMENTS att = CHSC_PO_ATTACHMENTS.getLastO2ODocument(context, po.getDBID(), po.getPOID());
                        
                        if (att != null) {
                            // The note wins over the description, so a description appears only
                            // when the note is blank.
                            if (!NString.blank(att.getNote())) {
                                o = att.getNote();
                            }
                            else if (!NString.blank(att.getDescription())) {
                                o = att.getDescription();
                            }
                        }
                        
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Shows the order's getTotalOverageSplit(), which is a separate getter from the
     * getTotalOverage() that the Total Price column adds for buy orders.
     */
    public class DBOTotalOverageColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalOverageColumn() {
            super("Total Overage",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalOverageSplit();

                    } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * The column is headed Total Margin, but its value comes from the order's getTotalMarkup().
     */
    public class DBOTotalMarginColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalMarginColumn() {
            super("Total Margin",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalMarkup();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Cost is shown only for buy or sell orders, as their total price. Any other order shows the
     * text "-" in this currency column.
     */
    public class DBOTotalCostColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalCostColumn() {
            super("Total Cost",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    // The dash is set before the kind test, so it remains for orders that are
                    // neither buy nor sell, and also when getTotalPrice() throws.
                    o = "-";
                    if ((po.isBuy() == true) || (po.isSell() == true)) o = po.getTotalPrice();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * The commission balance is whatever getAmountDue reports for the order within the cell
     * transaction.
     */
    public class DBOCommissionBalanceColumn extends ROTableModel.DBOColumnThreaded {

        public DBOCommissionBalanceColumn() {
            super("Comm Balance",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {                     
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getAmountDue(context);

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * The shipping status text comes from a ShippingStatus built over the cached transaction set,
     * so repeated requests for the same row reuse one set.
     */
    public class DBOShippingStatusColumn extends ROTableModel.DBOColumnThreaded {

        public DBOShippingStatusColumn() {
            super("Ship Status",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    ShippingStatus ships = new ShippingStatus(getTransactionSet(po));
                    o = ships.getTextStatus();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }    
    }

    /**
     * Sell orders show "*" followed by the order's BSID (BSID 42 gives "*42"). Other orders show
     * the manufacturer display id looked up from getManufacturerID().
     */
    public class DBOOrderMFGColumn extends ROTableModel.DBOColumn {

        public DBOOrderMFGColumn() {
            super("ManufacturerID",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getPONumber();
                    // The asterisk sets apart a buy-sell company id from a manufacturer id, the
                    // same marking the Manufacturer Name column uses.
                    if (po.isSell() == true)
                        o = "*" + po.getBSID();
                    else {
                        o = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(context, po.getManufacturerID());
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Name counterpart of the ManufacturerID column. Sell orders show "*" plus the buy-sell
     * company name, or "*" plus the BSID when no company is found; other orders show the
     * manufacturer name.
     */
    public class DBOOrderMFGNameColumn extends ROTableModel.DBOColumn {

        public DBOOrderMFGNameColumn() {
            super("Manufacturer Name",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getPONumber();
                    if (po.isSell() == true) {

                        // A missing company is not treated as an error: the raw BSID is shown with
                        // the same asterisk instead.
                        CHSC_BUYSELL_COMPANY bs = CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());
                        if (bs != null)
                            o = "*" + bs.getCompanyName();
                        else
                            o = "*" + po.getBSID();
                    }
                    else {
                        o = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, po.getManufacturerID());
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }


    /**
     * Agency earnings as the order reports them. The same figure is the base that Amount Paid,
     * Received and Receivable use for orders that are not sell orders.
     */
    public class DBOAgencyTotalEarningsColumn extends ROTableModel.DBOColumnThreaded {

        public DBOAgencyTotalEarningsColumn() {
            super("AgencyTotalEarnings",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getAgencyEarnings();

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Amount paid, flagged when it falls short. Sell orders compare the paid amount with the total
     * sell price, and other orders compare it with agency earnings. checkValue then decides
     * whether the amount is returned plain or wrapped in a warning.
     */
    public class DBOAmountPaidColumn extends ROTableModel.DBOColumnThreaded {

        public DBOAmountPaidColumn() {
            super("Amount Paid",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);                    
                    o = po.getPONumber();
                    if (po.isSell() == true) {
                        // The description starts the warning tooltip, so this branch produces
                        // "Amount received does not match order".
                        o = checkValue("Amount received", po, po.getAmountPaid(context), po.getTotalSellPrice());
                    }
                    else {
                        // Non-sell orders are measured as commission, giving the tooltip
                        // "Commission received does not match order".
                        o = checkValue("Commission received", po, po.getAmountPaid(context), po.getAgencyEarnings());
                    }                        

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Same computation as the Amount Paid column under the Received header. Both are registered in
     * init(), so the two cells match only while both classes are edited together.
     */
    public class DBOReceived extends ROTableModel.DBOColumnThreaded {

        public DBOReceived() {
            super("Received",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getPONumber();
                    if (po.isSell() == true) {
                        o = checkValue("Amount received", po, po.getAmountPaid(context), po.getTotalSellPrice());
                    }
                    else {
                        o = checkValue("Commission received", po, po.getAmountPaid(context), po.getAgencyEarnings());
                    }                        

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Amount still receivable. For a sell order, it is the sell price plus invoice tax, plus
     * invoice freight when present, minus the amount paid: 1000.00 + 80.00 tax + 20.00 freight -
     * 500.00 paid = 600.00. For other orders, it is agency earnings minus the amount paid.
     */
    public class DBOReceivable extends ROTableModel.DBOColumnThreaded {

        public DBOReceivable() {
            super("Receivable",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getPONumber();

                    if (po.isSell() == true) {
                        BigDecimal bd = BDMath.add(po.getTotalSellPrice(), po.getInvoiceTax(context));
                        // Freight is added only when the order reports a non-null invoice freight.
                        // The getter is called twice, once to test the value and once to add it.
                        if (po.getInvoiceFreight(context) != null) bd = BDMath.add(po.getInvoiceFreight(context), bd);
                        o = BDMath.subtract(bd, po.getAmountPaid(context));
                    }
                    else {
                        // For example, agency earnings of 300.00 with 120.00 paid leave 180.00
                        // receivable.
                        o = BDMath.subtract(po.getAgencyEarnings(), po.getAmountPaid(context));
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Lists the payments received against the order's invoices as "check number on date" pairs
     * separated by commas, or "none" when no invoice carries a payment.
     */
    public class DBOReceivedPayments extends ROTableModel.DBOColumnThreaded {

        public DBOReceivedPayments() {
            super("Received Payments", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            String str = null;
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    // Invoices are found with the order's DBID and POID; the leading 2 is passed
                    // to the factory unchanged, as in the other invoice columns.
                    CHSC_INVOICE[] invs = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context, 2, po.getDBID(), po.getPOID());
                    // A map keyed by "DBID:PaymentID" merges payments reached through more than
                    // one invoice, so one check applied to two invoices is listed once.
                    HashMap<String, CHSC_PAYMENT> h = new HashMap<String, CHSC_PAYMENT>();
                    for (int nIndex = 0; nIndex < invs.length; nIndex++) {
                        CHSC_INVOICE inv = invs[nIndex];
                        CHSC_PAYMENT[] pmts = inv.getPayments(context);
                        // Invoices that return no payment array are skipped.
                        if (pmts != null) {
                            for (CHSC_PAYMENT pmt : pmts) {
                                String strKey = pmt.getDBID() + ":" + pmt.getPaymentID();
                                h.put(strKey, pmt);
                            }
                        }
                    }
                    // The text "none" covers both an order with no invoices and one whose invoices
                    // carry no payments.
                    if (h.isEmpty()) {
                        str = "none";
                    } else {
                        // Entries follow the HashMap's iteration order, not payment date or check
                        // number, so their order within the cell is not fixed.
                        for (CHSC_PAYMENT pmt : h.values()) {

                            if (str == null) {
                                str = "";
                            } else {
                                str += ", ";
                            }
                            // Dates are formatted by Styles' DFormat. The first entry starts from
                            // an empty string, so no leading separator is written.
                            str = str + pmt.getCheckNumber() + " on " + Styles.getInstance().DFormat(pmt.getDateReceived());
                        }
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return str;
        }
    }

    /**
     * Shows the rep split summary built by getRepSplitsString. init() adds this column only when
     * the user passes the access check.
     */
    public class DBOSalesSplitsColumn extends ROTableModel.DBOColumnThreaded {

        public DBOSalesSplitsColumn() {
            super("Accounts",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getRepSplitsString(context);

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Agencies column: the distinct, non-blank OtherAgency values from the order's commission
     * opportunities, sorted by getAndSortKeys and joined with ", ". Opportunities naming W, E and
     * W again give two entries. An order with no such values yields null.
     */
    public class DBOQuoteReps extends ROTableModel.DBOColumnThreaded {

        public DBOQuoteReps() {
            super("Agencies",TextEditor.class,"");
        }        

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    // Opportunities are read through a connection of the cell transaction, keyed
                    // by the order's DBID and POID.
                    CHSC_PO_COMMISSIONOPPORTUNITY[] qcos = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(context.getAnyConnection(), po.getDBID(), po.getPOID());
                    HashSet<String> hs = new HashSet<String>();
                    for (CHSC_PO_COMMISSIONOPPORTUNITY qco:qcos) {
                        if (StringExtras.isBlankNULL(qco.getOtherAgency()) == false)
                            hs.add(qco.getOtherAgency());
                    }
                    String strReps = null;
                    // The first name starts the string and each later name is preceded by a comma,
                    // so no stray separator appears.
                    for (String str:istad.util.HashSet.getAndSortKeys(hs)) {
                        if (strReps == null) strReps = "";
                        else strReps += ", ";
                        strReps += str;
                    }
                    return strReps;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return null;
        }
    }

    /**
     *  This returns a list of customer SO# for this order. Usually this is a single number but can be multiple       
     */

    public class DBOSONumberColumn extends ROTableModel.DBOColumnThreaded {

        public DBOSONumberColumn() {
            super("SO#", TextEditor.class, "");
        }

        /**
         * A resell transaction set is walked row by row over its shipment lines, collecting each
         * non-blank manufacturer order number once, in first-seen order. Other set types supply
         * the numbers through getSONumbers(null). Lines carrying S1, S2 and S1 again give "S1,
         * S2"; a null set or no numbers leaves the cell null.
         */
        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    String strSO = null;

                    String[] astrSO = null;

                    ITransactionSet tset = getTransactionSet(po);
                    if (tset != null) {
                        // The resell TransactionSet is named in full because this file also uses a
                        // different TransactionSet type from its own package.
                        if (tset instanceof ingen.oasis.orders.resell.TransactionSet) {
                            ArrayList<String> alSONumbers = new ArrayList<String>();
                            for (ITransactionSetRow row : tset.getRows()) {
                                for (CHSC_SHIPMENTLINE sl : row.getShipments()) {

                                    if (StringExtras.isBlankNULL(sl.getMFGOrder()) == false) {
                                        // The contains() check keeps only the first occurrence of
                                        // each number while preserving list order.
                                        if (alSONumbers.contains(sl.getMFGOrder()) == false) {
                                            alSONumbers.add(sl.getMFGOrder());
                                        }
                                    }
                                }
                            }
                            // Converting to an array lets both branches feed the same joining
                            // loop.
                            astrSO = new String[alSONumbers.size()];
                            astrSO = alSONumbers.toArray(astrSO);
                        } else {
                            astrSO = tset.getSONumbers(null);
                        }
                        for (String str : astrSO) {
                            if (strSO == null) {
                                strSO = "";
                            } else {
                                strSO += ", ";
                            }
                            strSO += str;
                        }
                    }
                    o = strSO;

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Lists the creation dates, without time, of every problem on the order that is not marked
     * resolved with "Y", in the order getPOProblems returns them.
     */
    public class DBOProblemDate extends ROTableModel.DBOColumnThreaded {

        public DBOProblemDate() {
            super("Problem Date",DateEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    // Problems are read through the order's own connection, which is obtained
                    // after the cell transaction is attached.
                    CHSC_PO_PROBLEM[] problems = CHSC_PO_PROBLEM.getPOProblems(po.getConnection(), po);
                    String str = null;
                    if (problems != null) {
                        for (CHSC_PO_PROBLEM problem:problems) {
                            // Any resolved value other than "Y" counts as open, so that problem's
                            // date is included.
                            if (StringExtras.isEqualNULL(problem.getResolved(), "Y") == false) {
                                if (str == null) str = "";
                                else str += ", ";
                                // noTime removes the time of day before getStandard formats the
                                // date. Two problems created on the same day therefore produce the
                                // same text, and it is listed twice.
                                str += istad.util.Date.getStandard(istad.util.Date.noTime(problem.getCreateDate()));
                            }
                        }
                    }
                    o = str;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }        
    }

    /**
     * Scheduled dates for the order's shipments: the distinct schedule dates of shipment lines
     * with date type 1 whose parent PO line exists and is not cancelled. They are listed newest
     * first, each printed as year/month/day.
     */
    public class DBOScheduledDate extends ROTableModel.DBOColumnThreaded {

        public DBOScheduledDate() {
            super("Scheduled", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    // Shipments are matched by the order's DBID and POID, with the same leading 2
                    // used by the invoice columns.
                    CHSC_SHIPMENT[] shipments = CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID());
                    HashSet<Date> hs = new HashSet<Date>();
                    for (int nIndex = 0; nIndex < shipments.length; nIndex++) {
                        CHSC_SHIPMENT ship = shipments[nIndex];
                        for (int i = 0; i < ship.getRowCount(); i++) {
                            CHSC_SHIPMENTLINE line = ship.getLine(i);

                            // Only date-type 1 lines are read here; the DateShipped column reads
                            // type 2 lines instead.
                            if (line.getDateType() == 1) {
                                if (line.getScheduleDate() != null) {
                                    // A shipment line whose parent line UID does not resolve on
                                    // this PO is ignored, as is one whose parent line is
                                    // cancelled. getLineByUID is called once for each of these
                                    // tests.
                                    if (po.getLineByUID(line.getParentLineUID()) != null) {
                                        if (po.getLineByUID(line.getParentLineUID()).isCancelled() == false) {
                                            // The HashSet drops equal Date values, so two lines
                                            // scheduled for the same instant add only one entry.
                                            hs.add(line.getScheduleDate());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The set is copied into an array so that Arrays.sort can order it.
                    Date[] dates = new Date[hs.size()];
                    int nDate = 0;
                    for (Date d : hs) {
                        dates[nDate++] = d;
                    }
                    // Negating compareTo reverses the natural order, which puts the latest date
                    // first.
                    Arrays.sort(dates, new Comparator<Date>() {
                        public int compare(Date o1, Date o2) {
                            return -o1.compareTo(o2);
                        }
                    });

                    String strList = null;
                    for (Date d : dates) {
                        if (strList == null) {
                            strList = "";
                        } else {
                            strList += ", ";
                        }

                        // reorder MM/dd/yyyy into yyyy/MM/dd
                        String temp_string = DateField.format(d);
                        // The split expects DateField.format to produce exactly three
                        // slash-separated parts with the month first. Any other pattern would
                        // misplace the parts or throw, and the catch would log it while the cell
                        // stays null.
                        String month = temp_string.split("/") [0];
                        String date = temp_string.split("/") [1]; 
                        String year = temp_string.split("/") [2];                    

                        // The three parts are rejoined in year, month, day order with the same
                        // slash.
                        String joined = String.join("/", year, month, date);
                        strList += joined;                        
                        
                    }
                    o = strList;
                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }


    /**
     * Shipped dates: the distinct non-null DateShipped values of date-type 2 shipment lines,
     * newest first, printed in DateField's own format. Unlike the Scheduled column, the parent PO
     * line is not checked, so lines belonging to cancelled PO lines still count.
     */
    public class DBOShippedDate extends ROTableModel.DBOColumnThreaded {

        public DBOShippedDate() {
            super("DateShipped", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    CHSC_SHIPMENT[] shipments = CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID());
                    HashSet<Date> hs = new HashSet<Date>();
                    for (int nIndex = 0; nIndex < shipments.length; nIndex++) {
                        CHSC_SHIPMENT ship = shipments[nIndex];
                        for (int i = 0; i < ship.getRowCount(); i++) {
                            CHSC_SHIPMENTLINE line = ship.getLine(i);

                            if (line.getDateType() == 2) {
                                if (line.getDateShipped() != null) {
                                    hs.add(line.getDateShipped());
                                }
                            }
                        }
                    }
                    Date[] dates = new Date[hs.size()];
                    int nDate = 0;
                    for (Date d : hs) {
                        dates[nDate++] = d;
                    }
                    // Uses the same descending comparator as the Scheduled column.
                    Arrays.sort(dates, new Comparator<Date>() {
                        public int compare(Date o1, Date o2) {
                            return -o1.compareTo(o2);
                        }
                    });
                    String strList = null;
                    for (Date d : dates) {
                        if (strList == null) {
                            strList = "";
                        } else {
                            strList += ", ";
                        }
                        // No reordering is done here, so this column keeps DateField's pattern
                        // while Scheduled shows the year first.
                        strList += DateField.format(d);
                    }
                    o = strList;
                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }


    /**
     * Sums the material totals of the order's invoices that are not credits. Credits are totalled
     * by the CreditTotal column, so the two columns split the same invoice list between them.
     */
    public class DBOInvoiceTotalColumn extends ROTableModel.DBOColumnThreaded {

        public DBOInvoiceTotalColumn() {
            super("InvoiceTotal",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,2,po.getDBID(),po.getPOID());
                    // The total starts at null rather than zero, so an order with no qualifying
                    // invoice shows an empty cell instead of 0.00.
                    BigDecimal bd = null;
                    for (CHSC_INVOICE invoice:invoices) {
                        if (invoice.isCredit() == false) {
                            bd = BDMath.add(bd,invoice.getTotalPriceOfMaterial());
                        }
                    }
                    o = bd;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Mirror of the invoice total over credit invoices only: two credits of 100.00 and 50.00 give
     * 150.00, and no credits leave the cell empty.
     */
    public class DBOCreditTotalColumn extends ROTableModel.DBOColumnThreaded {

        public DBOCreditTotalColumn() {
            super("CreditTotal",CurrencyEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {                  
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,2,po.getDBID(),po.getPOID());
                    BigDecimal bd = null;
                    for (CHSC_INVOICE invoice:invoices) {
                        if (invoice.isCredit() == true) {
                            bd = BDMath.add(bd,invoice.getTotalPriceOfMaterial());
                        }
                    }
                    o = bd;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Invoice numbers of every matching invoice, credits included, comma-separated in the order
     * the factory returns them; null when there are none.
     */
    public class DBOInvoiceNumbersColumn extends ROTableModel.DBOColumnThreaded {

        public DBOInvoiceNumbersColumn() {
            super("InvoiceNumbers",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,2,po.getDBID(),po.getPOID());
                    String str = null;
                    for (CHSC_INVOICE invoice:invoices) {
                        // The first number seeds the string, so separators only go between
                        // entries.
                        if (str == null) str = invoice.getInvoiceNumber();
                        else str += ", " + invoice.getInvoiceNumber();
                    }
                    o = str;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }

    }

    /**
     * Invoice dates as MM/dd/yyyy text, one per invoice in factory order, so two invoices on the
     * same day show the same date twice.
     */
    public class DBOInvoiceDateColumn extends ROTableModel.DBOColumnThreaded {

        public DBOInvoiceDateColumn() {
            super("Invoice Dates",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,2,po.getDBID(),po.getPOID());
                    String str = null;
                    for (CHSC_INVOICE invoice:invoices) {
                        if (str == null) str = DateUtil.format("MM/dd/yyyy",invoice.getInvoiceDate());
                        else str += ", " + DateUtil.format("MM/dd/yyyy",invoice.getInvoiceDate());
                    }
                    o = str;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }

    }

    /**
     * RMA request numbers for the order, comma-separated in the order getPORMAs returns them; null
     * when the order has no RMAs.
     */
    public class DBORMANumbersColumn extends ROTableModel.DBOColumnThreaded {

        public DBORMANumbersColumn() {
            super("RMANumber",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    CHSC_PO_RMA[] rmas = CHSC_PO_RMA.getPORMAs(context, po.getDBID(), po.getPOID());
                    String str = null;
                    for (CHSC_PO_RMA rma:rmas) {
                        if (str == null) str = rma.getRequestNo();
                        else str += ", " + rma.getRequestNo();
                    }
                    o = str;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }

    }

	/**
	 * The cell holds whatever getByCode returns for the order's type code, looked up through the
	 * order's connection, and is shown with a text editor.
	 */
	public class DBOOrderType extends ROTableModel.DBOColumnThreaded {

	    public DBOOrderType() {
	        super("OrderType",TextEditor.class,"");
	    }

	    @Override
	    public Object getValueAt(int nRow) {
	        DBObject dbo = getRowDBObject(nRow);
	        Object o = null;
	        if (dbo instanceof CHSC_PO) {
	            try (UserContext context = getContext().startTransaction();) {
	                
	                CHSC_PO po = (CHSC_PO)dbo;
	                po.setContext(context);

                    o = CHSC_PO_TYPE.getByCode(po.getConnection(),po.getOrderType());

	            } catch (Exception ex) {
	                Debug.log(ex);
	            } 
	        }
	        return o;
	    }
	}

	/**
	 * Distinct estimated dates of the order's lines, sorted oldest first, unlike the Scheduled and
	 * DateShipped columns, which list newest first.
	 */
	public class DBOEstimatedDate extends ROTableModel.DBOColumnThreaded {

	    public DBOEstimatedDate() {
	        super("EstimatedDate",TextEditor.class,"");
	    }

	    @Override
	    public Object getValueAt(int nRow) {
	        DBObject dbo = getRowDBObject(nRow);
	        Object o = null;
	        if (dbo instanceof CHSC_PO) {
	            try (UserContext context = getContext().startTransaction();) {	                
	                CHSC_PO po = (CHSC_PO)dbo;
	                po.setContext(context);
	                HashSet<Date> hs = new HashSet<Date>();
	                // Lines are taken by index from the order itself rather than from shipments;
	                // lines without an estimated date are skipped.
	                for(int nIndex=0;nIndex<po.getRowCount();nIndex++) {
	                    CHSC_POLINE line = po.getLine(nIndex);
	                    if (line.getEstimatedDate() != null) hs.add(line.getEstimatedDate());
	                }
	                Date[] dates = new Date[hs.size()];
	                int nDate = 0;
	                for(Date d:hs) {
	                    dates[nDate++] = d;
	                }
	                Arrays.sort(dates,new Comparator<Date>(){
	                    @Override
	                    public int compare(Date o1, Date o2) {
	                        return o1.compareTo(o2);
	                    }
	                });
	                String strList = null;
	                for(Date d:dates) {
	                    if (strList == null) strList = "";
	                    else strList += ", ";
	                    strList += DateField.format(d);
	                }
	                o = strList;
	            } catch (Exception ex) {
	                Debug.log(ex);
	            }
	        }
	        return o;
	    }
	}
	
	/**
	 * One column per PO attachment key, created in init(). The header and the name read from the
	 * order are both "KEY_" plus the key name, so a key named Region gives header and lookup name
	 * "KEY_Region".
	 */
	public class TagColumn extends ROTableModel.DBOColumnThreaded {

	    /**
	     * Lookup name passed to po.get, fixed when the column is built.
	     */
	    String strKey;

	    public TagColumn(CHSC_ATTACHMENT_KEYS key) {
	        super("KEY_" + key.getKeyName(),TextEditor.class,"");
	        this.strKey = "KEY_" + key.getKeyName();
	                    
	    }

	    @Override
	    public Object getValueAt(int nRow) {
	        DBObject dbo = getRowDBObject(nRow);
	        if (dbo instanceof CHSC_PO) {
	            try (UserContext context = getContext().startTransaction();) {
	                
	                CHSC_PO po = (CHSC_PO)dbo;
	                po.setContext(context);
                    // Returns directly from the try block; after a logged failure, the method
                    // falls through to return null.
                    return po.get(strKey);
                    
	            } catch (Exception ex) {
	                Debug.log(ex);
	            } 
	        }
	        return null;
	    }
	}

    /**
     * Percent of the order's price that has been invoiced. The base is chosen as in the Total
     * Price column: net plus overage for buy orders, total sell price for sell orders, and total
     * price otherwise. For example, 250.00 invoiced against a 1000.00 base gives 25.
     */
    public class DBOPercentInvoiced extends ROTableModel.DBOColumnThreaded {

        public DBOPercentInvoiced() {
            super("% Invoiced",PercentEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    BigDecimal bdSellPrice=null, bdInvoicePrice=null;

                    if (po.isBuy() == true) {
                        bdSellPrice = BDMath.add(po.getTotalNetPrice(), po.getTotalOverage());
                        bdInvoicePrice = po.getInvoicePrice(context);
                    }
                    else if (po.isSell() == true) {
                        bdSellPrice = po.getTotalSellPrice();
                        bdInvoicePrice = po.getInvoicePrice(context);
                    }
                    else {
                        bdSellPrice = po.getTotalPrice();
                        bdInvoicePrice = po.getInvoicePrice(context);
                    }

                    // The ratio is computed in double, and only when both amounts exist and the
                    // base is not zero, which avoids dividing by zero; otherwise the cell stays
                    // null.
                    if ((bdSellPrice != null) && (bdInvoicePrice != null) && (bdSellPrice.doubleValue() != 0)) o = new BigDecimal((bdInvoicePrice.doubleValue()/bdSellPrice.doubleValue()) * 100);                        

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}
	
    /**
     * Percent shipped, taken from ShippingStatus over the cached transaction set and multiplied by
     * 100 (a fraction of 0.4 becomes 40). Sell orders show "-" instead.
     */
    public class DBOPercentShipped extends ROTableModel.DBOColumnThreaded {

        public DBOPercentShipped() {
            super("% Shipped",PercentEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    // Sell orders are answered before any transaction set is requested.
                    if (po.isSell() == true)
                        o = "-";
                    else {
                        po.setContext(context);
                        ShippingStatus ships = new ShippingStatus(getTransactionSet(po));
                        o = new BigDecimal(ships.getPercentShipped() * 100);
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}
	
    /**
     * Commission as a percentage of net price: the ratio from BDMath.divide is multiplied by 100.
     * Commission 150.00 on net 1000.00 gives a ratio of 0.15 and a cell of 15.
     */
    public class DBOCommissionPercent extends ROTableModel.DBOColumnThreaded {

        public DBOCommissionPercent() {
            super("Comm %",PercentEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    // Both totals must be strictly positive; a zero or negative commission or net
                    // price gives 0 without any division.
                    if ((po.getTotalCommission().compareTo(BigDecimal.ZERO) > 0) &&
                            (po.getTotalNetPrice().compareTo(BigDecimal.ZERO) > 0)) {

                        BigDecimal bdComm = BDMath.divide(po.getTotalCommission(), po.getTotalNetPrice(), 2);
                        o = bdComm.multiply(new BigDecimal(100));
                        
                    }
                    else  o = new BigDecimal(0);
                        
                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}
	
    /**
     * Specifiers text as the order reports it, queried through the order's own connection.
     */
    public class DBOSpecifiers extends ROTableModel.DBOColumnThreaded {

        public DBOSpecifiers() {
            super("Specifiers",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = ((CHSC_PO)dbo).getSpecifiers(((CHSC_PO)dbo).getConnection());

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}
	
    /**
     * Contractor text, read the same way as the Specifiers column through the order's connection.
     */
    public class DBOContractor extends ROTableModel.DBOColumnThreaded {

        public DBOContractor() {
            super("Contractor",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = ((CHSC_PO)dbo).getContractor(((CHSC_PO)dbo).getConnection());

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}

	/**
	 * Same agency list as the Agencies column, built from the order's commission opportunities,
	 * but shown under the Representatives header on the plain DBOColumn base.
	 */
	public class DBOReps extends ROTableModel.DBOColumn {

	    public DBOReps() {
	        super("Representatives",TextEditor.class,"");
	    }

	    @Override
	    public Object getValueAt(int nRow) {
	        DBObject dbo = getRowDBObject(nRow);
	        if (dbo instanceof CHSC_PO) {
	            try (UserContext context = getContext().startTransaction();) {
	                
	                CHSC_PO po = (CHSC_PO)dbo;
	                po.setContext(context);

	                po.getDistributorID();
	                CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
	                po.setContext(context);

	                // The opportunity lookup, de-duplication, sorting and joining below match the
	                // Agencies column line for line; the result is null when no agency is named.
	                CHSC_PO_COMMISSIONOPPORTUNITY[] qcos = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(context.getAnyConnection(), po.getDBID(), po.getPOID());

	                HashSet<String> hs = new HashSet<String>();

	                for (CHSC_PO_COMMISSIONOPPORTUNITY qco:qcos) {
	                    if (StringExtras.isBlankNULL(qco.getOtherAgency()) == false) hs.add(qco.getOtherAgency());
	                }
	                String strReps = null;
	                for (String str:istad.util.HashSet.getAndSortKeys(hs)) {
	                    if (strReps == null) strReps = "";
	                    else strReps += ", ";
	                    strReps += str;
	                }
	                return strReps;

	            } catch (Exception ex) {
	                Debug.log(ex);
	            } 
	        }
	        return null;
	    }	
	}

    /**
     * Distinct release dates of the order's lines, formatted as MM/dd/yyyy before being collected,
     * so two release times on the same day collapse into one entry. They are sorted by norian's
     * getAndSortKeys and joined with ", ".
     */
    public class DBOReleaseDatesColumn extends ROTableModel.DBOColumnThreaded {
        public DBOReleaseDatesColumn() {
            super("Release Dates",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    /**
                    *
                    *   Collect and display a unique list of release dates
                    *
                    */
                    HashSet<String> hs = new HashSet<>();
                    for (int nIndex=0;nIndex<po.getRowCount();nIndex++) {
                        CHSC_POLINE line = po.getLine(nIndex);
                        if (line.getReleasedDate() != null) {
                            hs.add(DateUtil.format("MM/dd/yyyy", line.getReleasedDate()));
                        }
                    }
                    String strDates = null;
                    for (String str:norian.util.HashSet.getAndSortKeys(hs)) {
                        if (strDates == null) strDates = "";
                        else strDates += ", ";
                        strDates += str;
                    }
                    // Returns from inside the try. The final return of o is reached only for a
                    // non-order row or after a logged exception, and o is still null then.
                    return strDates;

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
	}

    /**
     * Due dates of every matching invoice as MM/dd/yyyy text, comma-separated in factory order,
     * one per invoice.
     */
    public class DBOInvoiceDueDateColumn extends ROTableModel.DBOColumnThreaded {

        public DBOInvoiceDueDateColumn() {
            super("Invoice Due Date",TextEditor.class,"");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context,2,po.getDBID(),po.getPOID());
                    String str = null;
                    for (CHSC_INVOICE invoice:invoices) {
                        if (str == null) str = DateUtil.format("MM/dd/yyyy",invoice.getDueDate());
                        else str += ", " + DateUtil.format("MM/dd/yyyy",invoice.getDueDate());
                    }
                    o = str;

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }

	}

    /**
     * Customer display id, looked up from the order's distributor id; an unknown distributor gives
     * null.
     */
    public class DBOCustomerID extends ROTableModel.DBOColumn {
        
        public DBOCustomerID() {
            super("CustomerID", TextEditor.class, "");
        }
        
        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    CHSC_DISTRIBUTORS cust = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
                    return (cust == null) ? null : cust.getDisplayID();
                    
                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return null;
        }
    }

    /**
     * Customer name from the distributor record, falling back to the raw distributor id when no
     * record is found.
     */
    public class DBOCustomer extends ROTableModel.DBOColumn {
        
        public DBOCustomer() {
            super("Customer", TextEditor.class, "");         
        }
        
        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    CHSC_DISTRIBUTORS cust = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
                    return (cust == null) ? po.getDistributorID() : cust.getDistributorName();
                    
                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return null;
        }
    }

    /**
     * Released earnings apply only to partially released orders, and only when the running
     * application is not the manufacturer specialization. Commissioned orders take the figure from
     * a transaction set built for this cell; sell orders compute released sell price minus
     * released net price. Any other order leaves the cell null.
     */
    public class DBOReleasedEarnings extends ROTableModel.DBOColumnThreaded {

        public DBOReleasedEarnings() {
            super("Released Earnings", CurrencyEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);

                    if (po.isPartialRelease()) {
                        // The commissioned test comes first, so an order that is both commissioned
                        // and sell uses the transaction-set figure.
                        if (po.isCommissioned() && ! Specialization.getApplication().isManufacturer()) {
                             TransactionSet transactionSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po, true);
                             o = transactionSet.getReleasedEarnings();                             
                        }
                        else if (po.isSell() && ! Specialization.getApplication().isManufacturer()) {
                            BigDecimal sell = po.getTotalSellPriceReleased();
                            BigDecimal cost = po.getTotalNetPriceReleased();            
                            // For example, released sell of 800.00 against released net of 600.00
                            // gives 200.00. This is BigDecimal.subtract, so a null released amount
                            // throws and is logged.
                            o = sell.subtract(cost);
                        }
                    }

                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
	}

    /**
     * Latest creation date among the order's attachments, ignoring null entries and attachments
     * whose type is "Tag"; an order with no qualifying attachment shows null.
     */
    public class DBOLastAttachmentDate extends ROTableModel.DBOColumnThreaded {

        public DBOLastAttachmentDate() {
            super("Last Attachment Date", DateTimeEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Date date = null;
            Date dateTemp = null;
            int nIndex = 0;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO order = (CHSC_PO)dbo;
                    ArrayList<IAttachment> alAttachments = order.getAttachments(getContext());

                    if (alAttachments.size() != 0) {

                        for (nIndex = 0; nIndex < alAttachments.size(); nIndex++) {
                            IAttachment attach = alAttachments.get(nIndex);
                            
                            if (attach != null && !"Tag".equals(attach.getType())) {
                                dateTemp = attach.getCreateDate();

                                // The first qualifying date seeds the maximum, and each later date
                                // replaces it only if strictly after, so ties keep the earlier
                                // entry.
                                if (date == null) {
                                    date = dateTemp;
                                }

                                if (dateTemp.after(date)) {
                                    date = dateTemp;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return date;
        }
    }

    /**
     * Latest snapshot date for the order, found by scanning every snapshot row for its DBID and
     * POID; null when there are none.
     */
    public class DBOLastSnapshotDate extends ROTableModel.DBOColumnThreaded {

        public DBOLastSnapshotDate() {
            super("Last Snapshot Date", DateTimeEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Date date = null;
            Date dateTemp = null;
            
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO order = (CHSC_PO)dbo;                        
                    ArrayList<CHSC_PO_SNAPSHOT> alSnapShot = CHSC_PO_SNAPSHOT.getForOrder(getContext(), order.getDBID(), order.getPOID()); 
                    
                    for (int i = 0; i < alSnapShot.size(); i++) {                                                            
    
                        dateTemp = alSnapShot.get(i).getSnapshotDate();
                        
                        if (date == null) {
                            date = dateTemp;
                        }
                
                        // The same seed-then-after scan as the attachment column: only a strictly
                        // later date replaces the current maximum.
                        if (dateTemp.after(date)) {
                            date = dateTemp;
                        }
                        
                    }
                } catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return date;
        }

	}
    
    /**
     * Entry date turned into text by DateUtil.getDatabaseStandard with a second argument of false,
     * so the cell holds that formatted string rather than a Date.
     */
    public class DBOEntryDate extends ROTableModel.DBOColumn {

        public DBOEntryDate() {
            super("EntryDate",TextEditor.class,"");
		}

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    
                    Date entryDate = po.getEntryDate();

                    o = DateUtil.getDatabaseStandard(entryDate, false); 
                }
                catch (Exception ex) {
                    Debug.log(ex);
                } 
            }
            return o;
        }
    }

    /**
     * Total price on hold, as the order reports it.
     */
    public class DBOTotalHoldPriceColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalHoldPriceColumn() {
            super("Total Hold Price",CurrencyEditor.class,"");
        }
    
        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalPriceOnHold();
    
                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }
    
    /**
     * Total released price as the order reports it; the Released Net Price column instead takes
     * its figure from a transaction set.
     */
    public class DBOTotalReleasePriceColumn extends ROTableModel.DBOColumnThreaded {

        public DBOTotalReleasePriceColumn() {
            super("Total Release Price",CurrencyEditor.class,"");
        }
    
        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    
                    CHSC_PO po = (CHSC_PO)dbo;
                    po.setContext(context);
                    o = po.getTotalPriceReleased();
    
                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    
    }

    /**
     * Cancelled sell price totalled by the cached transaction set. Unlike most columns, the value
     * starts at zero, so a non-order row or a failure shows 0 rather than an empty cell.
     */
    public class DBOTotalCancelledPriceColumn extends ROTableModel.DBOColumnThreaded {        
        
        public DBOTotalCancelledPriceColumn() {
            super("Total Cancelled Price",CurrencyEditor.class,"");
        }       

        @Override
        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            
            BigDecimal bdPrice = BigDecimal.ZERO;

            BigDecimal bdCancelled = BigDecimal.ZERO;

            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {

                    CHSC_PO po = (CHSC_PO)dbo;
                    ITransactionSet tset = getTransactionSet(po);
                    // The order and true are passed to the set, and the result replaces the zero
                    // default only when the call succeeds.
                    bdCancelled = tset.getTotalCanceledSellPrice(po, true);

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return bdCancelled;            
        }
        
    }

    /**
     * Shows the parent id of the quote named by the order's ParentDBID and ParentID. It uses the
     * model context without opening a transaction, and returns an empty string when no quote is
     * found or the lookup fails.
     */
    public class DBOQuoteParentID extends ROTableModel.DBOColumn {

        public DBOQuoteParentID() {
            super("ProjectID", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            String strID = "";
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO) dbo;
                try {
                    CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(getContext(), po.getParentDBID(), po.getParentID());
                    if (quote != null) {
                        strID = String.valueOf(quote.getParentID());
                    }
                } catch (Exception e) {
                    Debug.log(e);
                }
            }
            
            return strID;
        }        
	}

	/**
	 * Companion of the ProjectID column that returns the quote's parent sub id, with the same
	 * lookup and empty-string fallback.
	 */
	public class DBOQuotePhaseID extends ROTableModel.DBOColumn {

        public DBOQuotePhaseID() {
            super("PhaseID", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            String strID = "";
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO) dbo;
                try {
                    CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(getContext(), po.getParentDBID(), po.getParentID());
                    if (quote != null) {
                        strID = String.valueOf(quote.getParentSubID());
                    }
                } catch (Exception e) {
                    Debug.log(e);
                }
            }
            
            return strID;
        }        
    }

    /**
     * URI for the order as built by URICreator; init() registers this column only when
     * DBLogin.isWEB() is true.
     */
    public class Uri extends ROTableModel.DBOColumn {

        public Uri() {
            super("uri", TextEditor.class, "");
        }

        @Override
        public Object getValueAt(int nRow) {
            Object o = null;
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    o = new URICreator(po).getURI();

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Released cost from a transaction set built for this cell through the factory, not through
     * the hTS cache.
     */
    public class DBOReleasedCost extends ROTableModel.DBOColumnThreaded {

        public DBOReleasedCost() {
            super("Released Cost", CurrencyEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po, true);
                    o = tset.getTotalReleasedCost();

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Released overage from a transaction set built for this cell through the factory, not through
     * the hTS cache.
     */
    public class DBOReleasedOverage extends ROTableModel.DBOColumnThreaded {

        public DBOReleasedOverage() {
            super("Released Overage", CurrencyEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po, true);
                    o = tset.getTotalReleasedOverage();

                }
                catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Released net price from a transaction set built for this cell through the factory, not
     * through the hTS cache.
     */
    public class DBOReleasedNetPrice extends ROTableModel.DBOColumnThreaded {
        public DBOReleasedNetPrice() {
            super("Released Net Price", CurrencyEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po, true);
                    o = tset.getTotalReleasedNetPrice();

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Follows the order to its parent quote, then to the project bid package identified by the
     * quote's parent DBID, parent id and parent sub id, and shows its specified-project value. A
     * missing quote or package gives an empty string.
     */
    public class DBOSpecifiedProject extends ROTableModel.DBOColumn {
        public DBOSpecifiedProject() {
            super("Specified Project", TextEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    String strSpecified = "";
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    
                    CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
                    if (quote != null) {
                        CHSC_PROJECTBIDPACKAGE bid = CHSC_PROJECTBIDPACKAGE.getProjectBid(context.getAnyConnection(), quote.getParentDBID(),
                                                                                            quote.getParentID(), quote.getParentSubID());
                        if (bid != null) {
                            strSpecified = bid.getSpecifiedProject();
                        }
                    }
                    o = strSpecified;

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Same lookup chain as the Specified Project column, showing the package's important-project
     * value instead.
     */
    public class DBOImportantProject extends ROTableModel.DBOColumn {
        public DBOImportantProject() {
            super("Important Project", TextEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            DBObject dbo = getRowDBObject(nRow);
            Object o = null;
            if (dbo instanceof CHSC_PO) {
                try (UserContext context = getContext().startTransaction();) {
                    String strImportant = "";
                    CHSC_PO po = (CHSC_PO) dbo;
                    po.setContext(context);
                    
                    CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
                    if (quote != null) {
                        CHSC_PROJECTBIDPACKAGE bid = CHSC_PROJECTBIDPACKAGE.getProjectBid(context.getAnyConnection(), quote.getParentDBID(),
                                                                                            quote.getParentID(), quote.getParentSubID());
                        if (bid != null) {
                            strImportant = bid.getImportantProject();
                        }
                    }
                    o = strImportant;

                } catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }

    /**
     * Project aliases, only for orders whose parent type is 1. The quote is found from the order's
     * parent ids, and the alias names listed for the quote's DBID and parent id are joined with ",
     * ". Other parent types or a missing quote leave the cell null, while a quote without aliases
     * gives an empty string.
     */
    public class DBOProjectAlias extends ROTableModel.DBOColumn{
        public DBOProjectAlias() {
            super("Project Alias", TextEditor.class, "");
        }

        public Object getValueAt(int nRow) {
            Object o = null;
            DBObject dbo = getRowDBObject(nRow);
            if (dbo instanceof CHSC_PO) {
                CHSC_PO po = (CHSC_PO) dbo;
                
                try (UserContext context = getContext().startTransaction();) {
                    po.setContext(context);

					if (po.getParentType() == 1) {
						String strVal = "";
						CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
	                    if (quote != null) {
	                        CHSC_PROJECT_ALIAS[] pal = CHSC_PROJECT_ALIAS.getProjectAliasList(context.getAnyConnection(), quote.getDBID(), quote.getParentID());
	                        for (int i = 0; i < pal.length; i++) {
	                            strVal += pal[i].getProjectName();
	                            // The separator is added only when another alias follows, so three
	                            // aliases A, B and C give "A, B, C".
	                            if (i + 1 < pal.length) {
	                                strVal += ", ";
	                            }
	                        }
							o = strVal;
	                    }
					}
				} catch (Exception ex) {
                    Debug.log(ex);
                }
            }
            return o;
        }
    }    

    

    /**
     * Registers the columns; the order of these calls is the order in which columns are added, so
     * moving a call moves its column. Field calls name order attributes directly, while the DBO
     * classes above compute their values. The conditional columns come last: the URI column, the
     * sales splits column, then one TagColumn per attachment key.
     */
    void init() {
 
        addColumn(new DBOOrderStatusColumn());
        addColumn(new DBOPONumberColumn());

        // The Kind column is added through addTransactionKindField with the BuySell attribute,
        // right after the Status and PO number columns.
        addTransactionKindField("Kind","BuySell");

        addTextField("AccountNumber");
        addDateField("ActionStartDate");
        addNumberField("AgencyCommissionPercentage");
        addNumberField("AgencyOveragePercentage");
        addNumberField("AgencySalesPercentage");
        addCurrencyField("AgencyTotalCommission");
        addColumn(new DBOAgencyTotalEarningsColumn());
        addCurrencyField("AgencyTotalMarkup");
        addCurrencyField("AgencyTotalOverage");
        addCurrencyField("AgencyTotalPrice");
        addTextField("AgentQuote");

        addColumn(new DBOAmountPaidColumn());
        addColumn(new DBOReceivable());
        addColumn(new DBOReceivedPayments());
        addColumn(new DBOReceived());

        addColumn(new DBOReps());
        addTextField("ASO");
        addTextField("AutoSplitCalc");

        addTextField("BidName");
        addTextField("BillName");
        addTextField("BillLine1");
        addTextField("BillLine2");
        addTextField("BillCity");
        addTextField("BillState");
        addTextField("BillZip");
        addTextField("BillCountry");
        addTextField("BillCounty");
        addTextField("BillNow");
        addTextField("BSID");

        addTextField("Change","ChangeCount");
        addTextField("ChangeOrderNumber");

        addTextField("CloseCommissions");
        addTextField("CloseSales", "CloseInvoicing");

        addDateTimeField("CreateDate");

        addTextField("CreateTerritoryID");
        addUserField("CreateUserID");
        addUserField("CSRUserID");

        addColumn(new DBOCustomer());
        addColumn(new DBOCustomerID());

        addColumn(new DBOCustomerContact());

        addTextField("DataVersion");

        addTextField("DBID");
        addTextField("ParentDBID");

        addTextField("ParentID");
        addTextField("ParentType");
        addTextField("DeltaNotes");
        addDateField("DoNotShipBefore");
        addTextField("DSTAttention");
        addTextField("End User PO","EndCustomerPONumber");
        addColumn(new DBOEntryDate());
        addColumn(new DBOEstimatedDate());
        addTextField("File Code", "FiledAt");
        addTextField("Filed On","FiledOn");
        addTextField("FreightAccount");
        addTextField("FreightType");
        addTextField("InternalNotes");

        addColumn(new DBOLastAttachmentDate());
        addColumn(new DBOLastSnapshotDate());

        addTextField("LockedBy");
        addTextField("LotPriceOrder");
        addColumn(new DBOOrderMFGColumn());
        addColumn(new DBOOrderMFGNameColumn());        
        addTextField("MFGQuote");
        addColumn(new DBOOrderType());
        addTextField("PaymentTerms");
        addColumn(new DBOPOBalance());
        addColumn(new DBOTotalPriceColumn());
        addColumn(new DBOTotalCommissionColumn());
        addColumn(new DBOTotalOverageColumn());
        addColumn(new DBOTotalMarginColumn());
        addColumn(new DBOTotalEarningsColumn());
        addColumn(new DBOTotalCostColumn());
        addColumn(new DBOCommissionBalanceColumn());
        addColumn(new DBOInvoiceTotalColumn());
        addColumn(new DBOCreditTotalColumn());
        addColumn(new DBOInvoiceNumbersColumn());
        addColumn(new DBOInvoiceDateColumn());
        addColumn(new DBOInvoiceDueDateColumn());
        addColumn(new DBORMANumbersColumn());
        addColumn(new DBOOrderStatusNotes());        
        addColumn(new DBOReleasedEarnings());
        addTextField("POID");
        addTextField("PONotes");
        addTextField("Project");
        addUserField("QuoterUserID");
        
        addTextField("Rel Status","ReleaseStatus");
        addTextField("Release","ReleaseCount");
        addTextField("Revision");
        addTextField("Remarks");
        addTextField("VerticalMarket");
        addTextField("RequiredOnSite");
        addTextField("ResellDistributorID");
        addTextField("ResellPONumber");
        addTextField("ShipCallAhead");
        addTextField("ShipName");
        addTextField("ShipLine1");
        addTextField("ShipLine2");
        addTextField("ShipCity");
        addTextField("ShipState");
        addTextField("ShipZip");
        addTextField("ShipCountry");
        addTextField("ShipCounty");
        addTextField("ShipMark");
        addColumn(new DBOShippingStatusColumn());
        addTextField("ShipTogether");
        addColumn(new DBOSONumberColumn());
        addColumn(new DBOScheduledDate());
        addColumn(new DBOShippedDate());
        addColumn(new DBOPercentInvoiced());
        addColumn(new DBOPercentShipped());
        addColumn(new DBOCommissionPercent());        
        addTextField("SoldName");
        addTextField("SoldLine1");
        addTextField("SoldLine2");
        addTextField("SoldCity");
        addTextField("SoldState");
        addTextField("SoldZip");
        addTextField("SoldCountry");
        addTextField("SoldCounty");
        addColumn(new DBOSpecifiers());
        addColumn(new DBOContractor());
        addTextField("Specialization");

        addTextField("Stamp");

        addTextField("TaxExemptionNumber");
        addDateTimeField("TransmitDate");
        addTextField("Transmitted");
        addUserField("TransmitUserID");
        addTextField("UpdateAction");
        addDateTimeField("UpdateDate");
        addUserField("UpdateUserID");
        addTextField("Workgroup","CreateTerritoryID");
        addColumn(new DBOQuoteReps());
        addColumn(new DBOProblemDate());
        addColumn(new DBOTotalHoldPriceColumn());
        addColumn(new DBOTotalReleasePriceColumn());
        addColumn(new DBOTotalCancelledPriceColumn());
        addColumn(new DBOBrandPriceColumn());
        addColumn(new DBOQuoteParentID());
        addColumn(new DBOQuotePhaseID());
        addColumn(new DBOReleaseDatesColumn());
 		addColumn(new DBOReleasedNetPrice());
        addColumn(new DBOReleasedOverage());
        addColumn(new DBOReleasedCost());        
        addColumn(new DBOSpecifiedProject());
        addColumn(new DBOImportantProject());
        addColumn(new DBOProjectAlias());

        // The URI column is added only for web logins.
        if (DBLogin.isWEB()) 
            addColumn(new Uri());

        // One transaction covers both the access check and the attachment-key query. If either
        // throws, the exception is logged and the table keeps every column added so far.
        try (UserContext context = getContext().startTransaction();) {

            // sales splits column only for users with the required module access
            if (context.hasAccess(2097152, 16))
                addColumn(new DBOSalesSplitsColumn());

            // Each PO attachment key becomes its own TagColumn, so the column count depends on the
            // keys read here. In this class init() runs only from the constructor, so keys created
            // later appear only in a newly built model.
            CHSC_ATTACHMENT_KEYS[] keys = CHSC_ATTACHMENT_KEYS.getPOKeys(context.getAnyConnection());

            for (CHSC_ATTACHMENT_KEYS key:keys) {
                addColumn(new TagColumn(key));
            }

        } catch (Exception ex) {
            Debug.log(ex);
        } 

    }

    /**
     * Returns a paid amount either unchanged or wrapped in a warning cell when it is below the
     * expected base. The value passes through unchanged when the order's status is closed, when
     * either amount is null, or when the value is zero or negative. Otherwise a value under the
     * base gets a ColorableEditorWarning whose tooltip is the description plus " does not match
     * order". For example, 400.00 received on an open order worth 1000.00 is flagged, while
     * 1000.00 or 1100.00 is not.
     */
    Object checkValue(String strDescription, CHSC_PO po, BigDecimal bdValue, BigDecimal bdBase) {

        try (UserContext context = getContext().startTransaction();) {

            CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), po.getStatus());
            // The closed-status test runs first, so short payments on closed orders are returned
            // without a warning.
            if (status != null && status.isClosed()) return bdValue;

            // An amount of zero or less returns before the comparison, so an order with nothing
            // paid yet is not flagged.
            if ((bdValue == null) || (bdBase == null) || (bdValue.doubleValue() <= 0)) return bdValue;

            if (bdValue.compareTo(bdBase) < 0) {
                // Unlike the untransmitted PO number, no background colour is set here, only the
                // value and the tooltip.
                ColorableEditorWarning cew = new ColorableEditorWarning();
                cew.setToolTipText(strDescription + " does not match order");
                cew.setValue(bdValue);
                return cew;
            }

        } catch (Exception ex) {
            Debug.log(ex);
        }
        // Also reached after a logged failure, so an error during the check still shows the
        // unwrapped amount.
        return bdValue;
    }
}
