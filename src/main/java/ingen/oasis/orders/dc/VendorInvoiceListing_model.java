/*
 * A read-only TableModel with one row per vendor invoice of the transaction set, followed by one
 * row per warehouse pick for its customer PO. Both row kinds share one row interface, and each
 * column index is dispatched to the matching getter on that interface. update() rebuilds the row
 * list and notifies every registered listener. hasDisputes() scans the same list. getValueAt wraps
 * every cell of a disputed row in a pink warning editor that carries the dispute notes as a
 * tooltip. It also commits the set's context after each read.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.payments.CHSC_INVOICE;
import istad.print.Styles;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.awt.Color;
import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VendorInvoiceListing_model implements TableModel
{ static final Styles styles = Styles.getInstance();
 	TransactionSet set;
 	/**
 	 * Invoices come first, then picks; a model row index is a direct index into this list, which
 	 * edit relies on.
 	 */
 	ArrayList<VendorInvoiceListing_model_row> rows = new ArrayList<VendorInvoiceListing_model_row>();
 	public VendorInvoiceListing_model(TransactionSet newSet)
 	{ set = newSet; }
 	
 	/**
 	 * Clears before rebuilding, so repeated calls never duplicate rows. The event is built with
 	 * only a source, which tells listeners that all rows may have changed and must be re-read.
 	 */
 	public void update()
 	{ rows.clear(); 
 	  for(CHSC_INVOICE invoice : set.getVendorInvoices())
 	  { rows.add(new VendorInvoiceListing_model_invoice(set, invoice)); }

 	  for(CHSC_WHSE_PICK pick : set.getPicks(set.getCustomerPO()))
 	  { rows.add(new VendorInvoiceListing_model_pick(set, pick)); }
 	  
 	  fireListeners(); }
 	
 	/**
 	 * Stops at the first disputed row; an empty list gives false.
 	 */
 	public boolean hasDisputes()
 	{ boolean bDisputed = false;
 	  for(VendorInvoiceListing_model_row r : rows)
 	  { if(r.isDisputed())
 	    { bDisputed = true; break; } }
 	  return(bDisputed); }
	
	/**
	 * Returns editor classes rather than value types, chosen per column; an unknown index gives
	 * null.
	 */
	public Class<?> getColumnClass(int nCol)
	{ switch(nCol)
		{ case COL_VENDOR: return TextEditor.class;
			case COL_Invoice: return TextEditor.class;
			case COL_INVOICE_DATE: return DateEditor.class;
			case COL_PO: return TextEditor.class;
			case COL_MATERIAL_COST: return CurrencyEditor.class;
			case COL_RESTOCK_COST: return CurrencyEditor.class;
			case COL_FREIGHT_COST: return CurrencyEditor.class;
			case COL_MATERIAL_SELL: return CurrencyEditor.class;
			case COL_RESTOCK_SELL: return CurrencyEditor.class;
			case COL_FREIGHT_SELL: return CurrencyEditor.class;
			case COL_TAX: return CurrencyEditor.class;
			case COL_MARGIN: return CurrencyEditor.class;
			case COL_GP: return PercentEditor.class;
			case COL_PAID: return CurrencyEditor.class;
			case COL_RECEIVED: return CurrencyEditor.class;
			case COL_PAYMENTS: return TextEditor.class;
			case COL_URI: return TextEditor.class;
			default: return(null); } }
	
	/**
	 * Column indices 0 to 16, with COL_URI last, so shrinking the column count by one hides only
	 * the URI column.
	 */
	public static final int COL_VENDOR = 0;
	public static final int COL_Invoice = 1;
	public static final int COL_INVOICE_DATE = 2;
	public static final int COL_PO = 3;
	public static final int COL_MATERIAL_COST = 4;
	public static final int COL_RESTOCK_COST = 5;
	public static final int COL_FREIGHT_COST = 6;
	public static final int COL_MATERIAL_SELL = 7;
	public static final int COL_RESTOCK_SELL = 8;
	public static final int COL_FREIGHT_SELL = 9;
	public static final int COL_TAX = 10;
	public static final int COL_MARGIN = 11;
	public static final int COL_GP = 12;
	public static final int COL_PAID = 13;
	public static final int COL_RECEIVED = 14;
	public static final int COL_PAYMENTS = 15;
	public static final int COL_URI = 16;
	public static final int COLS = 17;
	
	/**
	 * A web login shows all 17 columns. Otherwise 16 are reported, so index 16 (COL_URI) is never
	 * requested by the table.
	 */
	public int getColumnCount()
	{ if(DBLogin.isWEB()){ return(COLS); } else { return(COLS-1); } }
	public String getColumnName(int nCol)
	{ switch(nCol)
		{ case COL_VENDOR: return "Vendor";
			case COL_Invoice: return "Invoice";
			case COL_INVOICE_DATE: return "Date";
			case COL_PO: return "PO#";
			case COL_MATERIAL_COST: return "Material Cost";
			case COL_MATERIAL_SELL: return "Material Sell";
			case COL_RESTOCK_COST: return "Restock Cost";
			case COL_RESTOCK_SELL: return "Restock Sell";
			case COL_FREIGHT_COST: return "Freight Cost";
			case COL_FREIGHT_SELL: return "Freight Sell";
			case COL_TAX: return "Tax";
			case COL_MARGIN: return "Profit";
		 	case COL_GP: return "GP%";
	 		case COL_PAID: return "Paid";
	 		case COL_RECEIVED: return "Received";
	 		case COL_PAYMENTS: return "Payments";
	 		case COL_URI: return "uri";
			default: return(null); } }
	
	public int getRowCount()
	{ return(rows.size()); }
	/**
	 * Each column index calls the matching row getter. For a disputed row, the value is then
	 * replaced by a ColorableEditorWarning holding it, with a pink background and the notes as
	 * tooltip. The set's context is committed after every successful read. On a SQLException the
	 * error is only logged, and whatever o held is returned, usually null. A row index out of
	 * range is not caught here.
	 */
	public Object getValueAt(int nRow, int nCol)
	{ Object o = null;
	  try{
	  	switch(nCol)
	  	{	case VendorInvoiceListing_model.COL_VENDOR: o = rows.get(nRow).getCOL_VENDOR(); break;
	  		case VendorInvoiceListing_model.COL_Invoice: o = rows.get(nRow).getCOL_Invoice(); break;
	  		case VendorInvoiceListing_model.COL_INVOICE_DATE: o = rows.get(nRow).getCOL_INVOICE_DATE(); break;
	  		case VendorInvoiceListing_model.COL_PO: o = rows.get(nRow).getCOL_PO(); break;
	  		case VendorInvoiceListing_model.COL_MATERIAL_COST: o = rows.get(nRow).getCOL_MATERIAL_COST(); break;
	  		case VendorInvoiceListing_model.COL_RESTOCK_COST: o = rows.get(nRow).getCOL_RESTOCK_COST(); break;
	  		case VendorInvoiceListing_model.COL_FREIGHT_COST: o = rows.get(nRow).getCOL_FREIGHT_COST(); break;
	  		case VendorInvoiceListing_model.COL_MATERIAL_SELL: o = rows.get(nRow).getCOL_MATERIAL_SELL(); break;
	  		case VendorInvoiceListing_model.COL_RESTOCK_SELL: o = rows.get(nRow).getCOL_RESTOCK_SELL(); break;
	  		case VendorInvoiceListing_model.COL_FREIGHT_SELL: o = rows.get(nRow).getCOL_FREIGHT_SELL(); break;
	  		case VendorInvoiceListing_model.COL_TAX: o = rows.get(nRow).getCOL_TAX(); break;
	  		case VendorInvoiceListing_model.COL_MARGIN: o = rows.get(nRow).getCOL_MARGIN(); break;
	  		case VendorInvoiceListing_model.COL_GP: o = rows.get(nRow).getCOL_GP(); break;
	  		case VendorInvoiceListing_model.COL_PAID: o = rows.get(nRow).getCOL_PAID(); break;
	  		case VendorInvoiceListing_model.COL_RECEIVED: o = rows.get(nRow).getCOL_RECEIVED(); break;
	  		case VendorInvoiceListing_model.COL_PAYMENTS: o = rows.get(nRow).getCOL_PAYMENTS(); break;
	  		case VendorInvoiceListing_model.COL_URI: o = rows.get(nRow).getCOL_URI(); break; } 
	  	if(rows.get(nRow).isDisputed())
	  	{ ColorableEditorWarning cew = new ColorableEditorWarning(); cew.setRendererBG(Color.PINK); cew.setValue(o);
	  	  cew.setToolTipText(rows.get(nRow).getDisputedNotes()); o = cew; } 
	
		  set.getContext().commit(); } catch(SQLException ex){ Debug.log(ex); }
  	return(o); }
	
	/**
	 * The model is read-only: no cell is editable and setValueAt ignores its input.
	 */
	public boolean isCellEditable(int nRow, int nCol)
	{ return(false);  }
	
	public void setValueAt(Object obj, int nRow, int nCol)
	{  }
	
	/**
	 * Listeners are kept in order of registration; adding one twice makes it receive each event
	 * twice, and remove drops one occurrence.
	 */
	Vector<TableModelListener> vListeners = new Vector<TableModelListener>();
	public void addTableModelListener(TableModelListener l)
	{ vListeners.add(l); }

	public void removeTableModelListener(TableModelListener l)
	{ vListeners.remove(l); }
	
	protected void fireListeners()
	{ TableModelEvent e = new TableModelEvent(this);
	  for(TableModelListener l: vListeners)
	  {	l.tableChanged(e); } }
	
 	/**
 	 * nRow must be a model index (the panel converts it from the view). An out-of-range index
 	 * throws IndexOutOfBoundsException to the caller.
 	 */
 	public void edit(Component cmp, int nRow) throws Exception
 	{ rows.get(nRow).edit(cmp); }
 }
