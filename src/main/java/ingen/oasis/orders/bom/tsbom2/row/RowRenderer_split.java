/*
 * Behaves as RowRenderer_parent, except that each column key's cell data comes from
 * ColumnFactory's split lookup.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;

public class RowRenderer_split extends RowRenderer_parent
{

	protected IColumn getData(String strSelectedColumn)
	{
		return ColumnFactory.getInstance().getSplit(strSelectedColumn);
	}


}
