/*
 * Text field that applies a typed amount as the LOT value of an invoice when its value is read
 * back. A parsable amount either becomes the price of a lone MATERIAL row or zeroes the sell price
 * on every row with a customer PO line and puts the amount on a LOT row, adding one when needed.
 * The bInApply flag stops a nested apply while one runs, and the set is held in no-actions mode
 * meanwhile. Afterwards the field is cleared and the editor's base controls are refreshed.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.swing.dc.LabeledTextField;

import istad.chs.orders.CHSC_POLINE;
import istad.math.BDMath;
import istad.math.Constants;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.util.NString;

/******************************************************************************
 * Quickly setup LOT value on an invoice.
*******************************************************************************/
public class QuickLot extends LabeledTextField
	{
	/**
	 * True while an apply runs; isInApply exposes it to other code.
	 */
	boolean bInApply=false;
	InvoiceEditor ed;
	
	public QuickLot(InvoiceEditor ed)
		{
		this.ed=ed;
		setCaption("Quick apply lot value");
		}
	
	/**
	 * Overrides parent class.
	 **/
	@Override
	public void setValues()
		{
		}
		
	public boolean isInApply()
		{
		return bInApply;
		}
		
	/**
	 * Overrides parent class.
	 **/
	@Override
	public void getValues()
		{
		// Blank input, and input BDMath cannot convert, are ignored and left in the field.
		String strValue=getValue();
		if (StringExtras.isBlankNULL(strValue)==false)
			{
			BigDecimal bd=BDMath.convert(strValue);
			if (bd!=null)
				{
				// Only the invoice TransactionSet is handled; for other sets a parsed amount still
				// clears the field and refreshes the controls.
				if (getControlFactory().getTS() instanceof TransactionSet)
					{
					TransactionSet set=(TransactionSet) getControlFactory().getTS();
					set.setNoActions(true);
					if (bInApply==false)
						{
						bInApply=true;
						if (updateMaterialLine(set,bd)==false)
							addLOT(set,bd);
						set.setNoActions(false);
						bInApply=false;
						}
					}
				
				// The field is cleared whenever the amount parsed, so the same value is not
				// applied twice.
				setText("");
				ed.getBaseControls().setValues();
				}
			}
		}

	/**************************************************************************
	 * Update original incoming material line if it is the only one. Returns true if update occurred.
	***************************************************************************/
	boolean updateMaterialLine(ITransactionSet set, BigDecimal bd)
		{
		// Applies only when the set has exactly one row and its part number is "MATERIAL"; typing
		// 250 then gives that row quantity 1 with net and sell price 250.
		boolean bDidUpdate=false;
		if (set!=null &&
			set.getRows()!=null && 
			set.getRows().size()==1 &&
			StringExtras.isEqualNULL(((ITransactionSetRow) set.getRows().get(0)).getPartNumber(),"MATERIAL"))
			{
			TransactionSetRow rowI=(TransactionSetRow) set.getRows().get(0);
			rowI.setQuantity(1);
			rowI.setNetPrice(bd);
			rowI.setInvoiceSellPrice(bd);
			bDidUpdate=true;
			}
		return bDidUpdate;
		}
		
	/**************************************************************************
	 * Clear line prices and put the given value on the LOT line.
	***************************************************************************/
	void addLOT(ITransactionSet set, BigDecimal bd)
		{
		bInApply=true;
		TransactionSet ts=(TransactionSet) set;
		// SetBeginChanges and SetEndChanges bracket the whole edit, with actions suspended between
		// them.
		set.fireAction(this,"SetBeginChanges");
		set.setNoActions(true);
		TransactionSetRow rowLot=null;
		// Each row with a customer PO line gets a zero sell price; the last LOT row, or MATERIAL
		// row with entry system 3, seen in the loop becomes the target.
		for(ITransactionSetRow row:ts.getRows())
			{
			TransactionSetRow rowI=(TransactionSetRow) row;
			CHSC_POLINE line=rowI.getCustomerPOLine();
			if (line!=null)
				{
				if (row.isLot())
					{
					rowLot=rowI;
					}
				else if (line.getEntrySystem()==3 && NString.equals(line.getPartNumber(),"MATERIAL"))
					{
					rowLot=rowI;
					}

				int n=line.getEntrySystem();
				if (n==3)
					{ // temporarily change entry system so the price can be cleared
					line.setEntrySystem(1);
					rowI.setInvoiceSellPrice(Constants.bd0);
					line.setEntrySystem(3);
					}
				else
					{
					rowI.setInvoiceSellPrice(Constants.bd0);
					}
				}
			}

		// A new LOT row is added when no target was found or the target has no customer invoice
		// line.
		if (rowLot==null || rowLot.getCustomerInvoiceLine()==null)
			rowLot=(TransactionSetRow) ts.addLotRow();
		rowLot.setInvoiceSellPrice(bd);
		set.setNoActions(false);
		set.fireAction(this,"SetEndChanges");
		ed.getInvoiceControls().getBOM().rebind();
		ed.getInvoiceControls().getBOM().requestFocus(rowLot);	
		// InvoiceChanged is sent only after actions are re-enabled and SetEndChanges has fired.
		set.fireAction(set,"InvoiceChanged");
		bInApply=false;
		}
	}
