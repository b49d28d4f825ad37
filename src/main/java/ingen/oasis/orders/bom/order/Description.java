/*
 * Long-text cell for a row's description, with change coloring; every getValues writes the text
 * back and refreshes the row, changed or not.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.bom.LongTextCell;

public class Description extends LongTextCell {

    public Description() { 
    	super(); 
    	setCaption("Description: ");
    }

    public void setValues() {
        setText(row.getDescription());
        setColoring(row.getDescription(), row.getDescriptionOld());
    }
	
    public void getValues() {
        row.setDescription(getText());
        rowGUI.updateData(this);
    }

}
