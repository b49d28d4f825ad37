/*
 * Read-only table model that turns each customer invoice of a TransactionSet into one row per
 * matching PMT_PAYCHECKLINK. It loads nothing when constructed; update() rebuilds the whole pair
 * list from the set and its context, then notifies the registered listeners. Invoice number, date
 * and related order come from the invoice, and every other column comes from the link. It keeps
 * its own listener list instead of using a Swing base class.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.payments2.data.PMT_PAYCHECKLINK;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.specialization.Specialization;
import istad.print.Styles;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model listing the paycheck links of each customer invoice.
 */
public class PaycheckListing_model
    implements TableModel {
    static boolean bManufacturer = Specialization.getApplication().isManufacturer();
    static final Styles styles = Styles.getInstance();

    /**
     * Constant. Invoice Number column
     */
    static final int COL_InvoiceNumber = 0;
    /**
     * Constant. Invoice Date Column
     *
     */
    static final int COL_InvoiceDate = 1;
    /**
     * Constant. PO Number column
     *
     */
    static final int COL_PONumber = 2;

    /**
     * Columns 3 to 9 are read from the paycheck link and not from the invoice.
     */
    static final int COL_Account = 3;
    static final int COL_CommissionTake = 4;
    static final int COL_OverageTake = 5;
    static final int COL_MarginTake = 6;

    static final int COL_EstCommission = 7;
    static final int COL_EstOverage = 8;
    static final int COL_Notes = 9;

    // these columns not displayed yet
    static final int COLS = 10;
    /**
     * getColumnCount reports only COLS (10), so a table that uses it never asks for indices 20 to
     * 39. getColumnClass, getColumnName and getValueAt still answer for them.
     */
    static final int COL_MaterialCost = 20;
    static final int COL_MaterialSell = 21;
    static final int COL_FreightCost = 22;
    static final int COL_FreightSell = 23;
    static final int COL_RestockCost = 24;
    static final int COL_RestockSell = 25;
    static final int COL_MiscCost = 26;
    static final int COL_MiscSell = 27;
    static final int COL_Tax = 28;
    static final int COL_OrderSplit = 29;
    static final int COL_SalesCredit = 30;
    static final int COL_CommissionCredit = 31;
    static final int COL_OverageCredit = 32;
    static final int COL_MarginCredit = 33;
    static final int COL_CommissionPercent = 34;
    static final int COL_OveragePercent = 35;
    static final int COL_MarginPercent = 36;
    static final int COL_Received = 37;
    static final int COL_ReceivedNow = 38;
    static final int COL_Receivable = 39;

    /**
     * Supplies both the customer invoices and the context used for the link queries and the
     * commits.
     */
    TransactionSet set;

/**
 * One table row. The same invoice object appears in as many pairs as it has links.
 */
public class Pair{
CHSC_INVOICE invoice;
PMT_PAYCHECKLINK link;

  /**
   * Constructor
   * @param invoice CHSC_INVOICE
   * @param link PMT_PAYCHECKLINK
   */
  public Pair(CHSC_INVOICE invoice, PMT_PAYCHECKLINK link){
    this.invoice = invoice;
    this.link = link;
  }

  public CHSC_INVOICE getInvoice(){
    return invoice;
  }
  public PMT_PAYCHECKLINK getLink(){
    return link;
  }

}

/**
 * Null until the first update(). getRowCount treats null as zero rows, but getInvoice and
 * getValueAt index it directly, so they need update() to have run.
 */
ArrayList<Pair> vPairs;

  CHSC_INVOICE getInvoice(int n){
    return vPairs.get(n).getInvoice();
  }

    /**
     * Constructor. The rows are loaded later by update().
     * @param set TransactionSet
     */
    public PaycheckListing_model(TransactionSet set){
        this.set = set;
    }

    public void update()throws SQLException{
// The new list is assigned before the loop. If a query throws partway through, the partly built
// list stays in use and no event is fired. For example, invoice A with 2 links, B with none and C
// with 1 give 3 rows: A/1, A/2, C/1. Invoice B gets no row.
vPairs = new ArrayList<Pair>();
  for (CHSC_INVOICE invoice : set.getCustomerInvoices()) {
    // Runs one query per invoice through the set's context.
    ArrayList<PMT_PAYCHECKLINK> v = PMT_PAYCHECKLINK.getMatchingRows(set.getContext(),
        invoice);

    for(PMT_PAYCHECKLINK link : v){
      vPairs.add(new Pair(invoice, link));
    }
  }
// Fires only after the full rebuild, so listeners never see a half-built list from a successful
// update.
fireListeners();
    }

    /**
     * Returns the class of the column (the Class of the editor to use)
     * @param nCol int
     * @return Class
     */
    @Override
    public Class<?> getColumnClass(int nCol){
        // Returns an editor class per column instead of a value class. Indices 10 to 19, and any
        // index outside 0 to 39, get null.
        switch(nCol){
            case COL_InvoiceNumber:
                return TextEditor.class;
            case COL_InvoiceDate:
                return DateEditor.class;
            case COL_PONumber:
                return TextEditor.class;
            case COL_Account:
                return TextEditor.class;
            case COL_CommissionTake:
                return CurrencyEditor.class;
            case COL_OverageTake:
                return CurrencyEditor.class;
            case COL_MarginTake:
                return CurrencyEditor.class;
            case COL_EstCommission :
                return CurrencyEditor.class;
            case COL_EstOverage:
                return CurrencyEditor.class;
            case COL_Notes:
                return TextEditor.class;

            case COL_MaterialCost:
                return CurrencyEditor.class;
            case COL_MaterialSell:
                return CurrencyEditor.class;
            case COL_FreightCost:
                return CurrencyEditor.class;
            case COL_FreightSell:
                return CurrencyEditor.class;
            case COL_RestockCost:
                return CurrencyEditor.class;
            case COL_RestockSell:
                return CurrencyEditor.class;
            case COL_MiscCost:
                return CurrencyEditor.class;
            case COL_MiscSell:
                return CurrencyEditor.class;
            case COL_Tax:
                return CurrencyEditor.class;
            case COL_OrderSplit:
                return CurrencyEditor.class;
            case COL_SalesCredit:
                return CurrencyEditor.class;
            case COL_CommissionCredit:
                return CurrencyEditor.class;
            case COL_OverageCredit:
                return CurrencyEditor.class;
            case COL_MarginCredit:
                return CurrencyEditor.class;

            case COL_CommissionPercent:
                return CurrencyEditor.class;
                case COL_OveragePercent:
                    return CurrencyEditor.class;
                case COL_MarginPercent:
                    return CurrencyEditor.class;
                case COL_Received:
                    return CurrencyEditor.class;
                case COL_ReceivedNow:
                    return CurrencyEditor.class;
                case COL_Receivable:
                    return CurrencyEditor.class;
        }

return null;
    }

    /**
     *
     * @return int
     */
    @Override
    public int getColumnCount(){
        // Fixed at 10 whatever the row count, so only columns 0 to 9 are shown.
        return COLS;
    }


    /**
     * Supplies the name of the column n.
     * @param nCol int
     * @return String
     */
    @Override
    public String getColumnName(int nCol){
      // Any index without a case, such as 10 to 19, gets a null name.
      switch(nCol){
      case COL_InvoiceNumber:
          return "Invoice#";
      case COL_InvoiceDate:
          return  "Invoice Date";
      case COL_PONumber:
          return  "PO#";
      case COL_Account:
          return  "Sales Account";
      case COL_CommissionTake:
          return  "Commission $Take";
      case COL_OverageTake:
          return  "Overage $Take";
      case COL_MarginTake:
          return  "Margin $Take";
      case COL_EstCommission:
          return "Est Commission" ;
      case COL_EstOverage:
          return  "Est Overage";
      case COL_Notes:
          return  "Notes";
      case COL_MaterialCost:
          return  "Material Cost"; //MaterialCost
      case COL_MaterialSell:
          return "Material Sell"; //MaterialSell
      case COL_FreightCost:
          return  "Freight Cost";
      case COL_FreightSell:
          return  "Freight Sell";
      case COL_RestockCost:
          return  "Restock Cost";
      case COL_RestockSell:
          return  "Restock Sell";
      case COL_MiscCost:
          return  "Misc Cost";
      case COL_MiscSell:
          return  "Misc Sell";
      case COL_Tax:
          return  "Tax";
      case COL_OrderSplit:
          return  "Order Split";
      case COL_SalesCredit:
          return  "Sales Credit";
      case COL_CommissionCredit:
          return  "Commission Credit";
      case COL_OverageCredit:
          return  "Overage Credit";
      case COL_MarginCredit:
          return "Margin Credit";

      case COL_CommissionPercent:
          return "Commission %Take";
      case COL_OveragePercent:
          return  "Overage %Take";
      case COL_MarginPercent:
          return "Margin %Take";
      case COL_Received:
          return "Received";
      case COL_ReceivedNow:
          return "Received Now";
      case COL_Receivable:
          return "Receivable";
      }

return null;
	}

	/**
	 *
	 * @return int
	 */
	@Override
	public int getRowCount(){
		return vPairs == null ? 0 : vPairs.size();
	}

	/**
	 * SQL exceptions are logged; the value is then null.
	 */
	@Override
	public Object getValueAt(int nRow, int nCol){
		// Stays null when the column has no case or a getter throws SQLException.
		Object value = null;
		try{
			// Only SQLException is caught, so a row outside the list raises
			// IndexOutOfBoundsException to the caller.
			Pair pair = vPairs.get(nRow);
			switch(nCol){
			case COL_InvoiceNumber:
				// Columns 0 to 2 come from the invoice, so every row of the same invoice shows the
				// same values here.
				value = pair.getInvoice().getInvoiceNumber();
				break;
			case COL_InvoiceDate:
				value =  pair.getInvoice().getInvoiceDate();
				break;
			case COL_PONumber:
				value =  pair.getInvoice().getRelatedOrder();
				break;
			case COL_Account:
				value =  pair.getLink().getAccountID();
				break;
			case COL_CommissionTake:
				value =  pair.getLink().getCommissionTake();
				break;
			case COL_OverageTake:
				value =  pair.getLink().getOverageTake();
				break;
			case COL_MarginTake:
				value =  pair.getLink().getMarginTake();
				break;
			case COL_EstCommission:
				value = pair.getLink().getEstCommission() ;
				break;
			case COL_EstOverage:
				value =  pair.getLink().getEstOverage();
				break;
			case COL_Notes:
				value =  pair.getLink().getNotes();
				break;
			case COL_MaterialCost:
				value =  pair.getLink().getMaterialCost(); //MaterialCost
				break;
			case COL_MaterialSell:
				value = pair.getLink().getMaterialSell(); //MaterialSell
				break;
			case COL_FreightCost:
				value =  pair.getLink().getFreightCost();
				break;
			case COL_FreightSell:
				value =  pair.getLink().getFreightSell();
				break;
			case COL_RestockCost:
				value =  pair.getLink().getRestockCost();
				break;
			case COL_RestockSell:
				value =  pair.getLink().getRestockSell();
				break;
			case COL_MiscCost:
				value =  pair.getLink().getMiscCost();
				break;
			case COL_MiscSell:
				value =  pair.getLink().getMiscSell();
				break;
			case COL_Tax:
				value =  pair.getLink().getTax();
				break;
			case COL_OrderSplit:
				value =  pair.getLink().getOrderSplit();
				break;
			case COL_SalesCredit:
				value =  pair.getLink().getSalesCredit();
				break;
			case COL_CommissionCredit:
				value =  pair.getLink().getCommissionCredit();
				break;
			case COL_OverageCredit:
				value =  pair.getLink().getOverageCredit();
				break;
			case COL_MarginCredit:
				value = pair.getLink().getMarginCredit();
				break;

			case COL_CommissionPercent:
				value = pair.getLink().getCommissionPercent();
				break;
				case COL_OveragePercent:
					value =  pair.getLink().getOveragePercent();
					break;
				case COL_MarginPercent:
					value =  pair.getLink().getMarginPercent();
					break;
				case COL_Received:
					value =  pair.getLink().getReceived();
					break;
				case COL_ReceivedNow:
					value =  pair.getLink().getReceivedNow();
					break;
				case COL_Receivable:
					value =  pair.getLink().getReceivable();
					break;
			}
// Commits the set's context after every cell read, even for a column with no case. It is skipped
// when a getter throws, because the commit comes after the switch.
set.getContext().commit();
		}catch(SQLException ex){
			Debug.log(ex);
		}
		return value;
	}

	@Override
	public boolean isCellEditable(int nRow, int nCol){
		// Every cell is read-only, which matches setValueAt doing nothing.
		return false;
	}
	/**
	 * Just a stub. Not supported
	 * @param aValue Object
	 * @param nRow int
	 * @param nCol int
	 */
	@Override
	public void setValueAt(Object aValue, int nRow, int nCol){
	}

	/**
	 * Duplicates are allowed; removeTableModelListener removes only the first match of the
	 * listener.
	 */
	ArrayList<TableModelListener> vListeners = new ArrayList<TableModelListener> ();
	@Override
	public void addTableModelListener(TableModelListener l){
		vListeners.add(l);
	}
	@Override
	public void removeTableModelListener(TableModelListener l){
		vListeners.remove(l);
	}
	protected void fireListeners(){
		// An event with only a source tells listeners that every row may have changed, so the
		// table reloads all of them.
		TableModelEvent event = new TableModelEvent(this);
		for(TableModelListener l: vListeners){
			// Listeners are called on the caller's thread, in the order they were added.
			l.tableChanged(event);
		}
	}

}
