package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.invoice.RowInvoice;
import ingen.oasis.orders.bom.shipment.RowShipment;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.datatransfer.Shipment;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This component is one row in the BOM table.
 * <P>
 * It can contain:
 * <UL>
 *  <LI>A line of the BOM table.</LI>
 *  <LI>One or more split lines.</LI>
 *  <LI>Invoice lines.</LI>
 * </UL>
 */
public class Row extends JPanel implements IRow
{
	/**
	 * Pseudo column numbers for the three note cells, kept well above the index range that the
	 * ordinary columns use so getColumn can tell them apart.
	 */
	static public final int COL_DESCRIPTION = 10000;
	static public final int COL_NOTE = 10001;
	static public final int COL_INOTE = 10002;
	/**
	 * Returned by getColumn(Component) for a null component; getColumn(int) returns null for it,
	 * as for any negative number.
	 */
	static public final int COL_NONE = -1;

	protected TSBOM table;
	protected ITransactionSetRow row;

  boolean bMarked = false;
  Color colorSelected = Color.black;
  /**
   * The unselected border is drawn in the background colour at the same 2 pixel width as the
   * selected one, so selecting a row changes its colour but not its size.
   */
  Color colorNotSelected = UIManager.getColor("TextArea.background");
  Border borderSelected = BorderFactory.createLineBorder(colorSelected, 2);
  Border borderNotSelected = BorderFactory.createLineBorder(colorNotSelected, 2);
  boolean bSelected = false;
  JPanel jPanel1 = new JPanel();
  Row_columns columns = new Row_columns(this);
  Row_actions actions = new Row_actions(this);
  Row_note noteDescription = new Row_note(this, "Description");
  Row_note noteNote = new Row_note(this, "Note");
  Row_note noteINote = new Row_note(this, "INote");
  Row_invoice invoices = new Row_invoice(this);
  Row_splits splits = new Row_splits(this);
  Row_message message = new Row_message(this);
  Row_rma rma = new Row_rma(this);

  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  Box box1;
  RSControls pnlControl = null;
  ICell cellSelected;

	/**
	 * Offset of the selected cell among the ordinary columns, as computed by columns.
	 */
	public int getSelectedCellOffset()
	{
		return columns.getCellOffset(cellSelected);
	}

	public void setShowDescription(boolean show)
	{
		noteDescription.setShown(show);
	}
	public boolean getShowDescription()
	{
		return noteDescription.isShown();
	}
	public void setShowNote(boolean show)
	{
		noteNote.setShown(show);
	}
	public boolean getShowNote()
	{
		return noteNote.isShown();
	}
	public void setShowINote(boolean show)
	{
		noteINote.setShown(show);
	}
	public boolean getShowINote()
	{
		return noteINote.isShown();
	}

	public void setShowActions(boolean show)
	{
		actions.setVisible(show);
	}
	public boolean getShowActions()
	{
		return actions.isVisible();
	}
	//------------------------------------------------------------------------
	/**
	 * Constructs a Row.
	 * All thats needed is the parent table and a TransactionSetRow.
	 *
	 * @param table TSBOM The parent of this Row.
	 * @param row ITransactionSetRow The TransactionSetRow of this Row.
	 */
	public Row(TSBOM table, ITransactionSetRow row)
	{
		this.table = table;
		this.row = row;
		box1 = Box.createVerticalBox();
	  this.setLayout(borderLayout2);
	  this.setBorder(borderNotSelected);
	  this.setBackground(colorNotSelected);
	  jPanel1.setLayout(flowLayout1);
	  flowLayout1.setAlignment(FlowLayout.LEFT);
	  flowLayout1.setHgap(1);
	  flowLayout1.setVgap(1);
	  this.add(jPanel1, BorderLayout.CENTER);
	  jPanel1.setOpaque(false);
	  jPanel1.add(box1, null);
	  box1.add(columns, null);
	  box1.add(noteDescription.getBox(), null);
	  box1.add(noteNote.getBox(), null);
	  box1.add(noteINote.getBox(), null);
	  box1.add(invoices.getBox(), null);
    box1.add(splits.getBox(), null);
	  box1.add(actions, null);
    box1.add(message, null);
    box1.add(rma, null);
    this.setOpaque(false);

    // Only a concrete TransactionSetRow gets a control panel; for other rows pnlControl stays
    // null, which is why updateData and setEditable check it.
    if(row instanceof TransactionSetRow)
    {
	    pnlControl = new RSControls();
	    add(pnlControl, BorderLayout.EAST);
	    pnlControl.bind(this, (TransactionSetRow)row);
		}
		// Components are bound to the data before the parent table lays out again.
		rebind();
		table.validate();
	}
	public void setPopup(JPopupMenu popup)
	{
		columns.setPopup(popup);
	}
	/**
	 * This Row is selected and then the focus request is forwarded to the correct component.
	 */
	public void requestFocus()
	{
		this.setSelected(true, null);
		if(splits.getSplitCount() > 0)
		{
			splits.requestFocus();
		}
		else if(row.getTransactionSet().isInvoiceTS())
		{
			// On an invoice set, focus goes to invoices unless there is a customer PO line whose
			// entry system is 3.
			if (row.getCustomerPOLine() == null || row.getCustomerPOLine().getEntrySystem() != 3)
				invoices.requestFocus();
			else
				columns.requestFocus();
		}
		else
		{
			columns.requestFocus();
		}
	}

	/**
	 * A call-function for the columns, split and invoice components.
	 * Its a shortcut so that these members does not need to know about the parent.
	 *
	 * @return TSBOM The parent of this component.
	 */
	public TSBOM getTable()
	{
		return table;
	}

	/**
	 * A call-function for the columns, split and invoice components.
	 * Its a shortcut so that these members does not need to know about the parent.
	 *
	 * @return ITransactionSetRow The TransactionSetRow of this Row.
	 */
	public ITransactionSetRow getTransactionSetRow()
	{
		return row;
	}

	/**
	 * (Re)bind the components to the data.
	 */
	public void rebind()
	{
		ICellFactory cellFactory = table.getData().getCellFactory();
		RowLayout rowLayout = table.getData().getRowLayout();
		// Only BOM rows that have a customer PO line get their columns, notes, splits and RMA
		// bound; any other row hides its columns and actions.
		if(row.isBOM() && row.getCustomerPOLine() != null)
		{
			columns.rebind(cellFactory, rowLayout);
			invoices.rebind(rowLayout);
			noteDescription.rebind(rowLayout);
			noteNote.rebind(rowLayout);
			noteINote.rebind(rowLayout);
			splits.rebind(rowLayout, actions);
      rma.update();
		}
		else
		{
			columns.setVisible(false);
			actions.setVisible(false);
		}

		// Invoices are rebound for every row, including rows that failed the BOM check above.
		invoices.rebind(rowLayout);
		validate();
	}

	//-------------------------------------------------------------------------------------------
	public void updateSizes()
	{
		RowLayout rowLayout = table.getData().getRowLayout();
		columns.updateSizes(rowLayout);
		validate();
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Transfer the latest data to the components.
	 */
  public void updateData(ICell sameAs)
  {
    columns.updateData(sameAs);
    noteDescription.update();
    noteNote.update();
    noteINote.update();
    invoices.update();
    message.update();
    rma.update();
		splits.updateData(sameAs);
		if(pnlControl != null)
			pnlControl.update();
  }

	/**
	 * Writes the data in this Row back to the db.
	 */
	public void commit()
	{
		columns.commit();
		noteDescription.commit();
		noteNote.commit();
		noteINote.commit();
		splits.commit();
	}
	public void requestFocusPartColumn()
	{
		columns.requestFocusPartColumn();
	}
	/**
	 * Set editability of this Row and all the components in this row.
	 *
	 * @param canEdit The edit mode passed on to all the components.
	 */
	public void setEditable(int canEdit)
	{
		columns.setEditable(canEdit);
		invoices.setEditable(canEdit);
		noteDescription.setEditable(canEdit);
		noteNote.setEditable(canEdit);
		noteINote.setEditable(canEdit);
		splits.setEditable(canEdit);
		if(pnlControl != null)
			pnlControl.setEditable(canEdit);
	}

	public void setSelected(boolean selected, ICell sameAs)
	{
		this.bSelected = selected;
		setBackground(bSelected ? colorSelected : colorNotSelected);
		setBorder(bSelected ? borderSelected : borderNotSelected);
		// With no cell given, the part column is chosen and focused; deselecting clears the
		// selected cell.
		if(selected)
		{
			if (sameAs == null)
			{
				sameAs = columns.locatePartColumn();
				if(sameAs instanceof Component)
					((Component)sameAs).requestFocus();
			}
			cellSelected = sameAs;
			getTable().setHasFocus((Component)sameAs);
		}
		else
		{
			cellSelected = null;
		}
	}

	public ICell getSelectedCell()
	{
		return cellSelected;
	}

	public boolean isSelected()
	{
		return bSelected;
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * @return A collection with all the Split Rows in this BOM Row.
	 */
	public ArrayList<RowSplit> getRowSplits()
	{
		return splits.getRowSplits();
	}

	/**
	 * Appends to the caller's list in order: this row if marked, then marked split rows, then
	 * marked invoice rows.
	 */
	public void getMarked(ArrayList marked)
	{
		if(isMarked())
			marked.add(this);

		splits.getMarked(marked);
		invoices.getMarked(marked);
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * @return A collection with all the Shipment Rows in this BOM Row.
	 */
	public ArrayList<RowShipment> getShipmentRows()
	{
		return splits.getShipmentRows();
	}
	/**
	 * Matches by identity, searching this row's own shipment rows before those of each split; null
	 * when no row holds the shipment.
	 */
	public RowShipment getShippingRow(CHSC_SHIPMENTLINE shipment)
	{
		ArrayList<RowShipment> shipmentRows =splits.getShipmentRows();
		for (RowShipment shipmentRow : shipmentRows)
	  {
      if(shipmentRow.getShipment() == shipment)
				return shipmentRow;
	  }
		ArrayList<RowSplit> splitRows = splits.getRowSplits();
		for (RowSplit splitRow : splitRows)
		{
      RowShipment ship = splitRow.getShippingRow(shipment);
      if(ship != null)
				return ship;
	  }
		return null;
	}


	//-------------------------------------------------------------------------------------------
	/**
	 * @return A collection with all the Invoice Rows in this BOM Row.
	 */
	public ArrayList<RowInvoice> getInvoiceRows()
	{
		return invoices.getInvoiceRows();
	}

	//-------------------------------------------------------------------------------------------
	public void setMark(boolean bMark)
	{
		bMarked = bMark;
	}

	public boolean isMarked()
	{
		return bMarked;
	}

  //-------------------------------------------------------------------------------------------
	public Component getColumn(int column)
	{
		// Negative numbers, COL_NONE included, give null; the note pseudo columns are checked
		// before delegating to the ordinary columns.
		if(column < 0)
			return null;
		if(column == COL_DESCRIPTION)
			return noteDescription.getCellComponent();
		if(column == COL_NOTE)
			return noteNote.getCellComponent();
		if(column == COL_INOTE)
			return noteINote.getCellComponent();

		return columns.getColumn(column);
	}
	public int getColumnCount()
	{
		return columns.getColumnCount();
	}

	public int getColumn(Component comp)
	{
		if(comp == null)
			return COL_NONE;
		if(comp == noteDescription.getCellComponent())
			return COL_DESCRIPTION;
		if(comp == noteNote.getCellComponent())
			return COL_NOTE;
		if(comp == noteINote.getCellComponent())
			return COL_INOTE;

		return columns.getColumn(comp);
	}

	void addFactoryItem()
	{
   	// Pending editor values are written first, so the split count and new splits are based on the
   	// current data.
   	getTable().commit();// Make sure any editors have been written.

  	int nSplitCount = row.getSplits().size();

		row.newSplit();

		// Adding the first split on a non-invoice set creates two splits, the second with an empty
		// part number.
		if(nSplitCount == 0 && !row.getTransactionSet().isInvoiceTS()) // The first split gets an extra empty one
		{
			ITransactionSetRow rowTS = row.newSplit();
			if(rowTS != null)
				rowTS.setPartNumber("");
		}

		rebind();
		updateData(null);
		try
		{
			// A failed context commit is only logged; the new splits stay in the bound view.
			row.getTransactionSet().getContext().commit();
		}
		catch(Exception ex)
	  {
  		Debug.log(ex);
		}
	}

  /**
   * Returns the shipment row the text was applied to, or null when shipping had to be switched on
   * first.
   */
  RowShipment addShippingItem(RowShipment rowShip, String sText)
  {
		RowLayout rowLayout = table.getData().getRowLayout();
		if(rowLayout.getShowShipping())
		{
			CHSC_SHIPMENTLINE shipmentRow;
			if(rowShip == null)
			{
	      shipmentRow = row.newShipment();
		    if(shipmentRow != null)
					rowShip = new RowShipment(table, this, row, row.getCustomerPOLine(), shipmentRow);
			}
			else
			{
				shipmentRow = rowShip.getShipment();
			}

	    DropShipment.apply(sText, shipmentRow);

			rebind();
			updateData(null);
      return rowShip;
	  }
		else // Lazily create shipping.
		{
			rowLayout.setShowShipping(true);
			if(row.getShipments().size() == 0)
			{
				try
				{
					row.newShipment();
					row.getTransactionSet().getConnection().commit();
				}
				catch(Exception ex)
	  		{
	  			Debug.log(ex);
				}
			}
      table.rebind();
	  }
    return null;
  }

	/**
	 * Returns the result of the shipment row's dropText when the text was applied to one,
	 * otherwise true.
	 */
	public boolean dropText(RowShipment rowShip, String sText)
  {
		if(row.getSplits().isEmpty())	// Shipping is only dropped on rows without splits.
	  {
			if(Shipment.isShipmentDrop(sText))
	    {
        rowShip = addShippingItem(rowShip, sText);
        if(rowShip != null)
          return rowShip.dropText(sText);
	    }
		}
    return true;
  }

	public void setShipable(boolean shipable)
	{
		row.setShipable(shipable);
	}
	public boolean isShipable()
	{
		return row.isShipable();
	}

}
