/*
 * A numeric cell in an invoice row that shows and edits the invoiced quantity of one
 * transaction-set row. The four-argument setValues stores the owning RowInvoice, the set and the
 * row data, then binds to the parent BOM row. The no-argument setValues renders either a fixed
 * label for special line kinds or the quantity, colouring the field when the invoice line differs
 * from what is left to invoice. getValues writes an edited number back and notifies the parent
 * row. setReleased is triggered from the row's check icon and refreshes the whole row.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Util;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.util.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

public class QuantityInvoiced
    extends NumberCell
{

	RowInvoice rowGUI;
	ITransactionSet set;
	TransactionSetRow setRow;

	public QuantityInvoiced()
	{
	}

	public void adjust(RowLayoutColumn rlc)
	{
		// Only the height of the current preferred size is kept; the width and font come from the
		// layout column.
		Dimension d = getPreferredSize();
		int nSize = rlc.getWidth();
		if (nSize <= 0)
			nSize = rlc.getWidth();
		d = new Dimension(nSize, (int) (d.getHeight()));
		this.setPreferredSize(d);

		this.setFont(rlc.getFont());
	}

	public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow)
	{
		this.rowGUI = rowGUI;
		this.set = set;
		this.setRow = setRow;
		bind(rowGUI.getGUIParent(), null);
	}

	public void setEditable(int nEditable)
	{
		super.setEditable(nEditable);
	}

	public void setReleased()
	{
		// The row data invoices the outstanding balance first, and rowGUI.setValues then
		// re-renders every cell of the row, this one included, so the new quantity shows.
		setRow.invoiceBalance();
		rowGUI.setValues();
	}

	public void setValues()
	{
		// A customer invoice line takes precedence; the vendor line is used only when there is no
		// customer line.
		CHSC_INVOICELINE line = setRow.getCustomerInvoiceLine();
		if (line == null)
			line = setRow.getVendorInvoiceLine();

		if (line == null)
		{
			// With no invoice line at all, the stored quantity is shown without any label or
			// colouring.
			setText("" + setRow.getInvoiceQuantity());
		}
		else if (line.isFreight())
		{
			// Special lines show a label instead of a number and are locked with NEVER_EDITABLE,
			// value RowInvoice uses for non-editable cells.
			setText("Freight");
			super.setEditable(NEVER_EDITABLE);
		}
    else if (line.isDeposit())
    {
      setText("Deposit");
      super.setEditable(NEVER_EDITABLE);
    }
    else if (line.isOverage())
    {
      // An overage line reads Profit on a sell invoice and Overage otherwise.
      if (line.getInvoice().isSell())
        setText("Profit");
      else
        setText("Overage");
			super.setEditable(NEVER_EDITABLE);
    }
    else if (line.isLot())
    {
      setText("LOT");
      super.setEditable(NEVER_EDITABLE);
    }
    else if (line.isMisc())
    {
      setText("Misc");
			super.setEditable(NEVER_EDITABLE);
    }
    else if (line.isTax())
    {
      setText("TAX");
      super.setEditable(NEVER_EDITABLE);
    }
    else if (line.isRestock())
    {
      setText("Restock");
			super.setEditable(NEVER_EDITABLE);
    }
		else
		{
			int nInvoiced = line.getQuantity();
			int nQuantity;
			// nQuantity is what this invoice should hold: released minus everything invoiced so
			// far, plus this invoice's own share. For example, released 10, total invoiced 7 and
			// this invoice 3 gives 10 - 7 + 3 = 6.
			if (line.getInvoice().isSell() || line.getInvoice().isCommissioned())
				nQuantity = setRow.getReleased() - setRow.getTotalCustomerInvoiceQuantity() + setRow.getTotalCustomerInvoiceQuantity(line.getInvoice());
			else
				nQuantity = setRow.getReleased() - setRow.getTotalVendorInvoiceQuantity() + setRow.getTotalVendorInvoiceQuantity(line.getInvoice());

			// Credit invoices, and invoices whose data version is below 270000, are never coloured
			// here.
			if (!line.getInvoice().isCredit() && line.getInvoice().getDataVersion() >= 270000)
			{
				if (nQuantity > nInvoiced)
				{
					// Continuing the example, nQuantity 6 against a line quantity of 3 gives a
					// yellow field and the tooltip "Under invoiced: 3".
					int nDiff = nQuantity - nInvoiced;
					getField().setBackground(Color.yellow);
					getField().setToolTipText("Under invoiced: " + nDiff);
				}
				else if (nQuantity < nInvoiced)
				{
					int nDiff = nInvoiced - nQuantity;
					getField().setBackground(Util.getErrorColor());
					getField().setToolTipText("Over invoiced: " + nDiff);
				}
				else
					setColoring();
			}


			// The text comes from the row's invoice quantity, while the colouring above compares
			// the invoice line's quantity.
			setText("" + setRow.getInvoiceQuantity());
		}
	}

	public void getValues()
	{
		// A non-editable cell, such as a labelled special line, never writes back.
		if (this.isEditable())
			try
			{
				int nInvoiceQuantity = Intenger.parse(getText(), 0);
				// The row is updated and the parent refreshed only when the typed value differs,
				// so a focus change without an edit triggers no update.
				if (nInvoiceQuantity != setRow.getInvoiceQuantity())
				{
					setRow.setInvoiceQuantity(nInvoiceQuantity);
					rowGUI.getGUIParent().updateData(this);
				}

        // For resell rows with a vendor line and a positive quantity, the typed value is copied to
        // the shipment only when exactly one shipment is linked. This step runs even when the
        // quantity did not change.
        if (setRow instanceof ingen.oasis.invoices.resell.TransactionSetRow)
        {
          ingen.oasis.invoices.resell.TransactionSetRow tsr = (ingen.oasis.invoices.resell.TransactionSetRow) setRow;
          if (tsr.getVendorInvoiceLine() != null && nInvoiceQuantity > 0)
          {
            ArrayList<CHSC_SHIPMENTLINE> vShips = setRow.getShipments(tsr.getVendorInvoiceLine());
            if (vShips.size() == 1)
              vShips.get(0).setQuantityShipped(nInvoiceQuantity);
          }

        }
			}
			catch (Exception ex)
			{
				// The exception is logged and not rethrown, so callers such as the row's
				// focus-lost handling carry on.
				Debug.log(ex);
			}
	}

}
