/*
 * A read-only Swing table model that lists a transaction set's customer invoices with sell,
 * freight, overage, commission, earnings and payment figures. update() loads the invoice list from
 * the TransactionSet and tells every registered listener that all rows changed; until then the
 * table has no rows. getValueAt works out each cell when it is asked for, using per-invoice totals
 * from the set, and commits the set's context after each successful read. On invoices with an
 * unresolved dispute, each cell is wrapped in a pink warning renderer whose tooltip shows the
 * dispute notes. The last column, uri, is exposed only on the web.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;
import istad.math.BDMath;
import istad.print.Styles;
import istad.swing.jtable.ColorableEditorWarning;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CustomerInvoiceListing_model_commissioned implements TableModel
{
	static final Styles styles = Styles.getInstance();
	TransactionSet set;
	/**
	 * Stays null until update() runs; getRowCount treats null as zero rows, but hasDisputes and
	 * getValueAt read it directly, so update() must run before either of them.
	 */
	ArrayList<CHSC_INVOICE> vInvoices;
	
	CHSC_INVOICE getInvoice(int n) { return vInvoices.get(n); }
	
	/**
	 * Stops at the first invoice that is disputed and not yet resolved; resolved disputes do not
	 * count. This is the same test getValueAt uses to decide which rows are highlighted.
	 */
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
	
	public CustomerInvoiceListing_model_commissioned(TransactionSet set)
	{
		this.set = set;	
	}
	/**
	 * Replaces the list reference instead of editing it, then sends a whole-table TableModelEvent
	 * so that views re-read every row.
	 */
	public void update()
	{
		vInvoices = set.getCustomerInvoices();
		fireListeners();
	}
	
	/**
	 * Each index is the previous one plus one, so Invoice is 0 and URI is 9, which makes COLS 10.
	 * URI must stay the last index because getColumnCount hides the final column when not on the
	 * web.
	 */
	public static final int COL_Invoice = 0;
	public static final int COL_INVOICE_DATE = COL_Invoice + 1;
	public static final int COL_SELL = COL_INVOICE_DATE + 1;
	public static final int COL_FREIGHT = COL_SELL + 1;
	public static final int COL_OVERAGE = COL_FREIGHT + 1;
	public static final int COL_COMMISSION = COL_OVERAGE + 1;
	public static final int COL_EARNINGS = COL_COMMISSION + 1;
	public static final int COL_RECEIVED = COL_EARNINGS + 1;
	public static final int COL_PAYMENTS = COL_RECEIVED + 1;
	public static final int COL_URI = COL_PAYMENTS + 1;
	public static final int COLS = COL_URI + 1;

	/**
	 * Returns editor classes rather than value types, so the table can choose a renderer and
	 * editor per column; an unknown index returns null.
	 */
	@Override
	public Class<?> getColumnClass(int nCol)
	{
		switch (nCol)
		{
		case COL_Invoice:
			return TextEditor.class;
		case COL_INVOICE_DATE:
			return DateEditor.class;
		case COL_COMMISSION:
			return CurrencyEditor.class;
		case COL_SELL:
			return CurrencyEditor.class;
		case COL_FREIGHT:
			return CurrencyEditor.class;
		case COL_OVERAGE:
			return CurrencyEditor.class;
		case COL_EARNINGS:
			return CurrencyEditor.class;
		case COL_RECEIVED:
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
		// Off the web this is 9, which drops only the URI column at index 9.
		return COLS -1;
	}

	@Override
	public String getColumnName(int nCol)
	{
		switch (nCol)
		{
		case COL_Invoice:
			return "Invoice";
		case COL_INVOICE_DATE:
			return "Date";
		case COL_SELL:
			return "Sell";
		case COL_FREIGHT:
			return "Freight";
		case COL_OVERAGE:
			return "Overage";
		case COL_COMMISSION:
			return "Comm";
		case COL_EARNINGS:
			return "Earnings";
		case COL_RECEIVED:
			return "Received";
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
			case COL_INVOICE_DATE:
				o = vInvoices.get(nRow).getInvoiceDate();
				break;
			case COL_COMMISSION:
				o = set.getTotalCommission(vInvoices.get(nRow));
				break;
			case COL_SELL:
				o = set.getTotalMaterialSellPrice(vInvoices.get(nRow));
				break;
			case COL_FREIGHT:
				o = set.getTotalFreightSellPrice(vInvoices.get(nRow));
				break;
			case COL_OVERAGE:
				o = set.getTotalOverage(vInvoices.get(nRow), false);
				break;
			case COL_EARNINGS:
				// Earnings are overage plus commission, for example an overage of 40 and a
				// commission of 60 give 100.
				o = BDMath.add(set.getTotalOverage(vInvoices.get(nRow), false), set.getTotalCommission(vInvoices.get(nRow)));
				break;
			case COL_RECEIVED:
				o = set.getTotalReceived(vInvoices.get(nRow), true);
				break;
			case COL_PAYMENTS:
				// Builds a comma-separated list such as "123 dated <date>", and stays null when
				// the invoice has no payments. When there is more than one payment, each entry
				// also gets the amount that payment's link assigns to this invoice, if such a link
				// exists.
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
			
			// Runs after the switch, so the value of every column, including the URI, is wrapped
			// in the same pink renderer for an unresolved dispute.
			if (vInvoices.get(nRow).isDisputed() && !vInvoices.get(nRow).isResolved())
			{
				ColorableEditorWarning cew = new ColorableEditorWarning();
				cew.setRendererBG(Color.PINK);
				cew.setValue(o);
				cew.setToolTipText(vInvoices.get(nRow).getDisputedNotes());
				o = cew;
			}
			
			// Commits after every single cell read. If anything throws, the commit is skipped, the
			// exception is logged, and the cell shows whatever o held at that point, often null.
			set.getContext().commit();			
		}
		catch (Exception ex)
		{
			Debug.log(ex);
		}
		return o;
	}

	/**
	 * The table is read-only, so setValueAt below is deliberately empty.
	 */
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
	 * A plain list, so the same listener can be registered twice and is then notified twice;
	 * remove takes out only the first match.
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
