/*
 * Long-text cell for a row's internal note, with a yellow background when it holds non-blank text
 * and white otherwise.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.bom.LongTextCell;

import istad.util.StringExtras;

import java.awt.Color;

public class INote extends LongTextCell {

    public INote() { 
    	super();
    	setCaption("Internal: ");
    }

    public void setValues() {
        setText(row.getINote());
        if (StringExtras.isBlankNULL(getText()))
            getField().setBackground(Color.white);
        else
            getField().setBackground(Color.yellow);
    }
	
    public void getValues() {
        // Writes the text back without refreshing the row, unlike Description.
        row.setINote(getText());
    }
    
    public void setEditable(int nComponentsFlagsToSet) {
        // ignored: the internal note keeps its editability
    }

}
