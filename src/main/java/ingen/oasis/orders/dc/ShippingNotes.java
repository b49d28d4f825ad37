package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.TextAreaField;

import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.event.FocusEvent;
import java.sql.SQLException;

/**
 * Shows and edits the notes of the CHSC_SHIPMENT that belongs to the
 * bound CHSC_PO. A shipment is created when notes are entered and the
 * PO has none yet.
 */
public class ShippingNotes
extends TextAreaField {
TransactionSet set;

  /**
   * Constructor
   */
  public ShippingNotes() {
    super();
  }

  /**
   * The one-argument bind is ignored. bind(TransactionSet, DBObject) must be used so set is not
   * null.
   */
  @Override
public void bind(DBObject dbo){}

  public void bind(TransactionSet set, DBObject dbo){
    this.set = set;
    super.bind(dbo);
  }

  @Override
public void setEditable(int editMode){
  if(getDBO() instanceof CHSC_PO){
    CHSC_PO po = (CHSC_PO) getDBO();
    CHSC_SHIPMENT ship = set.getShipment(po);
  }
}

  /**
   * Set the values from the CHSC_SHIPMENT into the sub-component.
   */
  public void setValues(){
    if(getDBO() instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) getDBO();
      CHSC_SHIPMENT ship = set.getShipment(po);
      // With no shipment, the text area is left as it is, not cleared.
      if(ship != null){
        setText(ship.getNotes());
      }
    }
  }

  /**
   * Looks up the shipment of the bound PO before the default focus handling.
   * @param e FocusEvent
   */
  @Override
protected void this_focusGained(FocusEvent e){
    if(getDBO() instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) getDBO();
      CHSC_SHIPMENT ship = set.getShipment(po);
    }
    super.this_focusGained(e);
  }

  /**
   * Updates the CHSC_SHIPMENT, creating one if the text is not blank.
   * It does not update the text area control since the user is currently
   * working with it.
   */
  @Override
public void getValues(){
    if(getDBO() instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) getDBO();
      CHSC_SHIPMENT ship = set.getShipment(po);
      // A shipment is created only for non-blank text. If creation fails, the error is logged and
      // nothing is stored.
      if(ship == null && !StringExtras.isBlankNULL(getText())){
        try {
          ship = set.getNewShipment(po);
        }catch(SQLException ex){
          Debug.log(ex);
        }
      }
      if(ship != null){
      	// Notes are written only if the control is still enabled after super.setEditable(0).
      	super.setEditable(0);
      	if(isEnabled()){
        	ship.setNotes(getText());
      	}
      }
    }
  }

}
