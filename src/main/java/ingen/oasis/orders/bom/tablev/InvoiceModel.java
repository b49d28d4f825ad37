/*
 * Adapts the invoice lines of a bill of materials to a Swing table model. The constructor builds a
 * flat row list from the transaction set: each row, then its splits, keeping only rows that carry
 * at least one invoice. getValueAt and setValueAt look up a column object by header name, first
 * among invoice columns and then among primary columns. They read or write through the vendor
 * invoice line for vendor and split rows, and through the customer invoice line otherwise.
 * Editability, editor classes and the older index-based accessors dispatch on the column constants
 * inherited from ModelBase.
 */
package ingen.oasis.orders.bom.tablev;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;

import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.IntegerEditor;
import istad.swing.jtable.LargeTextEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.RightTextEditor;
import istad.swing.jtable.TextEditor;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Vector;

public class InvoiceModel extends ModelBase {
    /**
     * Table rows in display order: the table row index is the index into this vector. It is filled
     * once, in the constructor.
     */
    Vector<ITransactionSetRow> vRows = new Vector<ITransactionSetRow>();

    /**
     * Builds the row list from the transaction set held by data. Each parent row is followed
     * directly by its own splits. A split is tested on its own, so it can appear even when its
     * parent has no invoices and was left out.
     */
    public InvoiceModel(BOM_data data) {
        super(data);
        
        for(ITransactionSetRow row : data.getTransactionSet().getRows()) {
            addInvoiceLines(row);

            for(ITransactionSetRow split : row.getSplits())
                addInvoiceLines(split);
        }
    }

    //------------------------------------------------------------------------------
    void addInvoiceLines(ITransactionSetRow row) {
        // Keeps only rows with at least one invoice; a row with an empty invoice list never
        // becomes a table row.
        if (row.getInvoices().size() > 0)
            vRows.add(row);
    }

    //------------------------------------------------------------------------------
    public int getRowCount() {
        return vRows.size();
    }

    //------------------------------------------------------------------------------
    public Object getValueAt(int nRow, int nCol) {
        Object o = null;

        // The cast requires every stored row to be a TransactionSetRow. Any other
        // ITransactionSetRow implementation fails here with a ClassCastException.
        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);
        // Columns are resolved by header text from getColumnName, not by index. Renaming a header
        // therefore changes which column object is found.
        String strName = getColumnName(nCol);

        IColumn col = null;

        // "PART" skips the invoice lookup and always resolves to the primary column of that name.
        // Every other header tries the invoice column first and falls back to the primary one when
        // the factory returns null.
        if(!"PART".equals(strName))
            col = ColumnFactory.getInstance().getInvoice(strName);

        if(col == null)
            col = ColumnFactory.getInstance().getPrimary(strName);

        if(col != null) {
            DBObject dbo;

            // Vendor-side rows (the resell vendor row type and split rows) show the vendor invoice
            // line. All other rows show the customer invoice line. setValueAt makes the same
            // choice, so a cell is read and written through the same line.
            if(row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRow || row instanceof TransactionSetRowSplit)
                dbo = row.getVendorInvoiceLine();
            else
                dbo = row.getCustomerInvoiceLine();

            o = col.getValue(data, row, dbo);

            // A non-null background means the column wants the cell flagged. The plain value is
            // then replaced by a ColorableEditorWarning carrying the value, that colour and the
            // column's tooltip. A null colour leaves the raw value.
            Color color = col.getBackground(row, dbo);

            if(color != null) {
                ColorableEditorWarning cew = new ColorableEditorWarning();
                cew.setValue(o);
                cew.setRendererBG(color);
                cew.setToolTipText(col.getTooltip(row, dbo));
            
                o = cew;
            }
        }

        // Returns null when neither factory lookup finds a column for the header.
        return o;
    }

    /**
     * Uses the same name-based lookup and the same invoice line choice as getValueAt.
     */
    public void setValueAt(Object o, int nRow, int nCol) {
        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);
        String strName = getColumnName(nCol);

        IColumn col =null;

        if(!"PART".equals(strName))
            col = ColumnFactory.getInstance().getInvoice(strName);

        if(col == null)
            col = ColumnFactory.getInstance().getPrimary(strName);

        if(col != null) {
            DBObject dbo;

            if(row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRow || row instanceof TransactionSetRowSplit)
                dbo = row.getVendorInvoiceLine();
            else
                dbo = row.getCustomerInvoiceLine();

            // Writes happen only when the column object allows editing for this row and line;
            // otherwise the edit is dropped silently.
            if(col.isEditable(row, dbo)) {
                // Editors may hand back numbers or dates. Any non-null value is turned into its
                // toString() text because column setters take a String. A null value passes
                // through as null.
                if(o != null && !(o instanceof String))
                    o = o.toString();

                col.setValue(data, row, dbo, (String) o);
            }
        }
    }

    /**
     * Index-based value lookup that reads straight from the row instead of through ColumnFactory.
     * Columns with no case, such as SOURCE, and the cases that set nothing return null.
     */
    public Object getValueAtOld(int nRow, int nCol) {
        Object o = null;

        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);

        switch (nCol) {
        case COL_QUANTITY:
	    // The first matching flag wins: lot, then a deposit customer line, then profit, then
	    // freight, then tax. Profit shows "Profit" for resell transaction sets and "Overage"
	    // otherwise. Only rows matching none of these show the numeric invoice quantity.
	    if(row.isLot())
                o = "LOT";
            else if(row.getCustomerInvoiceLine() != null && row.getCustomerInvoiceLine().isDeposit())
                o = "Deposit";
	    else if(row.isProfit()) {
                if(row.getTransactionSet().isResell())
                    o = "Profit";
                else
                    o = "Overage";
            }
            else if(row.isFreight())
                o = "Freight";
            else if(row.isTax())
                o = "TAX";
            else
                o = row.getInvoiceQuantity();
            break;
        case COL_LINE:
            if (row.getCustomerPOLine() != null)
                o = new BigDecimal(row.getCustomerPOLine().getLineNumber());
            break;
        case COL_RELEASE:
            o = row.getReleased();
            break;
        case COL_REL_NOW:
            o = row.getRelNow();
            break;
        case COL_INV_OPEN:
            if (row.getCustomerPOLine() != null) {
                // Open quantity to invoice is the PO line quantity minus all customer-invoiced
                // quantity. For example, quantity 10 with 12 invoiced gives -2. That is wrapped
                // with the tooltip "Over invoiced: 2" and no renderer background.
                int n =
                        row.getCustomerPOLine().getQuantity() - row.getTotalCustomerInvoiceQuantity();
                
                o = new BigDecimal(n);
                
                if (n < 0) {
                    int nDiff = -n;
                    
                    ColorableEditorWarning cew = new ColorableEditorWarning();
                    cew.setValue(o);
                    cew.setRendererBG(null);
                    cew.setToolTipText("Over invoiced: " + nDiff);
                    
                    o = cew;
                }
            } else
                return null;
            break;
        case COL_SHP_OPEN:
            if (row.getCustomerPOLine() != null) {
                // Open quantity to ship is the PO line's released quantity minus the total
                // shipped. A negative result is wrapped like the invoice case, with the tooltip
                // "Over shipped: n".
                int n = row.getCustomerPOLine().getReleased() - row.getTotalShipmentQuantity();
                
                o = new BigDecimal(n);
                
                if (n < 0) {
                    int nDiff = -n;
                    
                    ColorableEditorWarning cew = new ColorableEditorWarning();
                    cew.setValue(o);
                    cew.setRendererBG(null);
                    cew.setToolTipText("Over shipped: " + nDiff);
                    
                    o = cew;
                }
            }
            break;
        case COL_HOLD:
            o = row.getHold();
            break;
        case COL_TYPE:
            o = row.getType();
            break;
        case COL_MFG:
            o = row.getManufacturerDisplayID();
            break;
        case COL_PART:
            o = row.getPartNumber();
            break;
        case COL_CATALOG_NUMBER:
            o = row.getPartNumber();
            break;
        case COL_UQ:
            o = row.getUnitQuantity();
            break;
        case COL_PQ:
            o = row.getPartQuantity();
            break;
        case COL_WLAMP:
            o = row.getWLamp();
            break;
        case COL_FINISH:
            o = row.getFinish();
            break;
        case COL_VOLTAGE:
            o = row.getVoltage();
            break;
        case COL_DESCRIPTION:
            o = row.getDescription();
            break;
        case COL_NOTE:
            o = row.getNote();
            break;
        case COL_INOTE:
            o = row.getINote();
            break;
	    case COL_NET_PRICE:
            o = row.getInvoiceNetPrice();
            break;
	    case COL_EXT_NET:
		// extended net is invalid on invoicing
		o = null;
                break;
	    case COL_COMM:
		o = null;
                break;
        case COL_OVERAGE:
            o = null;
            break;
        case COL_PERCENT_OVER:
            o = row.getOveragePercent();
            break;
        case COL_COST:
	    o = row.getInvoiceNetPrice();
            break;
        case COL_EXT_COST:
            if (row.getCustomerPOLine() != null)
                o = row.getCustomerPOLine().getTotalBuyPrice();
            break;
	    case COL_OPEN_COST:
            if (row.getCustomerPOLine() != null && row.getCustomerPOLine() != null)
                o = BDMath.subtract(row.getCustomerPOLine().getTotalBuyPrice(), 
				    row.getTotalVendorInvoiced());
		break;
	    case COL_PROFIT:
		// no profit column for invoice...
		o = null;
                break;
        case COL_SELL:
            o = row.getInvoiceSellPrice();
            break;
        case COL_EXT_SELL:
            if (row.getCustomerPOLine() != null)
                o = row.getCustomerPOLine().getTotalSellPrice();
            break;
        case COL_OPEN_SELL:
            if (row.getCustomerPOLine() != null)
                o = BDMath.subtract(row.getCustomerPOLine().getTotalSellPrice(), row.getTotalCustomerInvoiced());
            break;
        case COL_GP:
            if (row.getCustomerPOLine() != null)
                o =
                        Styles.getInstance().P2Format(row.getCustomerPOLine().getMarkup(),
                        row.getCustomerPOLine().getSellPrice());
            break;
        case COL_MFG_QUOTE:
            o = row.getMFGQuote();
            break;
        case COL_ESTIMATED:
            o = row.getEstimatedDate();
            break;
        case COL_TX:
            o = "" + row.isTransmitted();
            break;
        case COL_UPDATED:
            o = "";
            break;
        case COL_ACCOUNT:
            if (row.getCustomerPOLine() != null)
                o = row.getCustomerPOLine().getAccountID();
            break;
        case COL_SOURCE:
            break;
        }
        
        return o;
    }

    /**
     * Index-based write counterpart. Each conv call falls back to the row's current value when the
     * edited object is not of the expected type, so a mismatched value leaves the field unchanged.
     * PART and CATALOG NUMBER both write the part number, and NET PRICE and COST both write the
     * invoice net price.
     */
    public void setValueAtOld(Object o, int nRow, int nCol) {
        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);
        
        switch (nCol) {
        case COL_QUANTITY:
            row.setInvoiceQuantity(conv(o, row.getInvoiceQuantity()));
            break;
        case COL_TYPE:
            row.setType(conv(o, row.getType()));
            break;
        case COL_MFG:
            row.setManufacturerDisplayID(conv(o, row.getManufacturerDisplayID()));
            break;
        case COL_PART:
        case COL_CATALOG_NUMBER:
            row.setPartNumber(conv(o, row.getPartNumber()));
            break;
        case COL_DESCRIPTION:
            row.setDescription(conv(o, row.getDescription()));
            break;
        case COL_NOTE:
            row.setNote(conv(o, row.getNote()));
            break;
        case COL_INOTE:
            row.setINote(conv(o, row.getINote()));
            break;
	    case COL_NET_PRICE:
            row.setInvoiceNetPrice(conv(o, row.getInvoiceNetPrice()));
            break;
        case COL_COST:
            row.setInvoiceNetPrice(conv(o, row.getInvoiceNetPrice()));
            break;
        case COL_SELL:
            row.setInvoiceSellPrice(conv(o, row.getInvoiceSellPrice()));
            break;
        }
    }
    
    //------------------------------------------------------------------------------
    public Class getColumnClass(int nCol) {
        // Returns the editor class used for each column rather than the type of its values. EXT.
        // NET, SOURCE and any out-of-range index fall to the end and get null.
        switch (nCol) {
        case COL_QUANTITY:
            return IntegerEditor.class;
        case COL_LINE:
            return IntegerEditor.class;
        case COL_RELEASE:
            return NumberEditor.class;
        case COL_REL_NOW:
            return NumberEditor.class;
        case COL_INV_OPEN:
            return NumberEditor.class;
        case COL_SHP_OPEN:
            return NumberEditor.class;
        case COL_HOLD:
            return NumberEditor.class;
        case COL_TYPE:
            return CenterTextEditor.class;
        case COL_MFG:
            return CenterTextEditor.class;
        case COL_PART:
            return TextEditor.class;
        case COL_CATALOG_NUMBER:
            return TextEditor.class;
        case COL_UQ:
            return TextEditor.class;
        case COL_PQ:
            return TextEditor.class;
        case COL_WLAMP:
            return TextEditor.class;
        case COL_FINISH:
            return TextEditor.class;
        case COL_VOLTAGE:
            return TextEditor.class;
        case COL_DESCRIPTION:
            return LargeTextEditor.class;
        case COL_NOTE:
            return LargeTextEditor.class;
        case COL_INOTE:
            return LargeTextEditor.class;
        case COL_NET_PRICE:
            return CurrencyEditor.class;
	    case COL_COMM:
		// not applicable, set to null
		return RightTextEditor.class;
        case COL_OVERAGE:
            return CurrencyEditor.class;
        case COL_PERCENT_OVER:
            return PercentEditor.class;
        case COL_COST:
            return CurrencyEditor.class;
        case COL_EXT_COST:
            return CurrencyEditor.class;
        case COL_OPEN_COST:
            return CurrencyEditor.class;
        case COL_PROFIT:
            return CurrencyEditor.class;
        case COL_SELL:
            return CurrencyEditor.class;
        case COL_EXT_SELL:
            return CurrencyEditor.class;
        case COL_OPEN_SELL:
            return CurrencyEditor.class;
        case COL_GP:
            return CurrencyEditor.class;
        case COL_MFG_QUOTE:
            return TextEditor.class;
        case COL_ESTIMATED:
            return DateEditor.class;
        case COL_TX:
            return CurrencyEditor.class;
        case COL_UPDATED:
            return DateEditor.class;
        case COL_ACCOUNT:
            return TextEditor.class;
        }
        
        return null;
    }

    //------------------------------------------------------------------------------
    public boolean isCellEditable(int nRow, int nCol) {
        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);
        
        boolean b = false;
        
        // Starts from false, so columns without a case stay read-only.
        switch (nCol) {
        case COL_QUANTITY:
            b = true;
            break;
        case COL_LINE:
            b = false;
            break;
        case COL_RELEASE:
            b = false;
            break;
        case COL_REL_NOW:
            b = false;
            break;
        case COL_INV_OPEN:
            b = false;
            break;
        case COL_SHP_OPEN:
            b = false;
            break;
        case COL_HOLD:
            b = false;
            break;
        case COL_TYPE:
            // TYPE, MFG, PART, CATALOG NUMBER and DESCRIPTION are editable only when the row's
            // entry system equals 3.
            b = (row.getEntrySystem() == 3);
            break;
        case COL_MFG:
            b = (row.getEntrySystem() == 3);
            break;
        case COL_PART:
            // This case has no break and falls into the CATALOG NUMBER case, which assigns the
            // same value.
            b = (row.getEntrySystem() == 3);
        case COL_CATALOG_NUMBER:
            b = (row.getEntrySystem() == 3);
            break;
        case COL_UQ:
            b = false;
            break;
        case COL_PQ:
            b = false;
            break;
	case COL_WLAMP:
	    b = false;
 	    break;
        case COL_FINISH:
            b = false;
            break;
        case COL_VOLTAGE:
            b = false;
            break;
        case COL_DESCRIPTION:
            b = (row.getEntrySystem() == 3);
            break;
        case COL_NOTE:
            b = true;
            break;
        case COL_INOTE:
            b = true;
            break;
	    case COL_NET_PRICE:
            b = true;
            break;
	    case COL_EXT_NET:
		// ext. net is invalid for invoicing
		b = false;
                break;
	    case COL_COMM:
		b = true;
                break;
        case COL_OVERAGE:
            b = false;
            break;
        case COL_PERCENT_OVER:
            b = false;
            break;
        case COL_COST:
            b = true;
            break;
        case COL_EXT_COST:
            b = false;
            break;
        case COL_OPEN_COST:
            b = false;
            break;
        case COL_PROFIT:
            b = false;
            break;
        case COL_SELL:
            b = true;
            break;
        case COL_EXT_SELL:
            b = false;
            break;
        case COL_OPEN_SELL:
            b = false;
            break;
        case COL_GP:
            b = false;
            break;
        case COL_MFG_QUOTE:
            b = false;
            break;
        case COL_ESTIMATED:
            b = false;
            break;
        case COL_TX:
            b = false;
            break;
        case COL_UPDATED:
            b = false;
            break;
        case COL_ACCOUNT:
            b = false;
            break;
        case COL_SOURCE:
            break;
        }
        
        // A non-editable BOM overrides every per-column decision, making the whole table
        // read-only.
        if (!data.isEditable())
            b = false;
        
        return b;
    }
    
    //------------------------------------------------------------------------------
    public DBObject getRowDBObject(int nRow) {
        // Always returns the customer invoice line, whatever the row type; getValueAt chooses the
        // vendor line for vendor and split rows.
        TransactionSetRow row = (TransactionSetRow) vRows.get(nRow);
        return row.getCustomerInvoiceLine();
    }

    /**
     * Returns the row at the given table index; the index must be below getRowCount().
     */
    public ITransactionSetRow getTSR(int n) {
        return vRows.get(n);
    }
}
