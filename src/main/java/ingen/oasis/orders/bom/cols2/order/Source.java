/*
 * Defines the dropdown "Source" column for rows of the TransactionSetRow class; other row types
 * show no value and accept no edits. The menu lists each available source as text. An edit maps
 * the typed text back to a source code by a case-insensitive match against those same texts.
 * Choosing source 3 sets it on the row and, if the row then reports 3, asks the user whether to
 * apply it to the manufacturer's other rows as well.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.swing.Question;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class Source extends OrderColumnBase {
   @Override
   public String getName() {
      return "Source";
   }

   @Override
   public int getType() {
      return TYPE_DROPDOWN;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String str = null;
      if (row instanceof TransactionSetRow) {
         TransactionSetRow tsr = (TransactionSetRow) row;
         str = tsr.getSourceString();
      }
      return str;
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      if (row instanceof TransactionSetRow) {
         TransactionSetRow tsr = (TransactionSetRow) row;
         int nOld = tsr.getSource();
         // Starting from the old code means text that matches no available source leaves the
         // source unchanged.
         int nNew = nOld;
         int[] nSources = tsr.getAvailableSources();
         // Uppercasing both sides makes the match case-insensitive, and the first matching source
         // wins.
         strNew = strNew.toUpperCase();
         if (nSources != null) {
            for (int nIndex = 0; nIndex < nSources.length; nIndex++) {
               String str = tsr.convertSourceToString(nSources[nIndex]).toUpperCase();
               if (strNew.equals(str)) {
                  nNew = nSources[nIndex];
                  break;
               }
            }
         }
         if (nNew != nOld) {
            //
            //  if setting to inventory, display new/all option menu
            //
            if (nNew == 3) {
               if (nNew != tsr.getSource()) {
                  tsr.setSource(nNew);

                  // Re-reading the source confirms the row actually holds 3 before the user is
                  // asked.
                  if (tsr.getSource() == 3) {
                     //
                     //  Question, new or all
                     //
                     String strRC = Question.question(data.getComponent(),
                                                      "Ship all from inventory?",
                                                      "Ship all items for '" + tsr.getManufacturerName() + "' from local inventory?\n\nNew - item not sent to the factory only\nAll - all items",
                                                      "New",
                                                      "All",
                                                      "This item only");
                     // Only the replies "New" and "All" change other rows; any other reply,
                     // including null, leaves them untouched.
                     if (strRC != null) {
                        String strManufacturerID = tsr.getManufacturerID();
                        for (ITransactionSetRow rowScan : tsr.getTransactionSet().getRowsForManufacturer(strManufacturerID)) {
                           TransactionSetRow tsrScan = (TransactionSetRow) rowScan;
                           // Rows already at source 4 or 3 are skipped; "New" changes only
                           // untransmitted rows, while "All" changes every remaining row of the
                           // same manufacturer.
                           if ((tsrScan.getSource() != 4) && (tsrScan.getSource() != 3)) {
                              if ((strRC.equals("New") && !tsrScan.isTransmitted()) || (strRC.equals("All"))) {
                                 tsrScan.setSource(3);
                              }
                           }
                        }
                     }
                  }
               }
            } else {
               // Any other source is set on this row alone, with no question.
               tsr.setSource(nNew);
            }
         }
      }
   }

   @Override
   public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
      return true;
   }

   @Override
   public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException {
      // Menu entries are the source texts themselves, which createMenuItem and getMenuText use
      // directly.
      final ArrayList al = new ArrayList();
      if (row instanceof TransactionSetRow) {
         TransactionSetRow tsr = (TransactionSetRow) row;
         int[] nSources = tsr.getAvailableSources();
         if (nSources != null) {
            for (int nIndex = 0; nIndex < nSources.length; nIndex++) {
               String str = tsr.convertSourceToString(nSources[nIndex]);
               al.add(str);
            }
         }
      }
      return al;
   }

   @Override
   public JMenuItem createMenuItem(Object o, String str, boolean bButton) {
      // Entries produced by getMenuList are Strings, so the cast holds for them.
      String strMI = (String) o;
      return new JMenuItem(strMI);
   }

   @Override
   public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
      return (String) o;
   }
}
