/*
 * Lists the RMA rows of a Row's transaction row on one blue label. Each entry gives the quantity
 * and part number, plus the released date when the RMA has a customer PO line.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.print.Styles;
import istad.util.Debug;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The RMA requests made for a Row, as "*RMA: qty part on date; ...". Hidden when there are none.
 */
public class Row_rma extends JPanel
{
   /**
    * One shared Styles instance formats the dates for every panel.
    */
   static final Styles styles = Styles.getInstance();

   Row row;
   JLabel lblRMA = new JLabel();

   public Row_rma(Row row)
   {
      this.row = row;
      setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
      setOpaque(false);
      lblRMA.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblRMA.setForeground(Row_actions.colorBlue);
      add(lblRMA);
      setVisible(false);
   }

   /**
    * Any failure reading the requests is logged and shows what was built so far.
    */
   public void update()
   {
      String str = null;
      try
      {
         ArrayList<ITransactionSetRow> vRMAs = row.getTransactionSetRow().getRMAs();
         if (vRMAs != null)
         {
            for (ITransactionSetRow rowRMA : vRMAs)
            {
               // The first entry adds the prefix and later ones a ";" and spaces. For example,
               // RMAs of 2 of part A and 1 of part B give "     *RMA: 2  A;    1  B".
               str = (str == null ? "     *RMA: " : str + ";    ") + rowRMA.getQuantity() + "  " + rowRMA.getPartNumber();
               if (rowRMA.getCustomerPOLine() != null)
                  str += " on " + styles.DFormat(rowRMA.getCustomerPOLine().getReleasedDate());
            }
         }
      }
      catch (Exception ex)
      {
         Debug.log(ex);
      }
      lblRMA.setText(str == null ? "" : str);
      // An empty list leaves str null just as a missing list does, so the panel hides in both
      // cases.
      setVisible(str != null);
   }
}
