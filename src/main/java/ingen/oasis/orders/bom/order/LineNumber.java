/*
 * Read-only cell that shows the line UID of the row's customer PO line, or blank when the row has
 * none; it is hidden on note, INote and lot rows and writes nothing back.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

public class LineNumber extends NumberCell
{
    public LineNumber()
    {
        super.setEditable( NEVER_EDITABLE );
    }

    public void bind (IRow rowGUI
                    , TransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isNote() || rowTS.isINote() || rowTS.isLot())
        {
            setVisible(false);
        }
    }

    public void setValues()
    {
        if (row.getCustomerPOLine() != null)
        {
            setText( "" + row.getCustomerPOLine().getLineUID() );
        }
        else
        {
            setText( "" );
        }

    }

    public void getValues(){}
}
