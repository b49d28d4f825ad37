/*
 * Paints one text cell of a grid. The cell is first inset by a pixel and clipped, and its
 * background and border are filled according to whether it is editable and selected. The value is
 * then drawn in one of three cached fonts: normal, bold for money, or italic for notes, each
 * scaled by the zoom percentage and justified left, right or centre. An editable cell can also
 * show a small drop-down arrow box at its right edge, and the caller's clip is restored at the
 * end. getEditor returns a CellTextEditor that uses the normal font and the same justification.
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
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CellRenderer implements ICellRenderer
{
   public static final int H_LEFT   = 1;
   public static final int H_RIGHT  = 2;
   public static final int H_CENTER = 3;

   /**
    * Holds H_LEFT, H_RIGHT or H_CENTER; any other value is treated as left by both paint and
    * getEditor.
    */
   int						nHorizontalJustification = H_LEFT;

   Color     	colorEditableBG             = Color.white;
   Color     	colorEditableBorder         = Color.black;
   Color     	colorSelectedEditableBG     = Color.cyan;
   Color     	colorSelectedEditableBorder = Color.blue;
   Color     	colorReadOnlyBG             = new Color(240, 240, 240);
   Color     	colorReadOnlyBorder         = colorReadOnlyBG;
   Color     	colorSelectedReadOnlyBG     = Color.lightGray;
   Color     	colorSelectedReadOnlyBorder = Color.blue;
   Color     	colorFG                     = Color.black;
   int       	nHPad                       = 5;
   Font         fontNormal                  = null;
   Font         fontMoney                   = null;
   Font         fontNote                    = null;
   String    	strFont                     = "Tahoma";
   int       	nFontStyle                  = Font.PLAIN;
   int       	nFontSize                   = 12;
   int       	nIZoom                      = 100;
   
   public CellRenderer()
   {
   }

   /**
    * Discards all three cached fonts so each is rebuilt at the new percentage on its next use.
    */
   public void setZoom(int n)
   {
      nIZoom = n;
      fontNormal  = null;
      fontMoney   = null;
      fontNote    = null;
   }

   public Font getFontNormal()
   {
      if (fontNormal == null)
      {
         int nNewF = (int)((float)nFontSize * nIZoom * 0.01);
         fontNormal = new Font(strFont, nFontStyle, nNewF);
      }
      return fontNormal;
   }

   public Font getFontMoney()
   {
      if (fontMoney == null)
      {
         int nNewF = (int)((float)nFontSize * nIZoom * 0.01);
         // Money and note fonts are one point larger than the normal one: size 12 at zoom 100
         // gives 13.
         nNewF = nNewF + 1;
         fontMoney = new Font(strFont, Font.BOLD, nNewF);
      }
      return fontMoney;
   }

   public Font getFontNote()
   {
      if (fontNote == null)
      {
         int nNewF = (int)((float)nFontSize * nIZoom * 0.01);
         nNewF = nNewF + 1;
         fontNote = new Font(strFont, Font.ITALIC, nNewF);
      }
      return fontNote;
   }

   public void setFont(Font f)
   {
      strFont = f.getFontName();
      nFontSize = f.getSize();
      nFontStyle = f.getStyle();
   }

   public void setHorizontalJustification(int nHJustify)
   {
   	nHorizontalJustification = nHJustify;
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
      // Row height is the normal font size plus 3, so it follows the zoom through that font.
      return getFontNormal().getSize() + 3;
   }

   // Width of the text when drawn in the normal font
   public int getTextWidth(Graphics g, String strValue)
   {
      // This leaves the normal font set on g.
      g.setFont(getFontNormal());
      FontMetrics fm = g.getFontMetrics();

      Rectangle2D r = fm.getStringBounds(strValue, g);
   	return (int)r.getWidth();
   }

   // If editable and bShowQuickDrop is set, a drop-down box is drawn at the right of the field
   //==============================================================================
   public void paint(Graphics g, int nX, int nY, int nWidth, int nHeight, String strValue, boolean bEditable, boolean bSelected,
                     Color colorBGOver, Color colorFGOver, boolean bShowQuickDrop, boolean bIsMoneyField, boolean bIsNoteField)
   {
      Rectangle	rI = new Rectangle(nX, nY, nWidth, nHeight);
      // Each side shrinks by one pixel: a cell at x 0 that is 100 wide becomes x 1, 98 wide.
      rI.grow(-1, -1); //  cut edges just a bit so it fits within the Table Column

      // Clip to the cell so painting cannot spill beyond its column
      Shape	clip = g.getClip();
      // Only the bounding rectangle of the current clip is used, so a clip that is not a rectangle
      // is widened to its bounds here; the original Shape is put back at the end.
      g.setClip(rI.createIntersection(clip.getBounds()));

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
      	// drawString does not break lines, so each newline is shown as '^' and the value stays on
      	// one line.
      	strValue = strValue.replace('\n', '^');
      	
         if (colorFGOver == null && colorFG == null)
         {
         	g.setColor(Color.black);
         }
         else
         {
         	g.setColor((colorFGOver != null)?colorFGOver:colorFG);
         }
         
         // When a cell is flagged as both money and note, money takes precedence.
         if (bIsMoneyField)
         {
            g.setFont(getFontMoney());
         }
         else if (bIsNoteField)
         {
         	g.setFont(getFontNote());
         }
         else
         {
            g.setFont(getFontNormal());
         }
         
         FontMetrics fm = g.getFontMetrics();

         // vertically center the text
         Rectangle2D r = fm.getStringBounds(strValue, g);
         // The baseline is placed half the spare height above the cell bottom, raised by the
         // descent.
         nY = nY + nHeight - (nHeight - (int) r.getHeight()) / 2
               - fm.getDescent();

         switch (nHorizontalJustification)
         {
         case H_RIGHT:
         	// For right justification the text ends nHPad pixels short of the right edge. With nX
         	// 0, width 100, text 40 wide and pad 5, this gives 55, so the text ends at 95.
         	nX = (nX-nHPad) + nWidth - (int)r.getWidth();
         	break;
         case H_CENTER:
         	// With width 100 and text 40 wide, the text starts at 30.
         	nX += (nWidth - (int)r.getWidth())/2;
         	break;
         case H_LEFT:
         default:
         	nX += nHPad;
         	break;
         }

         // antialiasing
         Graphics2D g2d = (Graphics2D) g;
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);

         g.drawString(strValue, nX, nY);
      }

      // The box is drawn after the text, so it covers any text that reaches the right end of the
      // cell.
      if (bEditable && bShowQuickDrop)
      {
         // The box is half the inset height wide. With rI at x 1, width 98 and height 18, it is 9
         // wide and 16 high and starts at x 89.
         Rectangle rBox = new Rectangle(rI.x + rI.width - rI.height/2 - 1, rI.y + 1, rI.height/2, rI.height-2);
         g.setColor(Color.lightGray);
         g.fillRect(rBox.x, rBox.y, rBox.width, rBox.height);
         g.setColor(Color.BLACK);
         g.drawRoundRect(rBox.x, rBox.y, rBox.width, rBox.height, 1, 1);

         int anX[] = new int[4];
         int anY[] = new int[4];

         // With a box height of 16, nPart is 5: the arrow's top edge lies 6 below the box top, and
         // its tip lies 12 below it.
         int	nPart = rBox.height / 3;

         anX[0] = rBox.x+1;                     // Left, below center
         anY[0] = rBox.y + nPart + 1;
         anX[1] = rBox.x + rBox.width - 0;      // Right, below center
         anY[1] = rBox.y + nPart + 1;
         anX[2] = rBox.x + rBox.width/2 + 1;    // Center
         anY[2] = (rBox.y + rBox.height) - nPart + 1;     // Bottom
         // The fourth point repeats the first, which closes the triangle.
         anX[3] = rBox.x + 1;                   // Closing
         anY[3] = rBox.y + nPart + 1;
         g.fillPolygon(anX, anY, anX.length);
      }

      g.setClip(clip);
   }

   public ICellEditor getEditor(BOM_data data,IColumn c, ITransactionSetRow r, DBObject dbo)
   {
      CellTextEditor cte = new CellTextEditor(data,c,r,dbo);
      cte.setFont(getFontNormal());

      // The editor is given the same justification as paint uses, so text keeps its position when
      // editing starts.
      switch (nHorizontalJustification)
      {
      case H_RIGHT:
      	cte.rightJustify();
      	break;
      case H_CENTER:
      	cte.center();
      	break;
      case H_LEFT:
      default:
      	cte.leftJustify();
      	break;
      }
      
      return cte;
   }
}
