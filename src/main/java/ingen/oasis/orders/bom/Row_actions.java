/*
 * Strip of small link-style labels under a Row. Three labels toggle the row's description, note
 * and internal note panels, and two add a factory item or a shipping item. Each click calls
 * straight into the Row, and each add label hides the other once clicked. rebind decides which
 * labels show from the line type and whether the row already has shipping or splits.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.invoices.resell.customer.TransactionSetRow;
import ingen.oasis.swing.bom.RowLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Row_actions extends JPanel
{
   Row row;
   JLabel lblShowDescription;
   JLabel lblShowNote;
   JLabel lblShowINote;
   JLabel lblAddFactoryItem;

   JLabel lblAddShipping;
   /**
    * The hand cursor, light blue colour and 10-point font are given to every label in the strip.
    */
   static final Cursor csrHand = new Cursor(Cursor.HAND_CURSOR);
   static final Color colorBlue = new Color(153, 153, 255);

   public Row_actions(final Row row)
   {
      this.row = row;
      FlowLayout layoutShows = new FlowLayout(FlowLayout.LEFT, 1, 1);
      setLayout(layoutShows);
      lblShowDescription = new JLabel("     [Show Description]");
      lblShowDescription.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblShowDescription.setForeground(colorBlue);
      lblShowDescription.setCursor(csrHand);
      lblShowDescription.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               row.noteDescription.toggle();
            }
         });
      add(lblShowDescription);

      lblShowNote = new JLabel("     [Show Note]");
      lblShowNote.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblShowNote.setForeground(colorBlue);
      lblShowNote.setCursor(csrHand);
      lblShowNote.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               row.noteNote.toggle();
            }
         });
      add(lblShowNote);

      lblShowINote = new JLabel("     [Internal Note]");
      lblShowINote.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblShowINote.setForeground(colorBlue);
      lblShowINote.setCursor(csrHand);
      lblShowINote.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               row.noteINote.toggle();
            }
         });
      add(lblShowINote);

      lblAddFactoryItem = new JLabel("     [Add Factory Item]");
      lblAddFactoryItem.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblAddFactoryItem.setForeground(colorBlue);
      lblAddFactoryItem.setCursor(csrHand);
      lblAddFactoryItem.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               row.addFactoryItem();
               // Once a factory item is added, the shipping link is hidden, matching the
               // splits-only case in rebind.
               lblAddShipping.setVisible(false);
            }
         });
      add(lblAddFactoryItem);

      lblAddShipping = new JLabel("     [Add Shipping]");
      lblAddShipping.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblAddShipping.setForeground(colorBlue);
      lblAddShipping.setCursor(csrHand);
      lblAddShipping.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               // Passes null for both arguments. The factory link is then hidden, matching the
               // shipping case in rebind.
               row.addShippingItem(null, null);
               lblAddFactoryItem.setVisible(false);
            }
         });
      add(lblAddShipping);
   }
   /**
    * Checks run in order and the first match wins. Lot or overage lines hide all five labels.
    * Shipping without splits offers only Add Shipping, and splits alone offer only Add Factory
    * Item.
    */
   public void rebind(RowLayout layout, boolean bHaveShipping, boolean bHaveSplits)
   {
      if (row.row.getCustomerPOLine().isLot() || row.row.getCustomerPOLine().isOverage())
      {
         lblShowDescription.setVisible(false);
         lblShowNote.setVisible(false);
         lblShowINote.setVisible(false);
         lblAddFactoryItem.setVisible(false);
         lblAddShipping.setVisible(false);
      }
      else if (!bHaveShipping && !bHaveSplits)
      {
         // In this and the following cases the three Show labels keep whatever visibility they
         // already had. Here neither shipping nor splits exist, so both add links appear.
         lblAddFactoryItem.setVisible(true);
         lblAddShipping.setVisible(true);
      }
      else if (bHaveShipping)
      {
         lblAddFactoryItem.setVisible(false);
         lblAddShipping.setVisible(true);
      }
      else if (bHaveSplits)
      {
         lblAddFactoryItem.setVisible(true);
         lblAddShipping.setVisible(false);
      }

      // Rows of the resell customer TransactionSetRow type never offer either add link, overriding
      // the choices above.
      if (row.getTransactionSetRow() instanceof TransactionSetRow)
      {
         lblAddShipping.setVisible(false);
         lblAddFactoryItem.setVisible(false);
      }
   }
}
