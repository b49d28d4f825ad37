/*
 * Draws a single full-width row with a fixed text label on the left and the value of one named
 * column beside it. The row can open an editor over the value area. The label text and column name
 * are fixed at construction. Zoom is passed to both cell renderers. The row height comes from the
 * value renderer. Painting and the editor rectangle share the same 70-pixel offset, so the value
 * cell and any editor sit over the same area.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;

import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RowRenderer_bigtext extends RowRenderer_base
{
   /**
    * Point size used for both the label and value fonts.
    */
   static final int FONT_SIZE = 12;
   
   Color colorBackground = new Color(240, 240, 240);
   CellRenderer crLabel = new CellRenderer();
   CellRenderer cr = new CellRenderer();
   
   String strColumn;
   String strLabel;
   
   /**
    * The label starts 10 pixels into the row and is 60 wide, so the value begins at 70. In a
    * 500-wide row the value cell is 430 wide.
    */
   int nLabel = 10;
   int nLabelLength = 60;
   int nMessage = nLabel + nLabelLength;



   @Override
   public void setZoom(int n)
   {
      super.setZoom(n);
      // Both renderers must get the zoom so the label and value scale together with the row.
      crLabel.setZoom(n);
      cr.setZoom(n);
   }

   
   @Override
   public String getSelectedColumn(BOM_data data, int nX)
   {
      // The whole row is one cell, so no column is reported for any x position.
      return null;
   }
   
   public String getColumnName()
   {
      return strColumn;
   }
   
   public RowRenderer_bigtext(String strColumn, String strLabel) 
   {
      this.strColumn = strColumn;
      this.strLabel = strLabel;

      cr.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      
      crLabel.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      // Only the label renderer gets the row's gray background; the value cell's background comes
      // from the column on each paint.
      crLabel.setAllBackground(colorBackground);
   }
   
   @Override
   public int getHeight(BOM_data data,  ITransactionSetRow row)
   {
      return cr.getHeight();
   }
   
   @Override
   protected IColumn getData(String strName)
   {
	   return ColumnFactory.getInstance().getPrimary(strName);
   }
   
   @Override
   public int repaint(Graphics g, int nX,  int nY,  BOM_data data, 
         SelectionModel selm,  ITransactionSetRow row,  
         ITransactionSetRow rowSplit, 
         DBObject dbo, boolean bControlHasFocus)
   {
      int nHeight = cr.getHeight();
      
      // A cell shows as selected only when the control has focus, this row is selected and the
      // selected column is this row's column.
      boolean bSelected = bControlHasFocus && selm.isSelectedRow(row, rowSplit, dbo) &&
                          selm.isSelectedColumn(getColumnName());
      
      // paint background
      g.setColor(colorBackground);
      g.fillRect(nX, nY,  getWidth(data), nHeight);
      IColumn colData = getData(strColumn);
      
      cr.setForeground(colData.getForeground(row, dbo));
      // draw label and value cells
      paint(g, nX, nY, nHeight, bSelected, 
            strLabel, nLabel, nLabelLength,  
            colData.getValue(data, row, dbo), (data.isEditable() || colData.alwaysEditable(row, dbo)) && colData.isEditable(row, dbo), 
            nMessage, getWidth(data) - nMessage, 
            colData.getBackground(row, dbo), colData.getForeground(row, dbo));


      return nHeight;
   }
   
   void paint(Graphics g, int nX, int nY, int nHeight, boolean bSelected, 
         String strLabel, int nLabelX, int nLabelLength,
         String strData, boolean bEditable,
         int nDataX, int nDataLength, Color colorBG, Color colorFG)
   {
      crLabel.paint(g, nX + nLabelX,  nY, nLabelLength, nHeight, 
            strLabel, false, false, null, null, false, false, false);
      
      cr.paint(g, nX + nDataX, nY, nDataLength, nHeight, 
            strData, bEditable, bSelected,  colorBG, colorFG, false, false, false);
   }
   
   @Override
   public Rectangle getCellRectangle(BOM_data data, Selection sel, ITransactionSetRow row, int nY)
   {
      // Uses the same offset and width as the value cell in repaint, with no row x origin added.
      return new Rectangle (nMessage, nY, getWidth(data) - nMessage, cr.getHeight());
   }
   
   @Override
   public ICellEditor getEditor(BOM_data data, Selection sel,  ITransactionSetRow row, DBObject dbo, int nY)
   {
      ICellEditor ed = null;
      // The column is looked up from the current selection, upper-cased, rather than from the
      // column this row was built with.
      String str = sel.getSelectedColumnName().toUpperCase();
      IColumn colData = getData(str);
      if (colData!=null && (data.isEditable() || colData.alwaysEditable(row, dbo)) && colData.isEditable(row, dbo))
      {
         Rectangle rect = getCellRectangle(data, sel, row, nY);
         ed = cr.getEditor(data, colData, row, dbo);
         // The editor is flagged as a big-text editor before it is sized to the value cell.
         ed.setBigTextEditor(true);
         ed.getComponent().setBounds(rect);
      }
      return ed;  
   }
}
