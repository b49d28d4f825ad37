/*
 * Clickable label that shows and toggles the row GUI's marked state, hidden on INote rows. hit
 * flips the mark on the row GUI and then redraws the icon; no data is written to the
 * transaction-set row.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.LabelCell;

import istad.chs.Icon;

public class Mark extends LabelCell
{
    public Mark()
    {
    }

    public void bind(IRow rowGUI, TransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );
        if (rowTS.isINote())
        {
            setVisible(false);
        }
    }

    public void setValues()
    {
        if (rowGUI.isMarked())
        {
            getField().setIcon( Icon.get("Selected.jpg") );
        }
        else
        {
            getField().setIcon( Icon.get("UnSelected.jpg") );
        }
    }

    public void getValues(){}

    public void hit()
    {
        rowGUI.setMark( !rowGUI.isMarked() );
        setValues();
    }
}
