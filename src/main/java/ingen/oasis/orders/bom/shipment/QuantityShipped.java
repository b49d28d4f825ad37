/*
 * Number cell for the shipped quantity of one shipment line, tinted against the whole PO line. It
 * is yellow when the ordered quantity exceeds the total shipped over all shipments, the error
 * color when less was ordered than shipped, and white when they match. With 10 ordered and 7
 * shipped the tooltip reads 'Under shipped: 3'.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;

import java.awt.Color;

public class QuantityShipped extends NumberCell
{
	RowShipment row;

	public boolean isShipmentField() { return true; }
	public boolean dropText(String str)
	{
		return row.dropText(str);
	}
	public void setValues(RowShipment row)
	{
		getField().setEnabled(true);
		this.row = row;
		rowGUI = row.getGUIParent();
		setValues();
  }

	public void setValues()
  {
		CHSC_SHIPMENTLINE line = row.ship;
		int nQuantity = row.tsr.getQuantity();
		int nShipped = row.tsr.getTotalShipmentQuantity();

		if(nQuantity > nShipped)
		{
			int nDiff = nQuantity - nShipped;
	    getField().setBackground(Color.yellow);
	    getField().setToolTipText("Under shipped: " + nDiff);
		}
		else if(nQuantity < nShipped)
		{
			int nDiff = nShipped - nQuantity;
	    getField().setBackground(Util.getErrorColor());
	    getField().setToolTipText("Over shipped: " + nDiff);
		}
		else
		{
	    getField().setBackground(Color.white);
	    getField().setToolTipText(null);
		}

    setText("" + line.getQuantityShipped());
  }

  public void getValues()
  {
		CHSC_SHIPMENTLINE line = row.ship;
		int n = Intenger.parse(getText());

		// Only a positive value that differs from the stored one is written, and only then is the
		// parent row told to update.
		if(n > 0 && n != line.getQuantityShipped())
		{
			line.setQuantityShipped(n);
			row.getGUIParent().updateData(this);
		}
  }
}
