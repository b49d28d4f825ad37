/*
 * Edits a row's part number and doubles as a command field: LOT, NOTE, INOTE, OVERAGE or PROFIT
 * convert the row's type, and any other text becomes the part number. While the user types, a
 * short-lived thread hides the suggestion popup, waits 250 ms and calls adjustPopup on the event
 * thread. Picking a suggestion reaches actionPerformed, which fills the field and commits. The
 * key, focus and mouse handlers share the popup, the last search key and the click flag.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.TextCell;

import istad.chs.plu.display.ScrollablePopup;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.HashSet;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Part extends TextCell implements ActionListener {
  /**
   * Created lazily by newPopup; null while no row is bound, the row is split, or creation failed.
   */
  ScrollablePopup popup;
  /**
   * Manufacturer ID and text of the last search, so adjustPopup can skip repeats.
   */
  String strLastMFG = "";
  String strLastCat = "";
  /**
   * Set on focus gain and cleared by the first key or click, so only a click before any typing
   * selects all.
   */
  boolean bMCHack = false;
  boolean bEnterNext = false;

  public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
    if (rowTS.isINote()) {
      getField().setBackground(Color.yellow);
    } else if (rowTS.isSplit()) {
      // if the user is looking at the order
      if (!rowTS.getTransactionSet().isInvoiceTS() && rowTS.getInvoices().size() > 0) {
        setEditable( NEVER_EDITABLE);
      }
    } else if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row && rowTS.
        getEntrySystem() != 3) {
      // Invoice rows shown in a Row are read-only unless their entry system is 3.
      setEditable( NEVER_EDITABLE);
    }
  }

  /**
   * Hiding first keeps the popup from staying open after the commit.
   */
  public void commit() {
    if (popup != null && popup.isVisible()) {
      popup.setVisible(false);
    }
    super.commit();
  }

  public void setValues() {
    setText(row.getPartNumber());
    setColoring(row.getPartNumber(), row.getPartNumberOld());
  }

  public void getValues() {
    String strOld = row.getPartNumber();
    String strNew = getText();
    if (!StringExtras.isEqualNULL(strOld, strNew)) {
      hidePopup();
      // Keywords match case-insensitively, so "profit" also converts the row via makeOverage.
      String strCMD = strNew.toUpperCase();
      if (strCMD.equals("LOT")) {
        row.makeLot();
        // rebind redraws the cells for the row's new type, and focus returns to the part column
        // for further typing.
        rowGUI.rebind();
        if (rowGUI instanceof Row) {
          ( (Row) rowGUI).requestFocusPartColumn();
        }
      } else if (strCMD.equals("NOTE")) {
        row.makeNote();
        rowGUI.rebind();
        if (rowGUI instanceof Row) {
          ( (Row) rowGUI).requestFocusPartColumn();
        }
      } else if (strCMD.equals("INOTE")) {
        row.makeINote();
        rowGUI.rebind();
        if (rowGUI instanceof Row) {
          ( (Row) rowGUI).requestFocusPartColumn();
        }
      } else if (strCMD.equals("OVERAGE") || strCMD.equals("PROFIT")) {
        row.makeOverage();
        rowGUI.rebind();
        if (rowGUI instanceof Row) {
          ( (Row) rowGUI).requestFocusPartColumn();
        }
      }
      else {
        if (row instanceof TransactionSetRow) {
          TransactionSetRow tsrOrder = (TransactionSetRow) row;
          tsrOrder.setPartNumber(getText());
          if (!tsrOrder.isNote() && !tsrOrder.isINote() && !tsrOrder.isLot() &&
              !tsrOrder.isProfit() && !tsrOrder.isSplit()) {
            tsrOrder.doLookup(this);
          }
          rowGUI.updateData(this);
        }
        else {
          ITransactionSetRow itsr = row;
          itsr.setPartNumber(getText());
          rowGUI.updateData(this);
        }
      }
      // Every change, keyword or not, is committed; a failure is logged and not rethrown.
      try {
        row.getContext().commit();
      }
      catch (Exception ex) {
        Debug.log(ex);
      }
    }
  }

  public Part() {
    HashSet setKeys = new HashSet();
    setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);

    getField().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        field_keyPressed(e);
      }
    });
    getField().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        field_mouseClicked(e);
      }
    });
    getField().setFont(new Font("Tahoma", Font.BOLD, 11));
  }

  protected void this_focusGained(FocusEvent e) {
    bMCHack = true;
    super.this_focusGained(e);
  }

  void hidePopup() {
    if (popup != null && popup.isVisible()) {
      popup.setVisible(false);
    }
  }

  /**
   * Temporary losses and moves into the popup are ignored so the user can work in the popup; only
   * a permanent move elsewhere hides it and runs the base handling.
   */
  protected void this_focusLost(FocusEvent e) {
    if (!e.isTemporary() && (popup == null || !popup.isPopup(e.getOppositeComponent()))) {
      hidePopup();
      super.this_focusLost(e);
    }
  }

  void field_keyPressed(KeyEvent e) {
    if (e.getSource() == getField()) {
      bMCHack = false;
      // Clearing the key code and char keeps this Enter from being handled further.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        if (popup != null && popup.isVisible()) {
          popup.acceptSelected();
          e.setKeyCode(KeyEvent.VK_UNDEFINED);
          e.setKeyChar( (char) 0);
        }
        else if (bEnterNext) {
          transferFocus();
          e.setKeyCode(KeyEvent.VK_UNDEFINED);
          e.setKeyChar( (char) 0);
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        if (popup != null && popup.isVisible()) {
          popup.selectNext();
          e.setKeyCode(KeyEvent.VK_UNDEFINED);
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_UP) {
        if (popup != null && popup.isVisible()) {
          popup.selectPrev();
          e.setKeyCode(KeyEvent.VK_UNDEFINED);
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
        if (popup != null && popup.isVisible()) {
          popup.expandSelected();
          e.setKeyCode(KeyEvent.VK_UNDEFINED);
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if (popup != null) {
          popup.setVisible(false);
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
        e.setKeyCode(KeyEvent.VK_UNDEFINED);
      }
      else {
        // keyPressed comes before the character is inserted, so the length is the old text's: with
        // "AB" and C pressed, the refresh is scheduled and, 250 ms later, adjustPopup sees "ABC"
        // and searches.
        if (this.getText().length() > 1) {
          adjustPopupT();
        }
      }
    }
  }

  void newPopup() {
    // Built once; if the query throws, the error is logged, popup stays null and the next call
    // retries.
    if (popup == null && this.getRowTS() != null && !getRowTS().isSplit()) {
      try {
        popup = new ScrollablePopup(row.getTransactionSet().getContext(), getRowTS().
                                    getCustomerPOLine().getPO(), false);
        popup.addActionListener(this);
      }
      catch (SQLException ex) {
        Debug.log(ex);
      }
    }
  }

  /**
   * Pending popup refresh; while it is alive, keystrokes start no new one, and it reads the text
   * current when it runs.
   */
  Thread t = null;

  void adjustPopupT() {
    // Only part rows get suggestions. An error or interrupt during the hide or the sleep is
    // swallowed and the adjust still runs.
    if (getRowTS().isPart() && (t == null || !t.isAlive())) {
      t = new Thread(new Runnable() {
        public void run() {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                hidePopup();
              }
            });
            Thread.sleep(250);
          }
          catch (Exception ex) {}
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                adjustPopup();
              }
            });
          }
          catch (Exception ex) {
            Debug.log(ex);
          }
        }
      });
      t.start();
    }
  }

  void field_mouseClicked(MouseEvent e) {
    if (bMCHack) {
      bMCHack = false;
      selectAll();
    }
  }

  void adjustPopup() {
    this.newPopup();
    if (popup != null) {
      try {
        String str = StringExtras.blankNULL(getText());
        String strManufacturerID = row.getManufacturerID();
        // Searching needs at least three characters, a manufacturer ID and a changed search key.
        if (str.length() >= 3 && strManufacturerID != null &&
            (!str.equals(strLastCat) || !strManufacturerID.equals(strLastMFG))) {
          int n = popup.locate(row.getManufacturer(), str);
          // Only a result of zero or more, or -2, shows the popup.
          if (n >= 0 || n == -2) {
            popup.setFocusable(false);
            // x grows 8 pixels per character, so five characters place it 40 pixels in; the popup
            // is unfocusable and focus goes back so typing continues in the field.
            popup.show(this, 8 * str.length(), getY() + getHeight());
            getField().requestFocus();
          }
          // Saved even when nothing is shown, so the same text is not searched again.
          strLastMFG = strManufacturerID;
          strLastCat = str;
        }
      }
      catch (Exception ex) {
        Debug.log(ex);
      }
    }

  }

  public void actionPerformed(ActionEvent e) {
    // The chosen entry becomes the part number; commit hides the popup first and focus returns
    // here.
    setText(e.getActionCommand());
    commit();
    requestFocus();
  }
}
