/*
 * Draws a red message line under a row, with a gray "Message:" label and the row's message text.
 * The row has no height when the message is blank. Both renderers are zoomed together, using the
 * same 10 and 60 label layout as the bigtext row. Every column navigation method and the editor
 * return null, so the line can never be selected, entered or edited.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RowRenderer_message extends RowRenderer_base
{
   static final int FONT_SIZE = 12;
   
   Color colorBackground = new Color(240, 240, 240);
   CellRenderer crLabel = new CellRenderer();
   CellRenderer cr = new CellRenderer();
   
   /**
    * The label sits at x 10 and is 60 wide, so the message text starts at 70 and fills the rest of
    * the row width.
    */
   int nLabel = 10;
   int nLabelLength = 60;
   int nMessage = nLabel + nLabelLength;



   @Override
   public void setZoom(int n)
   {
      super.setZoom(n);
      crLabel.setZoom(n);
      cr.setZoom(n);
   }
   
   @Override
   public String getSelectedColumn(BOM_data data, int nX)
   {
      return null;
   }
   
   public RowRenderer_message()
   {
      cr.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      cr.setAllBackground(colorBackground);
      // All message text uses this red foreground, because paint passes no per-cell colors.
      cr.setForeground(Color.red);
      
      crLabel.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crLabel.setAllBackground(colorBackground);
   }
   
   @Override
   public int getHeight(BOM_data data,  ITransactionSetRow row)
   {
      // A null or blank message collapses the row to zero height, so layout skips it.
      if(StringExtras.isBlankNULL(row.getMessage()))
         return 0;
      else
         return cr.getHeight();
   }
   
   @Override
   protected IColumn getData(String strName)
   {
      return null;
   }
   
   // returns the height consumed by any display specific to this row type
   @Override
   public int repaint(Graphics g, int nX,  int nY,  BOM_data data, 
         SelectionModel selm,  ITransactionSetRow row,  
         ITransactionSetRow rowSplit, 
         DBObject dbo, boolean bControlHasFocus)
   {
      // Height is taken from the renderer without checking the message, so this method paints a
      // full line whenever it is called.
      int nHeight = cr.getHeight();
      
      // paint background
      g.setColor(colorBackground);
      g.fillRect(nX, nY,  getWidth(data), nHeight);
     
      // Never passes a selected state, so the message is always drawn unselected.
      paint(g, nX, nY, nHeight, false, 
              "Message:", nLabel, nLabelLength,  
      row.getMessage(), nMessage, getWidth(data) - nMessage);

      return nHeight;
   }
   
   void paint(Graphics g, int nX, int nY, int nHeight, boolean bSelected, 
         String strLabel, int nLabelX, int nLabelLength,
         String strData, int nDataX, int nDataLength)
   {
      crLabel.paint(g, nX + nLabelX,  nY, nLabelLength, nHeight, 
            strLabel, false, false, null, null, false, false, false);
      
      cr.paint(g, nX + nDataX, nY, nDataLength, nHeight, 
            strData, true, bSelected,  null, null, false, false, false);
   }
   
   @Override
   public String getNextColumn(BOM_data data, ITransactionSetRow row, String str)
   {
      // No navigable columns exist, so moving between cells passes over this row.
      return null;
   }
   
   @Override
   public String getPreviousColumn(BOM_data data, ITransactionSetRow row, String str)
   {
      return null;
   }
   
   @Override
   public String getFirstColumn(BOM_data data, ITransactionSetRow row)
   {
      return null;      
   }
   
   @Override
   public String getLastColumn(BOM_data data, ITransactionSetRow row)
   {
      return null;
   }
   
   @Override
   public Rectangle getCellRectangle(BOM_data data, Selection sel, ITransactionSetRow row, int nY)
   {
      // Same geometry as the message cell: starts at 70, spans the rest of the width, and is one
      // renderer line tall.
      return new Rectangle (nMessage, nY, getWidth(data) - nMessage, cr.getHeight());
   }
   
   @Override
   public ICellEditor getEditor(BOM_data data, Selection sel,  ITransactionSetRow row, DBObject dbo, int nY)
   {
      return null;  
   }
}
