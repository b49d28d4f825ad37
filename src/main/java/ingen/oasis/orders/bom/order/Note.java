/*
 * Long-text cell for a row's note, captioned "Note: "; getValues writes the text and notifies the
 * row GUI even when nothing changed.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.bom.LongTextCell;

public class Note extends LongTextCell
{
    public Note()
    {
        setCaption("Note: ");
    }

    public void setValues()
    {
        setText ( row.getNote() );
        setColoring ( row.getNote(), row.getNoteOld() );
    }

    public void getValues()
    {
        row.setNote( getText() );
        rowGUI.updateData ( this );
    }



    /**
     * Empty override: setEditable calls on this cell change nothing.
     */
    public void setEditable(int editable)
    {
    }
}
