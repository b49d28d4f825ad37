/*
 * Shows a Row's transaction message beside a caption in a small left-aligned panel. The panel
 * starts hidden and stays hidden until update finds a message to show.
 */
package ingen.oasis.orders.bom;

import istad.util.StringExtras;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The row's message in red after a "Message:" label, under a Row. Hidden while the message is
 * blank.
 */
public class Row_message extends JPanel
{
   Row row;
   JLabel lblCaption = new JLabel("     Message: ");
   JLabel lblMessage = new JLabel();

   public Row_message(Row row)
   {
      this.row = row;
      setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
      // The panel is not opaque, so the row's background shows through.
      setOpaque(false);
      lblCaption.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblMessage.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblMessage.setForeground(Color.red);
      add(lblCaption);
      add(lblMessage);
      setVisible(false);
   }

   public void update()
   {
      String str = row.getTransactionSetRow().getMessage();
      // blankNULL turns a null message into text for the label. The isBlankNULL test on the raw
      // value then decides whether the panel shows.
      lblMessage.setText(StringExtras.blankNULL(str));
      setVisible(!StringExtras.isBlankNULL(str));
   }
}
