/*
 * A scrolling order grid for one purchase order's BOM. It puts a HeaderRow in the column header
 * and a View in the viewport. Selection and focus live in the view's selection model (selm), while
 * marked rows, shipments and invoices live in the BOM_data row marker model. The transaction set
 * holds the rows themselves. Most methods change one of these models and then refresh the display
 * through repaint, update or rebind. Copy and paste exchange tab-separated text through the system
 * clipboard, and doFind steps the selection cell by cell.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.IBOM;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.swing.bom.HeaderRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class TSBOM2 extends JScrollPane implements IBOM
{
	/**
	 * Bound to the data's row layout in rebind, and zoomed together with the view in setZoom.
	 */
	HeaderRow hdr = new HeaderRow();
	BOM_data data = null;
	View view;

	/**
	 * The view receives both this pane and the data before the header and viewport are installed
	 * and the standard scroll settings are applied.
	 */
	public TSBOM2(BOM_data data)
	{
		this.data = data;

		view = new View(this, data);

		this.setColumnHeaderView(hdr);
		this.setViewportView(view);

		GUI.setStandardScroll(this);
	}

	public void requestFocus()
	{
		view.requestFocus();
	}

	public void setInvoiceBOM(boolean onOff)
	{
		view.setInvoiceBOM(onOff);
	}

	/**
	 * Acts only when a transaction set exists and has at least one row. The else belongs to the
	 * selection check: with no selection it selects the first row and first visible column, and
	 * otherwise it only focuses the view.
	 */
	public void requestInitialFocus()
	{
		if (data.getTransactionSet() != null)
			if (data.getTransactionSet().getRows().size() > 0)
				if (view.getSelectionModel().getSelection() == null)
					requestFocus((ITransactionSetRow)data.getTransactionSet().getRows().get(0));
				else
					view.requestFocus();
	}

	public void clearMarked()
	{
		data.getRowMarkerModel().clear();
		view.repaintAll();
	}

	public void commit()
	{
		view.stopEditing();
	}

	/**
	 * Writes a "PO: <number>" line, a blank line, and then one line per showing row that is not
	 * split. Cells are tab-separated in visible column order. A column that resolves to no IColumn
	 * is skipped with no tab, so visible columns A, B, C with B unresolved give "a\tc".
	 */
	public void copyBOM()
	{
		String str = "PO: " + data.getTransactionSet().getCustomerPO().getPONumber() + "\n";

		str += "\n";

		Selection sel;
		IColumn   col;

		for (ITransactionSetRow tsr : data.getShowingRows())
		{
			if (!tsr.isSplit())
			{
				boolean bFirstCol = true;

				for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns())
				{
					// The throwaway Selection only turns the column name into an IColumn for this
					// row.
					sel = new Selection(tsr, null, null);
					sel.setSelectedColumn(rlc.getName());

					if ((col = sel.getIColumn()) != null)
					{
						if (bFirstCol)
							bFirstCol = false;
						else
							str += "\t";
						str += col.getValue(data, tsr, null);
					}
				}
				str += "\n";
			}
		}

		// Transfer data to clipboard
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		clip.setContents(new StringSelection(str), null);
	}

	/**
	 * o is what the previous call returned. If it is not the current selection, or nothing is
	 * selected, the search restarts at the initial focus and tests that cell first. It then
	 * advances one column at a time and wraps to the next row's first column. After the last cell
	 * it clears the selection and returns null.
	 */
	public Object doFind(String strFind, int nP, Object o)
	{
		if ((o != view.selm.getSelection()) || (view.selm.getSelection() == null))
		{
			requestInitialFocus();
			Selection sel = view.selm.getSelection();

			if ((sel != null) && isFound(strFind))
			{
				repaint();
				return sel;
			}
		}

		Selection sel;

		while (view.selm.getSelection() != null)
		{
			sel = view.selm.getSelection();

			if (!view.nextColumn())
			{
				if (!view.nextRow())
				{
					view.selm.clearSelection();
					break;
				}
				else
				{
					view.firstColumn();
				}
			}

			// On a match this returns the Selection held before the step. Passing it back as o
			// continues the search only while it is still the current selection.
			if (isFound(strFind))
			{
				repaint();
				return sel;
			}
		}

		return view.selm.getSelection();
	}

	/**
	 * Requires a current selection. It reads the split's value when the selection is on a split.
	 * The value is upper-cased but strFind is not, so the match ignores case only if the caller
	 * passes strFind already upper-cased. Blank or null values never match.
	 */
	boolean isFound(String strFind)
	{
		Selection sel = view.selm.getSelection();
		IColumn col = sel.getIColumn();

		if (col == null)
			return false;

		ITransactionSetRow row;

		if (sel.getSplit() != null)
			row = sel.getSplit();
		else
			row = sel.getRow();

		String str = col.getValue(data, row, sel.getDBO());

		if (StringExtras.isBlankNULL(str))
			return false;

		return (str.toUpperCase().indexOf(strFind) >= 0);
	}

	public DBObject[] getSelected()
	{
		DBObject[] dbos = null;
		Selection  sel  = view.getSelectionModel().getSelection();

		int nSTSR = getSelectedTransactionSetRows().size();

		if (nSTSR > 0)
		{
			dbos = new DBObject[nSTSR];

			int nCount = 0;

			for (ITransactionSetRow r : getSelectedTransactionSetRows())
				dbos[nCount++] = r.getCustomerPOLine();

			// The comparator casts to CHSC_POLINE, so every PO line from the marked rows must be
			// that type.
			Arrays.sort(dbos, new Comparator() 
			{
				public int compare(Object o1, Object o2)
				{
					CHSC_POLINE r1 = (CHSC_POLINE) o1;
					CHSC_POLINE r2 = (CHSC_POLINE) o2;
					return (r1.getLineNumber() - r2.getLineNumber());
				}
			});
		}
		else
		{
			if ((sel != null) && (sel.getRow() != null))
			{
				dbos = new DBObject[1];
				dbos[0] = sel.getRow().getCustomerPOLine();
			}
	
			if (dbos == null)
			{
				if (data.getTransactionSet().getCustomerPO() != null)
				{
					dbos = new DBObject[1];
					dbos[0] = data.getTransactionSet().getCustomerPO();
				}
			}
		}
		return dbos;
	}

	public ArrayList<ITransactionSetRow> getSelectedTransactionSetRows()
	{
		// Splits are appended after the primary rows in the list the marker model returns.
		ArrayList<ITransactionSetRow> v = data.getRowMarkerModel().getSelectedPrimaryRows();
		v.addAll(data.getRowMarkerModel().getSelectedSplits());
		return v;
	}

	public ITransactionSetRow getTransactionSetRowWithFocus()
	{
		Selection sel = view.getSelectionModel().getSelection();

		if ((sel != null) && (sel.getRow() != null))
			return sel.getRow();

		return null;
	}

	public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments()
	{
		return data.getRowMarkerModel().getSelectedShipments();
	}

	public ArrayList<ITransactionSetRow> getShowingTransactionSetRows()
	{
		return data.getShowingRows();
	}

	/**
	 * Does nothing once the PO is transmitted. A new row is added relative to the selected row
	 * when there is one, and is then selected at its first column.
	 */
	public void insertRow()
	{
		if (!data.getTransactionSet().getCustomerPO().isTransmitted())
		{
			ITransactionSetRow rowNew = null;

			if (view.selm.getSelection() != null)
				rowNew = data.getTransactionSet().addRow(view.selm.getSelection().getRow());
			else
				rowNew = data.getTransactionSet().addRow();

			if (rowNew != null)
			{
				view.selm.setSelectedRow(rowNew, null, null);
				view.firstColumn();
				repaint();
			}
		}
	}

	/**
	 * Needs editable data; otherwise it only rebinds. Any exception while reading or applying the
	 * clipboard is caught and shown as a message.
	 */
	public void pasteBOM()
	{
		try
		{
			if (data.isEditable())
			{
				// Do the transfer 
				Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable tfr = clip.getContents(null);

				String str = (String) tfr.getTransferData(DataFlavor.stringFlavor);
				StringTokenizer st = new StringTokenizer(str, "\n");

				if (st.hasMoreTokens())
				{
					String strLine = st.nextToken();

					int nAnchorColumn = 0;
					int nAnchorRow    = -1;

					// A copyBOM header line anchors pasting at the first column. The tokenizer
					// returns no empty tokens, so copyBOM's blank line is skipped too.
					if (strLine.startsWith("PO: "))
					{
					// Ignore line; get the next line		
						strLine = st.nextToken();	
					}
					else
					{
						// Without the header line, the anchor is the index of the selected column
						// among the visible columns. The layout name is upper-cased before
						// comparing.
						String strSelCol = (view.getSelectionModel().getSelection() == null) ? null : view.getSelectionModel().getSelection().getSelectedColumnName();
						if (!StringExtras.isBlankNULL(strSelCol))
						{
							Vector<RowLayoutColumn> arlc = data.getRowLayout().getVisibleColumns();
							for (int nIndex=0; nIndex < arlc.size(); nIndex++)
								if (arlc.get(nIndex).getName().toUpperCase().equals(strSelCol))
								{
									nAnchorColumn = nIndex;
									break;
								}
						}
					}

					// The anchor row stays -1 when no row has focus, and then every pasted line
					// appends a new row.
					ITransactionSetRow rT = getTransactionSetRowWithFocus();

					// Anchor Row is the row index to row that is on focus.
					for (int nIndex=0; nIndex < data.getTransactionSet().getRows().size(); nIndex++)
						if (data.getTransactionSet().getRows().get(nIndex) == rT)
						{
							nAnchorRow = nIndex;
							break;
						}

					while (strLine != null)
					{
						if (strLine.length() > 0)
						{
							ITransactionSetRow row;
							if (nAnchorRow == -1)
								row = data.getTransactionSet().addRow();
							else
							{
								// Lines overwrite consecutive rows from the anchor and append rows
								// once past the end.
								if (nAnchorRow < data.getTransactionSet().getRows().size())
									row = (ITransactionSetRow)data.getTransactionSet().getRows().get(nAnchorRow);
								else
									row = data.getTransactionSet().addRow();
								nAnchorRow++;
							}

							// Tabs come back as tokens so that empty cells can be detected. For
							// "a\t\tb", a goes to column n, the second tab gives "" at n+1, and b
							// goes to n+2. A leading tab yields "" in the anchor column, and a
							// trailing tab yields no cell.
							StringTokenizer stCell = new StringTokenizer(strLine, "\t", true);
							int     nCol          = nAnchorColumn;
							boolean bSkip         = true;
							boolean bLastWasTab   = true;
							String  strCell;
								
							while (stCell.hasMoreTokens())
							{
								bSkip = true;
								strCell = stCell.nextToken();

								if (strCell.equals("\t"))
								{
									if (bLastWasTab)
									{
										bSkip = false;
										strCell = "";
									}

									bLastWasTab = true;
								}
								else
								{
									bSkip = false;
									bLastWasTab = false;
								}

								if (!bSkip)
								{
									// nCol advances for every cell, even when it is not written,
									// so later cells stay aligned with their columns.
									RowLayoutColumn rlc = (RowLayoutColumn)data.getRowLayout().getVisibleColumns().get(nCol++);

				         			// Columns are looked up directly from ColumnFactory. A value
				         			// is written only when the column exists and is editable for
				         			// that row.
				         			IColumn colData = ColumnFactory.getInstance().getPrimary(rlc.getName());

									if ((colData != null) && colData.isEditable(row, null))
										colData.setValue(data, row, null, strCell);
								}
							}
						}

						if (st.hasMoreTokens())
							strLine = st.nextToken().replaceAll("[\\r\\n]+$", "");	// Get rid of CR, etc
						else
							break;
					}

					// One further empty row is appended after the pasted lines.
					data.getTransactionSet().addRow();
				}
			}						

			rebind();		
		}		
		catch (Exception ex)
		{
			Message.msg(this, "Error pasting order BOM", ex);		
		}		
	}

	/**
	 * Skipped without a row layout or when the data asks for no rebind. The viewport view size is
	 * reset to the view's preferred size after relayout.
	 */
	public void rebind()
	{
		if (data.getRowLayout() != null)
		{
			if (!data.getNoRebind())
			{
				hdr.bind(data.getRowLayout());

				view.repaintAll();			
				doLayout();
				repaint();
				getViewport().setViewSize(view.getPreferredSize());
			}
		}
	}

	/**
	 * If any shipments or splits are marked, only those are removed. Otherwise the marked primary
	 * rows, or the focused row when none are marked, are deleted after confirmation. The method
	 * always finishes by rebinding and clearing the marks.
	 */
	public void removeSelected()
	{
		ArrayList<ITransactionSetRow> alSplits    = data.getRowMarkerModel().getSelectedSplits();
		ArrayList<CHSC_SHIPMENTLINE>  alShipments = data.getRowMarkerModel().getSelectedShipments();

		if ((alShipments.size() > 0) || (alSplits.size() > 0))
		{
		// Shipments		
			for (CHSC_SHIPMENTLINE line : alShipments)
			{
				ITransactionSetRow rowP = null;

				// Finds the owner by identity. The break leaves only the innermost loop, so the
				// scan goes on and a later match replaces rowP.
				for (ITransactionSetRow rowT : data.getTransactionSet().getRows())
				{
					for (CHSC_SHIPMENTLINE lineT : rowT.getShipments())
						if (line == lineT)
						{
							rowP = rowT;
							break;
						}

					for (ITransactionSetRow rowSplitT : rowT.getSplits())
						for (CHSC_SHIPMENTLINE lineT : rowSplitT.getShipments())
							if (line == lineT)
							{
								rowP = rowSplitT;
								break;
							}
				}

				if (rowP != null)
					rowP.removeShipment(line);
			}

		// Splits		
			for (ITransactionSetRow split : alSplits)
			{
				ITransactionSetRow rowP = null;

				for (ITransactionSetRow rowT : data.getTransactionSet().getRows())
				{
					for (ITransactionSetRow rowSplitT : rowT.getSplits())
						if (split == rowSplitT)
							rowP = rowT;
				}

				if (rowP != null)
				{
					try
					{
						// Failures are reported per split, and the remaining splits are still
						// processed.
						rowP.removeSplit(split);
					}
					catch (Exception ex)
					{
						Message.msg(this, "Error removing split", ex);		
					}
				}
			}
		}
		else
		{
			ArrayList<ITransactionSetRow> alRows = data.getRowMarkerModel().getSelectedPrimaryRows();

			if (alRows.isEmpty() && (getTransactionSetRowWithFocus() != null))
				alRows.add(getTransactionSetRowWithFocus());

			if (alRows.size() > 0)
			{
				String strRC = Question.question(this, "Delete order row(s)?", "Ok to delete (remove) order row?", "Yes", "Cancel");

				if ((strRC != null) && strRC.equals("Yes"))
				{
					try
					{
						boolean bTransmitted = false;
	
						for (ITransactionSetRow row : alRows)
						{
							// Transmitted rows outside an invoice set that are not notes, internal
							// notes or profit rows are kept. A single warning covers all of them.
							if (row.isTransmitted() && !row.getTransactionSet().isInvoiceTS() && !row.isNote() && !row.isINote() && !row.isProfit())
								bTransmitted = true;
							else
								row.remove();
						}

						if (bTransmitted)
							Message.msg(this, "One or more lines transmitted", "One or more lines have already been transmitted to the factory. Consider cancelling the line instead (or zero the quantity).");

						// Fired even when every row was kept.
						data.getTransactionSet().fireAction(this, "RemoveRow");
					}
					catch (SQLException ex)
					{
						Message.msg(this, "Error removing row", ex);
					}
				}
			}
		}

		rebind();
		clearMarked();
	}

	/**
	 * Selects the row, then the first visible column if there is one.
	 */
	public void requestFocus(ITransactionSetRow tsr)
	{
		super.requestFocus();
		view.getSelectionModel().setSelectedRow(tsr, null, null);
		if (data.getRowLayout().getVisibleColumns().size() > 0)
			view.getSelectionModel().setSelectionColumn(((RowLayoutColumn)data.getRowLayout().getVisibleColumns().firstElement()).getName());
	}

	/**
	 * Selects the first row the transaction set returns for the shipment line and returns at once.
	 * Nothing changes if there are no such rows.
	 */
	public void requestFocus(CHSC_SHIPMENTLINE line)
	{
		super.requestFocus();

		for (Iterator iterator = data.getTransactionSet().getRowsForTransaction(line).iterator(); iterator.hasNext();)
		{
			ITransactionSetRow tsr = (ITransactionSetRow)iterator.next();			
			view.selm.setSelectedRow(tsr, null, null);
			view.firstColumn();
			return;
		}
	}

	public void requestFocusPartColumn(ITransactionSetRow tsr)
	{
		super.requestFocus();
		view.selm.setSelectedRow(tsr, null, null);
		view.selm.setSelectionColumn("PART");
	}

	public void setEditable()
	{
		view.repaintAll();
	}

	/**
	 * Changing the filter changes the showing rows, so layout is recomputed before repainting.
	 */
	public void setFilterManufacturerID(String strID)
	{
		data.setFilterManufacturerID(strID);
		view.invalidate();
		view.validate();
		view.repaintAll();
	}

	public void setFilterTransaction(DBObject dbo)
	{
		data.setFilterTransaction(dbo);
		view.invalidate();
		view.validate();
		view.repaintAll();
	}

	public void setPopup(JPopupMenu popup)
	{
		view.setPopup(popup);
	}

	/**
	 * Every flag follows the inverse of the description flag. With descriptions shown and notes
	 * hidden, all three become hidden.
	 */
	public void showAll()
	{
		boolean bShow = !data.getRowLayout().getShowDescription();
		data.getRowLayout().setShowDescription(bShow);
		data.getRowLayout().setShowNote(bShow);
		data.getRowLayout().setShowINote(bShow);
		update();
	}

	public void showDescriptions()
	{
		data.getRowLayout().setShowDescription(!data.getRowLayout().getShowDescription());
		update();
	}

	public void showINotes()
	{
		data.getRowLayout().setShowINote(!data.getRowLayout().getShowINote());
		update();
	}

	public void showNotes()
	{
		data.getRowLayout().setShowNote(!data.getRowLayout().getShowNote());
		update();
	}

	public void update()
	{
		invalidate();
		validate();
		view.repaintAll();
	}

	public void updateRecalulatedValues()
	{
		view.repaintAll();
	}

	public void updateSizes()
	{
		update();
	}

	/**
	 * A split row contributes its splits instead of itself.
	 */
	public void selectOrderLines()
	{
		data.getRowMarkerModel().clear();

		for (ITransactionSetRow row : data.getShowingRows())
		{
			if (row.isSplit())
			{
				for (ITransactionSetRow rowSplit : row.getSplits())
					data.getRowMarkerModel().add(rowSplit);
			}
			else
				data.getRowMarkerModel().add(row);
		}
		update();
	}

	/**
	 * Marks the invoice lines of each showing row and of each of its splits.
	 */
	public void selectInvoiceLines()
	{
		data.getRowMarkerModel().clear();

		for (ITransactionSetRow row : data.getShowingRows())
		{
			for (CHSC_INVOICELINE line : row.getInvoices())
				data.getRowMarkerModel().add(line);

			for (ITransactionSetRow split : row.getSplits())
				for (CHSC_INVOICELINE line : split.getInvoices())
					data.getRowMarkerModel().add(line);
		}
		update();
	}

	/**
	 * Marks the shipment lines of each showing row and of each of its splits.
	 */
	public void selectShipmentLines()
	{
		data.getRowMarkerModel().clear();

		for (ITransactionSetRow row : data.getShowingRows())
		{
			for (CHSC_SHIPMENTLINE line : row.getShipments())
				data.getRowMarkerModel().add(line);

			for (ITransactionSetRow split : row.getSplits())
				for (CHSC_SHIPMENTLINE line : split.getShipments())
					data.getRowMarkerModel().add(line);
		}
		update();
	}

	/**
	 * Leaves v unchanged.
	 */
	public void getColumnWidths(Vector<RowLayoutColumn> v)
	{
	}

	/**
	 * n is a percentage, and increments use integer math. For n=150 the vertical unit is 22 and
	 * the block is 150, the horizontal unit is 45, and the vertical maximum takes the view's
	 * current height.
	 */
	public void setZoom(int n)
	{
		hdr.setZoom(n);
		view.setZoom(n);
		this.getVerticalScrollBar().  setUnitIncrement(15*n/100);
		this.getVerticalScrollBar().  setBlockIncrement(100*n/100);
		this.getVerticalScrollBar().  setMaximum(view.getHeight());
		this.getHorizontalScrollBar().setUnitIncrement(30*n/100);
		this.getHorizontalScrollBar().setBlockIncrement(100*n/100);
		invalidate();
		validate();
	}

	public void copy()
	{
		view.copy();
	}

	public void paste()
	{
		view.paste();
	}

	/**
	 * Ends any edit in progress before writing str into the selected cell. It does nothing when no
	 * cell is selected.
	 */
	public void setValueAtSelectedCell(String str)
	{
		if (view.selm.getSelection() != null)
		{
			commit();
			view.selm.getSelection().setValue(data, str);
			repaint();
		}
	}
}
