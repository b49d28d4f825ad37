package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.TextAreaField;

/**
 * Text area bound to the ShippingInstructions field.
 */
public class ShippingInstructions
extends TextAreaField{
String strLast = null;
String strLastGenNote = null;

  /**
   * Constructor
   */
  public ShippingInstructions() {
    super();
    // Both the caption and the bound field name are ShippingInstructions; setValues and getValues
    // only delegate.
    setup("ShippingInstructions", "ShippingInstructions");
  }

  /**
   * Sets the value.
   */
  public void setValues(){
    super.setValues();
  }

@Override
public void getValues(){
  super.getValues();
}

}
