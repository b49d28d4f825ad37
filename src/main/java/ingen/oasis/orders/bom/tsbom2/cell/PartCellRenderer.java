/*
 * Renderer for part cells whose editor is a PartCellEditor given the renderer's normal font and
 * its horizontal justification.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;

import istad.sql.DBObject;

public class PartCellRenderer extends CellRenderer {

    public PartCellRenderer() {
    }

    /**
     * A new editor is built for each call, loaded with the row's current value for the column.
     */
    public ICellEditor getEditor(BOM_data data, IColumn colData, ITransactionSetRow row, DBObject dbo) {
        PartCellEditor cte = new PartCellEditor(data, colData, row, dbo);
        cte.setFont(getFontNormal());
        // Any value other than H_RIGHT and H_CENTER gives left.
        switch (nHorizontalJustification) {
            case H_RIGHT:
                cte.rightJustify();
                break;
            case H_CENTER:
                cte.center();
                break;
            default:
                cte.leftJustify();
                break;
        }
        return cte;
    }
}
