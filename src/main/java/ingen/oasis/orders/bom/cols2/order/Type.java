/*
 * Provides the centred "Type" column, which shows and edits a row's type text. The manufacturer's
 * fixture type length acts as a limit: text longer than a positive limit gets a warning foreground
 * colour and a tooltip giving both lengths. For parts, the background flags a difference from the
 * old type, and the tooltip does so for any row when there is no length warning.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.Internet;
import istad.util.StringExtras;

import java.awt.Color;

public class Type extends OrderColumnBase {
   @Override
   public String getName() {
      return "Type";
   }

   @Override
   public int getType() {
      return TYPE_TEXT_CENTER;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String str = row.getType();
      if (str != null) {
         Internet.normalizeByte(str.getBytes());
      }
      return str;
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      String strOld = row.getType();
      // The null-aware comparison means setType is called only when the text really changes.
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
         row.setType(strNew);
      }
   }

   @Override
   public Color getForeground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;
      try {
         CHSC_MANUFACTURERS mfg = row.getManufacturer();
         if (mfg != null) {
            if (row.getType() != null) {
               // A limit of zero or less disables the length check.
               if (mfg.getFixtureTypeLength() > 0) {
                  if (row.getType().length() > mfg.getFixtureTypeLength()) {
                     // Example: with a limit of 8, a type of "ABCDEFGHIJ" (10 characters) gets
                     // this colour.
                     color = Util.getBelowLowPriceColor();
                  }
               }
            }
         }
      } catch (Exception ex) {
         // Errors while reading the manufacturer are logged, and the colour stays null.
         Debug.log(ex);
      }
      return color;
   }

   @Override
   public Color getBackground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;
      if (row.isPart()) {
         color = Util.isDifferentColor(row, row.getType(), row.getTypeOld());
      }
      return color;
   }

   @Override
   public String getTooltip(ITransactionSetRow row, DBObject dbo) {
      String str = null;

      CHSC_MANUFACTURERS mfg = row.getManufacturer();
      if (mfg != null) {
         if (row.getType() != null) {
            if (mfg.getFixtureTypeLength() > 0) {
               int n = row.getType().length();
               if (n > mfg.getFixtureTypeLength()) {
                  str = "Fixture type is " + n + " characters. Manufacturer max is " + mfg.getFixtureTypeLength() + " characters.";
               }
            }
         }
      }

      // The length warning takes precedence over the old-value tooltip.
      if (null == str) {
         if (Util.isDifferent(row, row.getType(), row.getTypeOld())) {
            str = "was " + row.getTypeOld();
         }
      }
      return str;
   }
}
