/*
 * Draws a Y/N value as a small box centred in the cell, marked with an "X" when the value is "Y".
 * Clicking does not open an editor: getEditor flips the stored value between "Y" and "N" through
 * the column and returns null. The box colours depend on whether the cell is editable and
 * selected. The font is built from a base size scaled by the zoom percentage and cached in fontZ;
 * setZoom drops the cache.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;

import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class BooleanCellRenderer implements ICellRenderer
{

   Color     colorEditableBG             = Color.white;
   Color     colorEditableBorder         = Color.black;
   Color     colorSelectedEditableBG     = Color.cyan;
   Color     colorSelectedEditableBorder = Color.blue;
   Color     colorReadOnlyBG             = new Color(240, 240, 240);
   Color     colorReadOnlyBorder         = colorReadOnlyBG;
   Color     colorSelectedReadOnlyBG     = Color.lightGray;
   Color     colorSelectedReadOnlyBorder = Color.blue;
   Color     colorFG                     = Color.black;
   int       nHPad                       = 5;
   Font      fontZ                       = null;
   String    strFont                     = "Tahoma";
   int       nFontStyle                  = Font.PLAIN;
   int       nFontSize                   = 12;
   int       nIZoom                      = 100;
   
   public BooleanCellRenderer()
   {

   }

   /**
    * n is a percentage, where 100 means unscaled; clearing fontZ makes the next getFont rebuild at
    * the new size.
    */
   public void setZoom(int n)
   {
      nIZoom = n;
      fontZ = null;
   }

   public Font getFont()
   {
      if (fontZ == null)
      {
         // The size is truncated to an int: 12 at zoom 150 gives 18, and 11 at zoom 110 gives
         // 12.1, which becomes 12.
         int nNewF = (int)((float)nFontSize * nIZoom * 0.01);
         fontZ = new Font(strFont, nFontStyle, nNewF);
      }
      return fontZ;
   }

   public void setFont(Font f)
   {
      strFont = f.getFontName();
      nFontSize = f.getSize();
      nFontStyle = f.getStyle();
   }

   public void setForeground(Color color)
   {
      colorFG = color;
   }

   public void setEditableNotSelected(Color colorBG, Color colorBorder)
   {
      colorEditableBG = colorBG;
      colorEditableBorder = colorBorder;
   }

   public void setEditableSelected(Color colorBG, Color colorBorder)
   {
      colorSelectedEditableBG = colorBG;
      colorSelectedEditableBorder = colorBorder;
   }

   public void setReadOnlyNotSelected(Color colorBG, Color colorBorder)
   {
      colorReadOnlyBG = colorBG;
      colorReadOnlyBorder = colorBorder;
   }

   public void setReadOnlySelected(Color colorBG, Color colorBorder)
   {
      colorSelectedReadOnlyBG = colorBG;
      colorSelectedReadOnlyBorder = colorBorder;
   }

   public void setAllBackground(Color color)
   {
      colorSelectedEditableBorder = color;
      colorReadOnlyBG = color;
      colorReadOnlyBorder = color;
      colorSelectedReadOnlyBG = color;
      colorSelectedReadOnlyBorder = color;
   }

   public int getHeight()
   {
      // The font size already includes zoom, so the sum is not scaled again: size 12 at zoom
      // 200 gives 24 + 3 = 27.
      int nSimpleHeight = getFont().getSize() + 3;
      double nAdjustedHeight = (double)nSimpleHeight;

      return (int)nAdjustedHeight;
   }

   public ICellEditor getEditor(BOM_data data, IColumn colData, ITransactionSetRow row, DBObject dbo)
   {
      String str = colData.getValue(data,row,dbo);
      // Null, "N" and any other text count as unchecked, so a toggle from any of them writes "Y".
      boolean b = (str != null) ? str.equals("Y") : false;

      b = !b; // toggle between "Y" and "N"

      colData.setValue(data,row,dbo,(b) ? "Y" : "N");

      // Null tells the caller there is no editor to show; the value has already been written
      // through the column above.
      return null;
   }

   public void paint(Graphics g, int nX, int nY, int nWidth, int nHeight, String strValue, boolean bEditable, boolean bSelected,
         Color colorBGOver, Color colorFGOver, boolean bShowQuickDrop, boolean bIsMoney, boolean bIsNote)
   {
      // Any value other than "Y" becomes an empty string, so the box is drawn with no mark.
      if (strValue != null && strValue.equals("Y"))
      {
         strValue = "X";
      }
      else
      {
         strValue = "";
      }

      g.setFont(getFont());
      
      FontMetrics fm = g.getFontMetrics();

      int	nFontSize = getFont().getSize();
      
      // small check box centered in the cell
      Rectangle	rI = new Rectangle(nX + (nWidth - nFontSize)/2 - 1, nY + (nHeight - nFontSize)/2 - 1, nFontSize+2, nFontSize+2);
      
      // The override background colorBGOver is used only for editable cells; read-only cells
      // always use their own colours.
      if (bEditable)
      {
         if (bSelected)
         {
            g.setColor((colorBGOver != null)?colorBGOver:colorSelectedEditableBG);
            g.fillRect(rI.x, rI.y, rI.width, rI.height);
            g.setColor(colorSelectedEditableBorder);
            g.drawRect(rI.x, rI.y, rI.width, rI.height);
         }
         else
         {
            g.setColor((colorBGOver != null)?colorBGOver:colorEditableBG);
            g.fillRect(rI.x, rI.y, rI.width, rI.height);
            g.setColor(colorEditableBorder);
            g.drawRect(rI.x, rI.y, rI.width, rI.height);
         }
      }
      else
      {
         if (bSelected)
         {
            g.setColor(colorSelectedReadOnlyBG);
            g.fillRect(rI.x, rI.y, rI.width, rI.height);
            g.setColor(colorSelectedReadOnlyBorder);
            g.drawRect(rI.x, rI.y, rI.width, rI.height);
         }
         else
         {
            g.setColor(colorReadOnlyBG);
            g.fillRect(rI.x, rI.y, rI.width, rI.height);
            g.setColor(colorReadOnlyBorder);
            g.drawRect(rI.x, rI.y, rI.width, rI.height);
         }
      }

      if (strValue != null)
      {
         g.setColor((colorFGOver != null)?colorFGOver:colorFG);

         // center the mark in the cell
         Rectangle2D r = fm.getStringBounds("X", g);
         // The baseline is placed half the spare height above the cell bottom, raised by the
         // descent. For a cell 20 high with a text height of 15, it sits at nY + 20 - 2 - descent.
         nY = nY + nHeight - (nHeight - (int) r.getHeight()) / 2 - fm.getDescent();
         nX += (nWidth - (int)r.getWidth())/2;

         // antialiasing
         Graphics2D g2d = (Graphics2D) g;
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);

         g.drawString(strValue, nX, nY);
      }
   }
}
