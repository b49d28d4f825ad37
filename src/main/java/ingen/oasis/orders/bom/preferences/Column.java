/*
 * A single row in the column list: a checkbox showing whether one RowLayoutColumn is visible, and
 * a label with its name. Clicking the label gives it focus. Gaining or losing focus recolours the
 * row and sets bSelected, which the dialog reads to find the row the Up/Down buttons move. The
 * checkbox state is written back to the column only when commit or actionPerformed runs.
 */
package ingen.oasis.orders.bom.preferences;

import ingen.oasis.swing.bom.RowLayoutColumn;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Column extends JPanel
{

  /**
   * The column this row edits; commit writes the checkbox state into this object.
   */
  RowLayoutColumn col;
  /**
   * Highlight colour for the row whose label has focus, shared by every row.
   */
  public static Color colorSelected = new Color(51, 153, 255);
  public static Color colorUnselected = Color.lightGray;


  public Column(RowLayoutColumn col)
  {

    this.col = col;

    initComponents();

    // The initial state is copied from the column, and editing the checkbox changes nothing on the
    // column until commit.
    cb.setSelected(col.getVisible());
    lbl.setText(col.getName());
    setBackground(colorUnselected);

  }




  public void actionPerformed(ActionEvent e)
  {

    col.setVisble(cb.isSelected());

  }




  /**
   * The dialog's save calls this on each row before it collects the columns, so the chosen
   * visibility reaches the column.
   */
  void commit()
  {

    col.setVisble(cb.isSelected());

  }



  /**
   * True only between the label's focusGained and focusLost events.
   */
  public boolean isSelected()
  {

    return (bSelected);

  }



  /**
   * This only requests focus, so bSelected and the highlight change later, when focusGained fires.
   */
  public void setSelected()
  {
    lbl.requestFocus();
  }



  boolean bSelected = false;

  private JCheckBox cb;
  private JLabel lbl;

  private void initComponents() {//GEN-BEGIN:initComponents
    cb = new JCheckBox();
    lbl = new JLabel();

    setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

    add(cb);

    lbl.setText("jLabel1");
    lbl.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        // A label does not take focus when clicked, so the click is forwarded to request it.
        Column.this.click(evt);
      }
    });
    lbl.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        Column.this.focusGained(evt);
      }
      public void focusLost(FocusEvent evt) {
        Column.this.focusLost(evt);
      }
    });

    add(lbl);

  }//GEN-END:initComponents

  private void focusGained(FocusEvent evt)//GEN-FIRST:event_focusGained
  {//GEN-HEADEREND:event_focusGained
    // The checkbox paints its own background, so it is recoloured too, or it would stand out from
    // the highlighted row.
    setBackground(colorSelected);
    cb.setBackground(colorSelected);
    bSelected = true;
  }//GEN-LAST:event_focusGained

  private void focusLost(FocusEvent evt)//GEN-FIRST:event_focusLost
  {//GEN-HEADEREND:event_focusLost
    setBackground(colorUnselected);
    cb.setBackground(colorUnselected);
    bSelected = false;
  }//GEN-LAST:event_focusLost

  private void click(MouseEvent evt)//GEN-FIRST:event_click
  {//GEN-HEADEREND:event_click
    lbl.requestFocus();

  }//GEN-LAST:event_click

}
