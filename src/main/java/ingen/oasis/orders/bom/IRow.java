package ingen.oasis.orders.bom;

import ingen.oasis.orders.bom.shipment.RowShipment;

/**
 * Interface for a row in the Purchase Order table
 */
public interface IRow {
	
	public void updateData(ICell cell);
	
	/**
	 * Get the pointer to the table of the row
	 * @return TSBOM The table of the row
	 */
	public TSBOM getTable();
	/**
	 * Tell the row to bind all the cells and get the values from the data
	 */
	public void rebind();
	
	public void commit();
	
	/**
	 * Set the editable state of all the components in the row
	 */
	public void setEditable(int n);

	/**
	 * DateCell calls this with itself after clearing the table's selection, so the row knows which
	 * cell holds focus.
	 */
	public void setSelected(boolean b, ICell cell);
	public void setMark(boolean b);
	public boolean isMarked();

	public boolean dropText(RowShipment ship, String str);
	public void setShipable(boolean b);
	public boolean isShipable();
}
