/*
 * A read-only Swing table model that lists customer invoices for resale, with cost, sell, tax,
 * profit, GP%, received and receivable columns per invoice. update() loads the invoice list from
 * the TransactionSet and notifies listeners; getValueAt then computes each cell on demand from the
 * set's per-invoice totals and commits the set's context after each read. A flag read once from
 * the application's specialization decides whether profit and GP% use a margin net of commission
 * and overage. hasDisputes only reports unresolved disputes; cells are not recoloured here.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CustomerInvoiceListing_model_resell implements TableModel
{
	/**
	 * Evaluated once, when the class is initialised, so every instance shares it for the life of
	 * the JVM.
	 */
	static boolean bManufacturer = Specialization.getApplication().isManufacturer();
	static final Styles styles = Styles.getInstance();
	TransactionSet set;
	/**
	 * Stays null until update() runs; hasDisputes and getValueAt dereference it directly, so
	 * update() must come first.
	 */
	ArrayList<CHSC_INVOICE> vInvoices;
	
	CHSC_INVOICE getInvoice(int n) { return vInvoices.get(n); }
	
	public CustomerInvoiceListing_model_resell(TransactionSet set)
	{
		this.set = set;	
	}

	public boolean hasDisputes()
	{
		boolean bDisputed = false;
		for (CHSC_INVOICE invoice : vInvoices)
		{
			if (invoice.isDisputed() && !invoice.isResolved())
			{
				bDisputed = true;
				break;				
			}
		}
		return bDisputed;
	}
	
	public void update()
	{
		vInvoices = set.getCustomerInvoices();
		fireListeners();
	}
	
	/**
	 * Indices run from Invoice at 0 to URI at 17, which makes COLS 18. URI must stay last so that
	 * getColumnCount can drop it off the web, leaving 17 columns.
	 */
	public static final int COL_Invoice = 0;
	public static final int COL_VENDOR = COL_Invoice + 1;
	public static final int COL_INVOICE_DATE = COL_VENDOR + 1;
	public static final int COL_MISC_COST = COL_INVOICE_DATE + 1;
	public static final int COL_MATERIAL_COST = COL_MISC_COST + 1;
	public static final int COL_RESTOCK_COST = COL_MATERIAL_COST + 1;
	public static final int COL_FREIGHT_COST = COL_RESTOCK_COST + 1;
	public static final int COL_MISC_SELL = COL_FREIGHT_COST + 1;
	public static final int COL_MATERIAL_SELL = COL_MISC_SELL + 1;
	public static final int COL_RESTOCK_SELL = COL_MATERIAL_SELL + 1;
	public static final int COL_FREIGHT_SELL = COL_RESTOCK_SELL + 1;
	public static final int COL_TAX = COL_FREIGHT_SELL + 1;
	public static final int COL_MARGIN = COL_TAX + 1;
	public static final int COL_GP = COL_MARGIN + 1;
	public static final int COL_RECEIVED = COL_GP + 1;
	public static final int COL_RECEIVABLE = COL_RECEIVED + 1;
	public static final int COL_PAYMENTS = COL_RECEIVABLE + 1;
	public static final int COL_URI = COL_PAYMENTS + 1;
	public static final int COLS = COL_URI + 1;
	
	@Override
	public Class<?> getColumnClass(int nCol)
	{
		switch (nCol)
		{
		case COL_Invoice:
			return TextEditor.class;
		case COL_VENDOR:
			return TextEditor.class;
		case COL_INVOICE_DATE:
			return DateEditor.class;
		case COL_MISC_COST:
			return CurrencyEditor.class;
		case COL_MATERIAL_COST:
			return CurrencyEditor.class;
		case COL_RESTOCK_COST:
			return CurrencyEditor.class;
		case COL_FREIGHT_COST:
			return CurrencyEditor.class;
		case COL_MISC_SELL:
			return CurrencyEditor.class;
		case COL_MATERIAL_SELL:
			return CurrencyEditor.class;
		case COL_RESTOCK_SELL:
			return CurrencyEditor.class;
		case COL_FREIGHT_SELL:
			return CurrencyEditor.class;
		case COL_TAX:
			return CurrencyEditor.class;
		case COL_MARGIN:
			return CurrencyEditor.class;
		case COL_GP:
			return PercentEditor.class;
		case COL_RECEIVED:
			return CurrencyEditor.class;
		case COL_RECEIVABLE:
			return CurrencyEditor.class;
		case COL_PAYMENTS:
			return TextEditor.class;
		case COL_URI:
			return TextEditor.class;
		}
		return null;
	}

	@Override
	public int getColumnCount()
	{
		// the uri column is only shown on the web
		if (DBLogin.isWEB()) return COLS;
		return COLS -1;
	}

	@Override
	public String getColumnName(int nCol)
	{
		switch (nCol)
		{
		case COL_Invoice:
			return "Invoice";
		case COL_VENDOR:
			return "Vendor";
		case COL_INVOICE_DATE:
			return "Date";
		case COL_MISC_COST:
			return "Misc Cost";
		case COL_MATERIAL_COST:
			return "Material Cost";
		case COL_RESTOCK_COST:
			return "Restock Cost";
		case COL_FREIGHT_COST:
			return "Freight Cost";
		case COL_MISC_SELL:
			return "Misc Sell";
		case COL_MATERIAL_SELL:
			return "Material Sell";
		case COL_RESTOCK_SELL:
			return "Restock Sell";
		case COL_FREIGHT_SELL:
			return "Freight Sell";
		case COL_TAX:
			return "Tax";
		case COL_MARGIN:
			return "Profit";
		case COL_GP:
			return "GP%";
		case COL_RECEIVED:
			return "Received";
		case COL_RECEIVABLE:
			return "Receivable";
		case COL_PAYMENTS:
			return "Payments";
		case COL_URI:
			return "uri";
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		return vInvoices == null ? 0 : vInvoices.size();
	}
	
	/**
	 * Collects the distinct non-blank manufacturer IDs across all lines and then looks up one name
	 * per ID, joined with ", ". For example, lines with IDs A, B and A give two names. The order
	 * follows the HashSet, not the line order. The result is null when no line has an ID.
	 */
	String getVendorList(CHSC_INVOICE inv) throws SQLException
	{
		String str = null;
		HashSet<String> hs = new HashSet<String>();
		for (int nIndex = 0; nIndex<inv.getRowCount(); nIndex++)
		{
			CHSC_INVOICELINE line = inv.getLine(nIndex);
			String strMFG = line.getManufacturerID();
			if (!StringExtras.isBlankNULL(strMFG)) hs.add(strMFG);
		}
		for (String strManufacturerID : hs)
		{
			String strName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), strManufacturerID);
			if (str == null) str = "";
			else str += ", ";
			str += strName;
		}
		return str;
	}

	@Override
	public Object getValueAt(int nRow, int nCol)
	{ 
		Object o  = null;
		try
		{
			switch (nCol)
			{
			case COL_Invoice:
				o = vInvoices.get(nRow).getInvoiceNumber();
				break;
			case COL_VENDOR:
				o = getVendorList(vInvoices.get(nRow));
				break;	
			case COL_INVOICE_DATE:
				o = vInvoices.get(nRow).getInvoiceDate();
				break;
			case COL_MISC_COST:
				o = set.getTotalMiscCost(vInvoices.get(nRow));
				break;
			case COL_MATERIAL_COST:
				o = set.getTotalMaterialBuyPrice(vInvoices.get(nRow));
				break;
			case COL_RESTOCK_COST:
				o = set.getTotalRestockCost(vInvoices.get(nRow));
				break;
			case COL_FREIGHT_COST:
				o = set.getTotalFreightCost(vInvoices.get(nRow));
				break;
			case COL_MISC_SELL:
				o = set.getTotalMiscSellPrice(vInvoices.get(nRow));
				break;
			case COL_MATERIAL_SELL:
				o = set.getTotalMaterialSellPrice(vInvoices.get(nRow));
				break;
			case COL_RESTOCK_SELL:
				o = set.getTotalRestockSellPrice(vInvoices.get(nRow));
				break;
			case COL_FREIGHT_SELL:
				o = set.getTotalFreightSellPrice(vInvoices.get(nRow));
				break;
			case COL_TAX:
				o = set.getTotalTax(vInvoices.get(nRow));
				break;
			// For a manufacturer, profit is the net margin from getManufacturerMargin; otherwise
			// it is the set's plain total margin.
			case COL_MARGIN:
				if (bManufacturer)
				{
					o = getManufacturerMargin(vInvoices.get(nRow));
				}
				else
				{
					o = set.getTotalMargin(vInvoices.get(nRow));
				}
				break;
			case COL_GP:
				o = getGP(vInvoices.get(nRow));
				break;
			case COL_RECEIVED:
				o = set.getTotalReceived(vInvoices.get(nRow), true);
				break;
			case COL_RECEIVABLE:
				// Receivable is the invoice total minus the amount received, for example 500 - 200
				// = 300.
				o = BDMath.subtract(vInvoices.get(nRow).getTotalPrice(), set.getTotalReceived(vInvoices.get(nRow), true));
				break;
			case COL_PAYMENTS:
				String str = null;
				CHSC_PAYMENT[] pmts = vInvoices.get(nRow).getPayments(set.getContext());
				for (CHSC_PAYMENT pmt : pmts)
				{
					if (str == null) str = "";
					else str += ",";
					str += pmt.getCheckNumber() + " dated " + styles.DFormat(pmt.getDateReceived());
					if (pmts.length > 1)
					{
						CHSC_PAYMENTLINK link = pmt.getLink(vInvoices.get(nRow));
						if (link != null) str += " received " + styles.CFormat(link.getAmountPaid());
					}
				}
				o = str;
				break;
			case COL_URI:
				o = new URICreator(vInvoices.get(nRow)).getURI();
				break;
			}
			// Only SQLException is caught and logged, leaving o as it was. Runtime exceptions,
			// such as a bad row index, propagate to the caller, and the commit is skipped whenever
			// an exception is thrown.
			set.getContext().commit();			
		}
		catch (SQLException ex)
		{
			Debug.log(ex);
		}
		return o;
	}
	
	/**
	 * Takes commission and overage off the total margin, for example 1000 - 150 - 50 = 800.
	 */
	BigDecimal getManufacturerMargin(CHSC_INVOICE invoice) throws SQLException
	{
		return BDMath.subtract(set.getTotalMargin(invoice), set.getTotalCommission(invoice), set.getTotalOverage(invoice, false));
	}
	
	
	/**
	 * Margin is sell minus cost for material, freight and restock, summed; misc amounts are left
	 * out. The denominator is the sum of those three sell prices, and the quotient, taken to 4
	 * decimal places, is multiplied by 100. For example, material 800/600, freight 100/80 and
	 * restock 100/0 give a margin of 320 over a sell of 1000, which is 32.0000. For a manufacturer
	 * only the margin is replaced; the denominator stays the same.
	 */
	BigDecimal getGP(CHSC_INVOICE invoice) throws SQLException
	{
		BigDecimal bdTotalSellPrice = set.getTotalMaterialSellPrice(invoice);
		BigDecimal bdTotalBuyPrice = set.getTotalMaterialBuyPrice(invoice);
		BigDecimal bdTotalFreightSellPrice = set.getTotalFreightSellPrice(invoice);
		BigDecimal bdTotalFreightCost = set.getTotalFreightCost(invoice);
		BigDecimal bdTotalRestockSellPrice = set.getTotalRestockSellPrice(invoice);
		BigDecimal bdTotalRestockCost = set.getTotalRestockCost(invoice);
		BigDecimal bdMaterial = BDMath.subtract(bdTotalSellPrice, bdTotalBuyPrice);
		BigDecimal bdFreight = BDMath.subtract(bdTotalFreightSellPrice, bdTotalFreightCost);
		BigDecimal bdRestock = BDMath.subtract(bdTotalRestockSellPrice, bdTotalRestockCost);
		BigDecimal bdMargin = BDMath.add(bdMaterial, bdFreight, bdRestock);
		if (bManufacturer)
		{
			bdMargin = getManufacturerMargin(invoice);
		}
		BigDecimal bdSell = BDMath.add(bdTotalSellPrice, bdTotalFreightSellPrice, bdTotalRestockSellPrice);
		// A null or zero sell total returns 0 instead of dividing by zero.
		if (bdSell != null && bdSell.doubleValue() != 0)
		{
			return BDMath.divide(bdMargin, bdSell, 4).multiply(Constants.bd100);
		}
		else
		{
			return Constants.bd0;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int row, int col)
	{	
	}
	
	/**
	 * Notified in registration order by fireListeners; duplicates are kept, and remove takes out
	 * only the first match.
	 */
	ArrayList<TableModelListener> vListeners = new ArrayList<TableModelListener>();
	
	public void addTableModelListener(TableModelListener l)
	{
		vListeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l)
	{
		vListeners.remove(l);
	}

	protected void fireListeners()
	{
		TableModelEvent e = new TableModelEvent(this);
		for (TableModelListener l : vListeners)
			l.tableChanged(e);
	}

}
