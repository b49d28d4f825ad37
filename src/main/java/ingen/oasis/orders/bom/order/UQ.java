/*
 * Drop-down cell for a row's unit quantity. Its choices are unit-quantity records loaded once into
 * a static array shared by every UQ cell; each menu item shows the record's code description, and
 * picking one puts its code in the field. getValues writes the text back to the row when it
 * changed.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.plu.CHSC_UNIT_QUANTITY;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;

import javax.swing.JMenuItem;

public
        class UQ
        extends TextCellWithDropDown {
  /**
   * Stays null until the first successful load; a failed load is logged inside init and retried on
   * the next call.
   */
  static CHSC_UNIT_QUANTITY[] uqs = null;

  void init() throws SQLException {
    if (uqs == null) {
      try {
        uqs = CHSC_UNIT_QUANTITY.getAll(getRowTS().getConnection());
      }
      catch (SQLException ex) {
        Debug.log(ex);
      }
    }
  }

  public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
    if (rowTS.isProfit() || rowTS.isINote()) {
		setVisible(false);
	}
    // Any invoice shown in a Row is read-only, with no entry-system exception.
    if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row) {
		setEditable( NEVER_EDITABLE);
	}
  }
  public UQ() {
	  super();
  }

  public Object getElement(int n) {
    try {
      init();
      return uqs[n];
    }
    catch (SQLException ex) {
      Debug.log(ex);
      return null;
    }
  }

  public int getModelSize() {
    try {
      init();
      // the list stays empty when loading failed
      return uqs == null ? 0 : uqs.length;
    }
    catch (SQLException ex) {
      Debug.log(ex);
      return 0;
    }
  }

  public JMenuItem createMenuItem(Object o, String str) {
    CHSC_UNIT_QUANTITY uq = (CHSC_UNIT_QUANTITY) o;
    return new JMenuItem(uq.getCodeDescription());
  }

  public void selected(Object oItem) {
    CHSC_UNIT_QUANTITY uq = (CHSC_UNIT_QUANTITY) oItem;
    setText(uq.getCode());
  }
public void setValues() {
    setText(row.getUnitQuantity());
}
public void getValues() {
   String strOld = row.getUnitQuantity();
   String strNew = getText();
   if (!StringExtras.isEqualNULL(strNew, strOld)) {
       row.setUnitQuantity(getText());
        rowGUI.updateData(this);
   }
}
}
