/*
 * Supplies the columns of a read-only invoice table: init registers plain field columns by name
 * plus inner column classes whose getValueAt derives a cell from the row object. Most derived
 * cells open their own transaction from the model's context, call setContext on the invoice, then
 * read the invoice, its PO, payments or shipments, logging any exception and leaving the cell
 * null. DBOInvoiceCalulation routes currency cells through an overridable getValue. Columns appear
 * in the order init adds them, ending with the web-only uri column, the access-gated splits column
 * and one tag column per PO attachment key.
 */
package ingen.oasis.invoices;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;
import istad.chs.supervisor.CHSC_USERS;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.HashSet;

//--------------------------------------------------------------------------------------------------
//InvoiceListPanel_TableModel
//--------------------------------------------------------------------------------------------------
public class InvoiceListPanel_TableModel extends ROTableModel

   {

   //-----------------------------------------------------------------------------------------------
   //DBOInvoiceStatusColumn
   //-----------------------------------------------------------------------------------------------
   public class DBOInvoiceStatusColumn extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Looks up the status record whose code matches the invoice's stored status and shows its
         // name. An unknown code, a non-invoice row or a failed lookup all leave the cell null.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            // The transaction is opened on every call and closed by try-with-resources before the
            // value is returned, so nothing is held open between cells.
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               // setContext runs before any lookup, pointing the invoice at the transaction just
               // opened rather than at whatever context it held before.
               inv.setContext(context);
               CHSC_INVOICE_STATUS status=
                  CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(),inv.getStatus());

               if (status!=null)
                  o=status.getName();
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOInvoiceStatusColumn()

         {
         super("Invoice Status",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOPOQuoter
   //-----------------------------------------------------------------------------------------------
   public class DBOPOQuoter extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Shows who quoted the invoice's PO: the stored quoter user ID is turned into its display
         // ID through CHSC_USERS. A missing PO or a non-invoice row leaves null.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               CHSC_PO po=inv.getPO(context);
               if (po!=null)
                  {
                  o=po.getQuoterUserID();
                  // o is reused, first holding the raw ID and then the display form. If the cast
                  // or the display lookup throws, the exception is logged and the raw ID already
                  // in o is what the cell shows.
                  o=CHSC_USERS.getUserDisplayID(context,(String)o);
                  }
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPOQuoter()

         {
         super("QuoterUserID",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOPOCSR
   //-----------------------------------------------------------------------------------------------
   public class DBOPOCSR extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Same path as the quoter column but reads the PO's CSR user ID. A failure inside the
         // display lookup likewise falls back to the raw ID already held in o.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               CHSC_PO po=inv.getPO(context);
               if (po!=null)
                  {
                  o=po.getCSRUserID();
                  o=CHSC_USERS.getUserDisplayID(context,(String)o);
                  }
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPOCSR()

         {
         super("CSR",TextEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOPOEntryDate
   //-----------------------------------------------------------------------------------------------
   public class DBOPOEntryDate extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Shows the entry date of the invoice's PO, rendered through DateEditor. A missing PO, a
         // non-invoice row or a failed lookup gives null.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               CHSC_PO po=inv.getPO(context);
               if (po!=null)
                  o=po.getEntryDate();
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPOEntryDate()

         {
         super("PO Entry Date",DateEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOPOInternalNotes
   //-----------------------------------------------------------------------------------------------
   public class DBOPOInternalNotes extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Shows the PO's internal notes, not the invoice's own Notes field, which init adds
         // separately as a plain text column.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               CHSC_PO po=inv.getPO(context);
               if (po!=null)
                  o=po.getInternalNotes();
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPOInternalNotes()

         {
         super("InternalNotes",TextEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOInvoicePaidStatusColumn
   //-----------------------------------------------------------------------------------------------
   public class DBOInvoicePaidStatusColumn extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Only invoices that are neither commissioned nor sell get a paid status; the others show
         // "-". A paid status of 0 starts as "Unpaid" and is then checked against the payable
         // balance; any nonzero paid status shows "PAID" without a lookup. Non-invoice rows stay
         // null.
         Object o=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

            if ((!inv.isCommissioned())&&(!inv.isSell()))
               {
               if (inv.getPaidStatus()==0)
                  {
                  // Set before the transaction opens, so a failed balance lookup still shows
                  // "Unpaid" rather than an empty cell.
                  o="Unpaid";
                  try(UserContext context = getContext().startTransaction())
                     {
                     inv.setContext(context);
                     BigDecimal bd=inv.getPayableBalance(context.getAnyConnection(),true);
                     // A balance of 0.00 or below, say -5.00, turns the cell into "Paid", while
                     // 12.50 or even 0.01 keeps "Unpaid". A null balance is treated as not paid.
                     if ((bd!=null)&&(bd.doubleValue()<=0.0))
                        o="Paid";
                     }
                  catch (Exception ex)
                     {
                     Debug.log(ex);
                     }
                  }
               else
                  o="PAID";
               }
            else
               o="-";
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOInvoicePaidStatusColumn()

         {
         super("Paid Status",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOFaultColumn
   //-----------------------------------------------------------------------------------------------
   public class DBOFaultColumn extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Reads the stored Fault field directly, with no transaction and no invoice check, so it
         // works for any row object. A null row gives null.
         DBObject dbo=getRowDBObject(nRow);

         if (dbo==null)
            return(null);

         // translate the stored fault code into its display text
         Object o=dbo.get("Fault");
         // Non-string values, including null, pass through unchanged. Codes are matched
         // case-sensitively, so "F" gives "Factory" but "f" falls to the empty string, as does any
         // other unlisted code.
         if (o instanceof String)
            {
            String strID=(String)o;

            if (strID.equals("F"))
               o="Factory";
            else if (strID.equals("C"))
               o="CSR - Agency";
            else if (strID.equals("Q"))
               o="Quote - Agency";
            else if (strID.equals("S"))
               o="Sales - Agency";
            else if (strID.equals("A"))
               o="Agency";
            else
               o="";
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOFaultColumn()

         {
         super("Fault",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOInvoiceCalulation
   //-----------------------------------------------------------------------------------------------
   public class DBOInvoiceCalulation extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Casts invoice rows and hands them to getValue; any other row type gives null without
         // calling it.
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

            return(getValue(inv));
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // The base value is null, so a subclass that does not override this shows an empty
         // currency cell. Each subclass below overrides it with one invoice amount.
         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOInvoiceCalulation(String strField)

         {
         // strField goes to DBOColumn as the first constructor argument; the editor is fixed to
         // CurrencyEditor for every calculation column.
         super(strField,CurrencyEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOFreight
   //-----------------------------------------------------------------------------------------------
   public class DBOFreight extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // The try-with-resources sits inside an outer try, so errors from opening or closing the
         // transaction are caught and logged as well. Any failure returns null instead of a
         // partial amount.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalFreight();
               // Returning inside the block still closes the transaction, after getTotalFreight
               // has produced its value.
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOFreight()

         {
         super("Freight");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOTax
   //-----------------------------------------------------------------------------------------------
   public class DBOTax extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Same per-call transaction pattern as freight, reading the invoice's total tax.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalTax();
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOTax()

         {
         super("Tax");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBORestock
   //-----------------------------------------------------------------------------------------------
   public class DBORestock extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads the restock total under its own transaction; failures log and give null.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalRestock();
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBORestock()

         {
         super("Restock");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOTotal
   //-----------------------------------------------------------------------------------------------
   public class DBOTotal extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Shows getTotalPrice computed on the invoice, as distinct from the stored TotalPrice
         // field that init also adds as a plain currency column.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalPrice();
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOTotal()

         {
         super("Total");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOTotalTaxable
   //-----------------------------------------------------------------------------------------------
   public class DBOTotalTaxable extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads the taxable total, passing false as the method's argument.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalTaxable(false);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOTotalTaxable()

         {
         super("TotalTaxable");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBONonTaxable
   //-----------------------------------------------------------------------------------------------
   public class DBONonTaxable extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads the non-taxable total; a failure logs and leaves the cell null like the other
         // calculations.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalNonTaxable();
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBONonTaxable()

         {
         super("NonTaxable");
         }
      }



   //-----------------------------------------------------------------------------------------------
   //DBOTotalDeposit
   //-----------------------------------------------------------------------------------------------
   public class DBOTotalDeposit extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads getTotalDeposit under a per-call transaction, with the same null-on-failure rule.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getTotalDeposit();
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOTotalDeposit()

         {
         super("TotalDeposit");
         }
      }



   //-----------------------------------------------------------------------------------------------
   //DBOPayable
   //-----------------------------------------------------------------------------------------------
   public class DBOPayable extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // The payable balance is fetched with the transaction's connection and true, the same
         // call the paid status column uses to decide between "Unpaid" and "Paid".
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getPayableBalance(context.getAnyConnection(),true);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPayable()

         {
         super("Payable");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOReceivedPayments
   //-----------------------------------------------------------------------------------------------
   public class DBOReceivedPayments extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Lists each payment on the invoice as check number, " on ", formatted received date,
         // joined with "; ". Two payments with checks 1042 and 1043 give "1042 on d1; 1043 on d2",
         // where d1 and d2 are the dates after Styles.DFormat.
         String str=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               CHSC_PAYMENT[] pmts=inv.getPayments(context);

               // A null or empty payment array shows "none", which keeps it apart from a failed
               // lookup, which leaves null.
               if ((pmts==null)||(pmts.length==0))
                  str="none";
               else
                  {
                  for (CHSC_PAYMENT pmt : pmts)
                     {
                     // str starts null, so the first payment gets no leading separator and each
                     // later one is prefixed with "; ".
                     if (str==null)
                        str="";
                     else
                        str+="; ";
                     str+=pmt.getCheckNumber()+" on "+Styles.getInstance().DFormat(pmt.getDateReceived());
                     }
                  }
               }
            catch (Exception ex)
               {
               // If an exception comes part way through the loop, the payments joined so far are
               // still returned.
               Debug.log(ex);
               }
            }

         return(str);
         }

      //--------------------------------------------------------------------------------------------
      public DBOReceivedPayments()

         {
         super("Received Payments",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOPaid
   //-----------------------------------------------------------------------------------------------
   public class DBOPaid extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads getPayableAmountPaid with the transaction's connection and true; DBOReceived
         // calls getAmountPaid with the same arguments.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getPayableAmountPaid(context.getAnyConnection(),true);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOPaid()

         {
         super("Paid");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOReceivable
   //-----------------------------------------------------------------------------------------------
   public class DBOReceivable extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // getAmountDue is given the whole context rather than a connection, unlike the paid,
         // received and payable columns.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getAmountDue(context,true);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOReceivable()

         {
         super("Receivable");
         }
      }



   //-----------------------------------------------------------------------------------------------
   //DBOReceived
   //-----------------------------------------------------------------------------------------------
   public class DBOReceived extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Reads getAmountPaid with the transaction's connection and true, under its own
         // transaction.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               inv.setContext(context);
               BigDecimal bd=inv.getAmountPaid(context.getAnyConnection(),true);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOReceived()

         {
         super("Received");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOTotalEarnings
   //-----------------------------------------------------------------------------------------------
   public class DBOTotalEarnings extends DBOInvoiceCalulation

      {
      //--------------------------------------------------------------------------------------------
      public BigDecimal getValue(CHSC_INVOICE inv)

         {
         // Buy-sell invoices take their earnings from the transaction set's total margin over the
         // invoice's translated form; other invoices use getExpectedEarnings. A buy-sell invoice
         // with no transaction set shows an empty cell.
         try
            {
            try(UserContext context = getContext().startTransaction())
               {
               BigDecimal bd;
               inv.setContext(context);

               if (inv.isBuySell())
                  {
                  // The factory is given null as its first argument plus the context and invoice;
                  // a null result is handled just below.
                  TransactionSet its=TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null,context,inv);
                  if (its!=null)
                     bd=its.getTotalMargin(its.translate(inv));
                  else
                     bd=null;
                  }
               else
                  bd=inv.getExpectedEarnings(context);

               // Rounded half up, so a margin of 10.125 shows as 10.13 and 10.124 as 10.12. A null
               // result skips rounding and leaves the cell empty.
               if (bd!=null)
                  bd=bd.setScale(2,BigDecimal.ROUND_HALF_UP);
               return(bd);
               }
            }
         catch (Exception ex)
            {
            Debug.log(ex);
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOTotalEarnings()

         {
         super("Total Earnings");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //DBOManufacturerOrder
   //-----------------------------------------------------------------------------------------------
   public class DBOManufacturerOrder extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Collects the manufacturer order numbers of shipment lines that match this invoice's
         // lines and joins them with ", ". The cell is null when nothing matched or the lookup
         // failed.
         String strRC=null;
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_SHIPMENTLINE lnShip;
               HashSet<String> hs=new HashSet<String>();
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

               inv.setContext(context);
               // Shipments are looked up by the invoice's parent DBID and parent ID.
               CHSC_SHIPMENT ships[] = CHSC_SHIPMENT_Factory.getInstance().
                  getMatchingRows(context,1+1,inv.getParentDBID(),inv.getParentID());

               // Only a single matching shipment is used; none or several leave the set empty and
               // the cell null.
               if ((ships!=null)&&(ships.length==1))
                  {
                  CHSC_SHIPMENT ship=ships[0];

                  for (int nIndex=0;nIndex<inv.getRowCount();nIndex++)
                     {
                     // Each invoice line is matched to the shipment line sharing its parent line
                     // UID; lines without a match add nothing.
                     lnShip=ship.getLineByParentUID(inv.getLine(nIndex).getParentLineUID());

                     // The HashSet drops repeats, so three lines on order A1 show A1 once. Its
                     // iteration order is unspecified, so the joined orders are not sorted.
                     if (lnShip!=null)
                        hs.add(lnShip.getMFGOrder());
                     }
                  }

               // The transaction is committed once the lookups are done; joining the set
               // afterwards needs no database work.
               context.commit();
               for (String str : hs)
                  {
                  if (strRC==null)
                     strRC=str;
                  else
                     strRC+=", "+str;
                  }
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(strRC);
         }

      //--------------------------------------------------------------------------------------------
      public DBOManufacturerOrder()

         {
         super("Manufacturer Order",TextEditor.class,"");
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOSalesSplitsColumn
   //-----------------------------------------------------------------------------------------------
   public class DBOSalesSplitsColumn extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Unlike the other PO-based columns, this one also accepts PO rows directly. Invoice rows
         // go through their PO, and both kinds show the PO's rep splits string; anything else
         // gives null.
         DBObject dbo=getRowDBObject(nRow);
         Object o=null;

         if (dbo instanceof CHSC_INVOICE)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
               inv.setContext(context);
               CHSC_PO po=inv.getPO(context);
               if (po!=null)
                  o=po.getRepSplitsString(context);
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }
         else if (dbo instanceof CHSC_PO)
            {
            try(UserContext context = getContext().startTransaction())
               {
               CHSC_PO po = (CHSC_PO)dbo;
               po.setContext(context);
               o=po.getRepSplitsString(context);
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(o);
         }

      //--------------------------------------------------------------------------------------------
      public DBOSalesSplitsColumn()

         {
         // init adds this column only when the context passes its access check.
         super("Accounts",TextEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   //TagColumn
   //-----------------------------------------------------------------------------------------------
   public class TagColumn extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      String strKey;

      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try
               {
               try(UserContext context = getContext().startTransaction())
                  {
                  CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

                  inv.setContext(context);
                  CHSC_PO po=inv.getPO(context);
                  // A missing PO returns null; returning from inside the resource block still
                  // closes the transaction.
                  if (po==null)
                     return(null);

                  // The value comes from the PO, not the invoice, under the prefixed key built in
                  // the constructor.
                  String strValue=po.get(strKey);

                  return(strValue);
                  }
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public TagColumn(CHSC_ATTACHMENT_KEYS key)

         {
         // The key name is prefixed with KEY_ both for the column name and for the PO field read
         // later, so a key named Region yields column KEY_Region reading po.get("KEY_Region").
         super("KEY_"+key.getKeyName(),TextEditor.class,"");
         strKey="KEY_"+key.getKeyName();
         }
      }

   //-----------------------------------------------------------------------------------------------
   //DBOReps
   //-----------------------------------------------------------------------------------------------
   public class DBOReps extends DBOColumn

      {
      //--------------------------------------------------------------------------------------------
      public Object getValueAt(int nRow)

         {
         // Lists the distinct other agencies on the PO's commission opportunities,
         // comma-separated. Blank or null names are skipped, and when none remain the cell is null
         // rather than an empty string.
         DBObject dbo=getRowDBObject(nRow);

         if (dbo instanceof CHSC_INVOICE)
            {
            try
               {
               try(UserContext context = getContext().startTransaction())
                  {
                  CHSC_INVOICE inv = (CHSC_INVOICE)dbo;

                  inv.setContext(context);
                  CHSC_PO po=inv.getPO(context);
                  if (po==null)
                     return(null);

                  // Opportunities are fetched by the PO's DBID and POID through the transaction's
                  // connection; a null array would throw in the loop, be logged, and leave the
                  // cell null.
                  CHSC_PO_COMMISSIONOPPORTUNITY qcos[] =
                     CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(context.getAnyConnection(),po.getDBID(),po.getPOID());
                  // When running as GUI, the connection from DBLogin is committed right after the
                  // fetch.
                  if (DBLogin.isGUI())
                     DBLogin.getAnyConnection().commit();

                  HashSet<String> hs=new HashSet<String>();

                  for (CHSC_PO_COMMISSIONOPPORTUNITY qco : qcos)
                     {
                     if (!StringExtras.isBlankNULL(qco.getOtherAgency()))
                        hs.add(qco.getOtherAgency());
                     }

                  String strReps=null;
                  // The names come out in the order istad.util.HashSet.getAndSortKeys returns
                  // them, not in the java.util HashSet's own iteration order.
                  for (String str : istad.util.HashSet.getAndSortKeys(hs))
                     {
                     if (strReps==null)
                        strReps="";
                     else
                        strReps+=", ";
                     strReps+=str;
                     }

                  // This second GUI-only commit uses this transaction's connection rather than the
                  // DBLogin one used above.
                  if (DBLogin.isGUI())
                     context.getAnyConnection().commit();
                  return(strReps);
                  }
               }
            catch (Exception ex)
               {
               Debug.log(ex);
               }
            }

         return(null);
         }

      //--------------------------------------------------------------------------------------------
      public DBOReps()

         {
         super("Representatives",TextEditor.class,"");
         }
      }


   //-----------------------------------------------------------------------------------------------
   // uri
   //-----------------------------------------------------------------------------------------------
   public class Uri extends DBOColumn
   {

      //-----------------------------------------
      @Override
      public Object getValueAt( int nRow )
      {
         // Builds the invoice's URI with URICreator. The transaction is opened but never attached
         // to the invoice, and init adds this column only when DBLogin.isWEB() is true.
         Object o = null;
         DBObject dbo = getRowDBObject( nRow );

         if (dbo instanceof CHSC_INVOICE)
         {
            try (UserContext context = getContext().startTransaction() )
            {
               CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;

               o = new URICreator( invoice ).getURI();
            }
            catch (Exception ex)
            {
               Debug.log( ex );
            }
         }

         return o;
      } // getValueAt


      //-----------------------------------------
      public Uri()
      {
         super( "uri", TextEditor.class, "" );
      }

   } // class Uri


   //-----------------------------------------------------------------------------------------------
   //init
   //-----------------------------------------------------------------------------------------------
   void init()

      {
      // The order of these calls is the column order; computed columns are interleaved with plain
      // field columns read by name.
      addTextField("DBID");
      addNumberField("InvoiceID");
      addManufacturerField("Manufacturer","ManufacturerID");
      // Representatives is computed from the PO's commission opportunities and sits right after
      // the manufacturer.
      addColumn(new DBOReps());
      addCustomerField("Customer","DistributorID");
      addResellCompanyField("Resell Company","BSID");
      addTextField("Credit");
      addTransactionKindField("Kind", "BuySell");
      addTextField("Create Workgroup","CreateTerritoryID");
      addUserField("Create User","CreateUserID");
      addDateField("Create Date","CreateDate");
      addUserField("Update User","UpdateUserID");
      addDateField("Update Date","UpdateDate");
      addTextField("Print Lot Price","LotPriceOrder");
      addTextField("Project");
      addTextField("Invoice Number","InvoiceNumber");
      addTextField("Order System","OrderSystem");
      addTextField("Related Order","RelatedOrder");
      addColumn(new DBOManufacturerOrder());
      addDateField("Due Date","DueDate");
      addDateField("Invoice Date","InvoiceDate");
      // Status comes from the status code lookup, while the paid status next to it is derived from
      // flags and the payable balance.
      addColumn(new DBOInvoiceStatusColumn());
      addColumn(new DBOInvoicePaidStatusColumn());
      addColumn(new DBOFreight());
      addColumn(new DBOTax());
      addColumn(new DBORestock());
      addColumn(new DBOReceivedPayments());
      addColumn(new DBOTotal());
      addColumn(new DBOTotalTaxable());
      addColumn(new DBONonTaxable());
      addColumn(new DBOTotalDeposit());
      addTextField("ASO","ASO");
      // BSID is shown here as raw text as well as earlier through addResellCompanyField.
      addTextField("BSID","BSID");
      addTextField("Notes","Notes");
      addTextField("Bill Name","BillName");
      addTextField("Bill Line1","BillLine1");
      addTextField("Bill Line2","BillLine2");
      addTextField("Bill City","BillCity");
      addTextField("Bill State","BillState");
      addTextField("Bill Zip","BillZip");
      addTextField("Bill County","BillCounty");
      addTextField("Bill Country","BillCountry");
      addTextField("Ship Name","ShipName");
      addTextField("Ship CO","ShipCO");
      addTextField("Ship Line1","ShipLine1");
      addTextField("Ship Line2","ShipLine2");
      addTextField("Ship City","ShipCity");
      addTextField("Ship State","ShipState");
      addTextField("Ship Zip","ShipZip");
      addTextField("Ship County","ShipCounty");
      addTextField("Ship Country","ShipCountry");
      addCurrencyField("Total Price","TotalPrice");
      // Total Earnings is rounded to two places inside DBOTotalEarnings, unlike the other
      // calculated columns, which show amounts as returned.
      addColumn(new DBOTotalEarnings());
      addUserField("Review User","ReviewUserID");
      addUserField("Monitor User","MonitorUserID");
      addTextField("Disputed");
      addCurrencyField("Disputed Amount","DisputedAmount");
      addTextField("Disputed Notes","DisputedNotes");
      addDateField("Assigned On","AssignedOn");
      addTextField("Resolved");
      addDateField("Resolution Date","ResolutionDate");
      addColumn(new DBOFaultColumn());
      // Received, Paid, Receivable and Payable each open their own transaction per cell, so these
      // four columns cost four transactions per row.
      addColumn(new DBOReceived());
      addColumn(new DBOPaid());
      addColumn(new DBOReceivable());
      addColumn(new DBOPayable());
      addColumn(new DBOPOEntryDate());
      addColumn(new DBOPOInternalNotes());
      addTextField("Resolution Notes","ResolutionNotes");
      addDateField("Dispute Date","DisputeDate");
      addBatchField();
      addNumberField("Data Version","DataVersion");
      addTextField("Terms");
      // Quoter and CSR each fetch the PO separately, as do the entry date, internal notes, tag and
      // representatives columns.
      addColumn(new DBOPOQuoter());
      addColumn(new DBOPOCSR());
      // The uri column exists only in a web session, so web and GUI tables differ in column count.
      if ( DBLogin.isWEB() )  addColumn( new Uri() );

      // One transaction covers the access check and the attachment-key query. If it throws, the
      // error is logged and columns already added stay, so a failed key query leaves no tag
      // columns while the splits column may already be present.
      try(UserContext context = getContext().startTransaction())
         {
         // the sales splits column is only shown to users with this access right
         if (context.hasAccess(2097152,16))
            {
            addColumn(new DBOSalesSplitsColumn());
            }
         // One TagColumn per PO attachment key, in the order the keys are returned; an empty array
         // adds none.
         CHSC_ATTACHMENT_KEYS keys[]=CHSC_ATTACHMENT_KEYS.getPOKeys(context.getAnyConnection());

         for (CHSC_ATTACHMENT_KEYS key : keys)
            {
            addColumn(new TagColumn(key));
            }
         context.commit();
         }
      catch (Exception ex)
         {
         Debug.log(ex);
         }
      }

   //-----------------------------------------------------------------------------------------------
   //Constructors
   //-----------------------------------------------------------------------------------------------
   public InvoiceListPanel_TableModel(UserContext context,DBObject[] dbos)

      {
      // The superclass receives the context and rows first; init relies on that, since it calls
      // getContext() while building columns.
      super(context,dbos);
      init();
      }
   }
