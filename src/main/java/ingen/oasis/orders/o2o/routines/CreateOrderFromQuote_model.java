/*
 * Table model for the quote dialog. It pairs the document's order lines with the quote lines that
 * can be ordered. The constructor keeps the parent manufacturer's orderable quote lines and pairs
 * each order line with the first unused match. Quote lines left over become their own rows. Only
 * the Releasing column can be edited. Its edits are stored in the row objects, which the dialog
 * reads back when creating the PO.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.IOrderLine;

import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTELINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.TextEditor;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CreateOrderFromQuote_model implements TableModel
{
	/**
	 * These indices must match in getColumnClass, getColumnName, getValueAt and isCellEditable.
	 * COLS is their count.
	 */
	static final int COL_ORDERING = 0;
	static final int COL_QUOTED = 1;
	static final int COL_RELEASING = 2;
	static final int COL_TYPE = 3;
	static final int COL_PARTNUMBER = 4;
	static final int COL_NOTES = 5;
	static final int COL_SELLPRICE = 6;
	static final int COLS = 7;
	Vector<CreateOrderFromQuote_model_row> vRows = new Vector<CreateOrderFromQuote_model_row>();

	public BigDecimal getTotalSell()
	{
		// Starts from null, so a model with no rows returns null.
		BigDecimal bdTotal = null;
		for (CreateOrderFromQuote_model_row row : vRows)
		{
			BigDecimal bd = BDMath.multiply(row.getCOL_ORDERING(),row.getCOL_SELLPRICE());
			bdTotal = BDMath.add(bdTotal,bd);
		}
		return bdTotal;
	}

	public CreateOrderFromQuote_model(CreateOrder_data data, CHSC_QUOTE quote) throws SQLException
	{
		boolean bBuy = data.isBuy();
		CHSC_MANUFACTURERS mfg = data.getParentManufacturer();

		// Quote lines of the parent manufacturer that can be ordered
		ArrayList<CHSC_QUOTELINE> vLinesQ = new ArrayList<CHSC_QUOTELINE>();
		for (int nIndex=0;nIndex<quote.getRowCount();nIndex++)
		{
			CHSC_QUOTELINE lineQ = quote.getLine(nIndex);
			// Keeps a quote line only when three things hold: its manufacturer equals the parent
			// manufacturer, its isSell flag equals the document's isBuy flag, and it is a part, an
			// accessory, or a kit component or lamp.
			if (
				StringExtras.isEqualNULL(lineQ.getManufacturerID(),mfg.getManufacturerID())
				&&
				(bBuy == lineQ.isSell())
				&&
				(lineQ.isPart() || lineQ.isAcc() || lineQ.isKitComponentOrLamp(true))
				)
			{
				vLinesQ.add(lineQ);
			}
		}

		// Pair each order line with the first unused quote line of the same type and part number
		for (IOrderLine lineO2O : data.getDoc().getLines())
		{
			// Stays null when no unused quote line has the same type and part number. For example,
			// two order lines for part X against one quote line for X give one paired row, then
			// one row with no quote line.
			CHSC_QUOTELINE lineQ = null;
			for (CHSC_QUOTELINE lineQT : vLinesQ)
			{
				if (
					StringExtras.isEqualNULL(lineQT.getType(),lineO2O.getFixtureType())
					&&
					StringExtras.isEqualNULL(lineQT.getPartNumber(),lineO2O.getCatalogNumber())
					)
				{
					lineQ = lineQT;
					break;
				}
			}
			vRows.add(new CreateOrderFromQuote_model_row(lineQ,lineO2O));
			// Removing the paired line keeps it from matching a later order line. When lineQ is
			// null the list is left unchanged.
			vLinesQ.remove(lineQ);
		}

		for (CHSC_QUOTELINE lineQ : vLinesQ)
		{
			vRows.add(new CreateOrderFromQuote_model_row(lineQ,null));
		}
	}

	/**
	 * The editor classes are returned as the column classes, so the table can choose a renderer or
	 * editor for each column from them.
	 */
	public Class<?> getColumnClass(int nCol)
	{
		switch (nCol)
		{
			case COL_ORDERING: return NumberEditor.class;
			case COL_QUOTED: return NumberEditor.class;
			case COL_RELEASING: return NumberEditor.class;
			case COL_TYPE: return CenterTextEditor.class;
			case COL_PARTNUMBER: return TextEditor.class;
			case COL_NOTES: return TextEditor.class;
			case COL_SELLPRICE: return CurrencyEditor.class;
		}
		return null;
	}

	public int getColumnCount()
	{
		return COLS;
	}

	public String getColumnName(int nCol)
	{
		switch (nCol)
		{
			case COL_ORDERING: return "Ordering";
			case COL_QUOTED: return "Quoted";
			case COL_RELEASING: return "Releasing";
			case COL_TYPE: return "Type";
			case COL_PARTNUMBER: return "Part";
			case COL_NOTES: return "Notes";
			case COL_SELLPRICE: return "Sell";
		}
		return null;
	}

	public int getRowCount()
	{
		return vRows.size();
	}

	public Object getValueAt(int nRow, int nCol)
	{
		CreateOrderFromQuote_model_row row = vRows.get(nRow);
		switch (nCol)
		{
			case COL_ORDERING: return row.getCOL_ORDERING();
			case COL_QUOTED: return row.getCOL_QUOTED();
			case COL_RELEASING: return row.getCOL_RELEASING();
			case COL_TYPE: return row.getCOL_TYPE();
			case COL_PARTNUMBER: return row.getCOL_PARTNUMBER();
			case COL_NOTES: return row.getCOL_NOTES();
			case COL_SELLPRICE: return row.getCOL_SELLPRICE();
		}
		return null;
	}

	public boolean isCellEditable(int nRow, int nCol)
	{
		switch (nCol)
		{
			case COL_ORDERING: return false;
			case COL_QUOTED: return false;
			case COL_RELEASING: return true;
			case COL_TYPE: return false;
			case COL_PARTNUMBER: return false;
			case COL_NOTES: return false;
			case COL_SELLPRICE: return false;
		}
		return false;
	}

	public void setValueAt(Object aValue, int nRow, int nCol)
	{
		CreateOrderFromQuote_model_row row = vRows.get(nRow);
		switch (nCol)
		{
			// The value is cast to BigDecimal, so the Releasing editor must supply one. Writes to
			// other columns are ignored.
			case COL_RELEASING: row.setCOL_RELEASING((BigDecimal)aValue); break;
		}
	}

	/**
	 * Listeners are not kept, so edits made through setValueAt raise no model events.
	 */
	public void addTableModelListener(TableModelListener l)
	{
	}

	public void removeTableModelListener(TableModelListener l)
	{
	}
}
