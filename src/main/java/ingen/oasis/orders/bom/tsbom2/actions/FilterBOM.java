/*
 * Menu action whose label is the current filter text, or "Set Filter" when none is set; it is
 * offered only for sets that are not invoice sets.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.feature.ShowVendorDialog;

import istad.swing.GUI;

import java.awt.Point;

public class FilterBOM
	implements
		IAction
{
	@Override
	public String getName()
	{
		return "FilterBOM";
	}
	
	@Override
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String strValue = null;
		
		if (data.getTransactionSet() != null && !data.getTransactionSet().isInvoiceTS())
		{
			strValue = data.getShowingText();
			if (strValue == null)
				strValue = "Set Filter";
		}
		
		return(strValue);
	}
	
	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		// Opens the vendor dialog only when the view sits inside an OrderEditor window; in any
		// other frame the click does nothing.
		if (GUI.locateJFrame(view) instanceof OrderEditor)
		{
			OrderEditor ed = (OrderEditor)GUI.locateJFrame(view);
			ShowVendorDialog.activate(ed);
		}
	}
}
