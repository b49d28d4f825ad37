package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.math.BDMath;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

/**
 * Background colours that flag edited values in changed rows.
 */
public class Util
{
   // Allow modification
   static Color colorSame = Color.white;
   /**
    * These fields are non-final statics, so code in this package can change the colours for all
    * callers.
    */
   static Color colorDifferent = Color.yellow;
   static Color colorError = new Color(255, 196, 196);  // Light pink

   public Util()
   {
   }

   /**
    * Get the error background color
    * @return Color to be used as background on error
    */
   public static Color getErrorColor()
   {
      return(colorError);
   }

   /**
    * Get the valid background color
    * @return Color to be used as background for valid items
    */
   public static Color getSameColor()
   {
      return(colorSame);
   }

   /**
    * Compare row objects and come up with the appropriate color
    * @param row ITransactionSetRow original row object
    * @param strFirst Original value
    * @param strSecond New value
    * @return Color for comparison
    */
   public static Color isDifferent(ITransactionSetRow row, String strFirst, String strSecond)
   {
      // Only rows flagged as changes are highlighted. Any other row gets colorSame, whatever the
      // values.
      if(row.isChange())
      {
         if(StringExtras.isEqualNULL(strFirst, strSecond))
         {
            return(colorSame);
         }
         return(colorDifferent);
      }
      return(colorSame);
   }

   public static Color isDifferent(ITransactionSetRow row, BigDecimal bdFirst, BigDecimal bdSecond)
   {
      if(row.isChange())
      {
         // BDMath.equal decides equality here, and its result sets the colour.
         if(BDMath.equal(bdFirst, bdSecond))
         {
            return(colorSame);
         }
         return(colorDifferent);
      }
      return(colorSame);
   }

   public static Color isDifferent(ITransactionSetRow row, int nFirst, int nSecond)
   {
      if(row.isChange())
      {
         // Ints are compared by value, so 0 and 0 give colorSame.
         if(nFirst == nSecond)
         {
            return(colorSame);
         }
         return(colorDifferent);
      }
      return(colorSame);
   }
}
