/*
 * Paints invoice rows in a soft yellow, using columns taken from the invoice column set. The
 * constructor applies the order font size, and setInvoiceBOM can switch all text renderers to a
 * larger invoice size. The overload that takes a pair of invoice lines lays out the visible
 * columns left to right. It reads values from the split row when one exists and from the first
 * invoice line that is present. The other repaint fills the background and then hands drawing to
 * the base class.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.cell.BooleanCellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.ICellRenderer;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class RowRenderer_invoice extends RowRenderer_base
{
   static final int FONT_SIZE_ORDER = 12;
   /**
    * Chosen by setInvoiceBOM; invoice layouts use the larger size.
    */
   static final int FONT_SIZE_INVOICE = 14;
   static Color colorInvoiced = new Color(255, 255, 179);

   CellRenderer crText = new CellRenderer();
   CellRenderer crPart = new CellRenderer();
   CellRenderer crTextCenter = new CellRenderer();
   CellRenderer crTextRight = new CellRenderer();
   BooleanCellRenderer crBoolean = new BooleanCellRenderer();   
   
   @Override
   public void setZoom(int n)
   {
      super.setZoom(n);
      crText.setZoom(n);
      crPart.setZoom(n);
      crTextCenter.setZoom(n);
      crTextRight.setZoom(n);
      crBoolean.setZoom(n);
   }
   
   public RowRenderer_invoice()
   {
      // Starts with the 12-point order fonts; call setInvoiceBOM(true) later to switch to 14.
      setInvoiceBOM(false);
   }
   
   public void setInvoiceBOM(boolean bInvoice)
   {
      // Each call replaces the fonts on all four text renderers. The boolean renderer only gets
      // the background.
      int FONT_SIZE = bInvoice ? FONT_SIZE_INVOICE : FONT_SIZE_ORDER;
      
      crText.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crText.setAllBackground(colorInvoiced);
      
      crPart.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crPart.setAllBackground(colorInvoiced);
      
      crTextCenter.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crTextCenter.setHorizontalJustification(CellRenderer.H_CENTER);
      crTextCenter.setAllBackground(colorInvoiced);
      
      crTextRight.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crTextRight.setHorizontalJustification(CellRenderer.H_RIGHT);
      crTextRight.setAllBackground(colorInvoiced);
      
      crBoolean.setAllBackground(colorInvoiced);
   }

   @Override
   public int getHeight(BOM_data data, ITransactionSetRow row)
   {
      return crText.getHeight();
   }
   
   @Override
   public int repaint(Graphics g, int nX,  int nY,  BOM_data data, 
         SelectionModel selm,  ITransactionSetRow row,  
         ITransactionSetRow rowSplit, 
             DBObject dbo, boolean bControlHasFocus)
   {
      g.setColor(colorInvoiced);
      // Fills the whole row before the base class draws the cells, so gaps between cells show the
      // invoice color.
      g.fillRect(nX, nY, getWidth(data), getHeight(data, row));

      return super.repaint(g, nX, nY, data, selm, row, rowSplit, dbo, bControlHasFocus);
   }
   
   public int repaint(Graphics g, int nX,  int nY,  BOM_data data, 
            SelectionModel selm,  ITransactionSetRow row,  
            ITransactionSetRow rowSplit, 
            CHSC_INVOICELINE[] pair)
   {
      ITransactionSetRow rowEffective;
      // A split row takes priority over the parent row for values, editability, colors and the
      // underline and note flags. Selection is still checked against both.
      if(rowSplit != null)
         rowEffective = rowSplit;
      else
         rowEffective = row;
      
      int nHeight = getHeight(data, row);

      // draw the background
      g.setColor(colorInvoiced);
      g.fillRect(nX, nY, getWidth(data), nHeight);
      
      // pick a primary invoice line, the first one present. this is used to see if this row is selected
      CHSC_INVOICELINE invPrimary = pair[0] != null ? pair[0] : pair[1];
      boolean bRowSelected = selm.isSelectedRow(row, rowSplit, invPrimary);
      
      // draw each visible column
      for (RowLayoutColumn rlc : data.getRowLayout().getVisibleColumns())
      {
         IColumn colData = getData(rlc.getName());
         
         
         if (colData != null)
         {
            String strValue = colData.getValue(data, rowEffective, invPrimary);
            // This fallback only applies when both lines exist. With one line, a null value stays
            // null.
            if(strValue == null && pair[0] != null && pair[1] != null)  // if the primary invoice returns null, try the other
               strValue = colData.getValue(data, rowEffective, pair[1]);

            // get the cell renderer for this column
            ICellRenderer cr = getRenderer(colData.getType());
            
            boolean bSelected = false;
            if(bRowSelected)
               bSelected = selm.isSelectedColumn(rlc.getName());
            
         // draw the cell
         cr.paint(g, nX,  nY,  
                 (rlc.getWidth() * nIZoom / 100), nHeight, strValue, 
                 data.isEditable() && colData.isEditable(rowEffective, invPrimary),    // passes the editable state
                 bSelected,
                 colData.getBackground(rowEffective, invPrimary), 
                 colData.getForeground(rowEffective, invPrimary), 
                 false,                       // no missing indicator
                 rowEffective.isProfit() || rowEffective.isLot(),     // underline if profit or lot row
                 rowEffective.isNote());      // use alternate color font if note
         }
         
         // Advances even when the column is unknown, so later columns keep their positions. For
         // example, width 80 at nIZoom 150 moves x by 120.
         nX += rlc.getWidth() * nIZoom / 100;
      }
      
      return nHeight;
   }

   @Override
   protected IColumn getData(String strName)
   {
	   // Columns come from the invoice set, so names missing from it are skipped while painting.
	   return ColumnFactory.getInstance().getInvoice(strName);
   }
   
   @Override
   protected ICellRenderer getRenderer(int nType)
   {
      ICellRenderer cr;
      
      // Types with no entry here, including TYPE_TEXT and TYPE_DATE, fall back to crText.
      switch (nType)
      {
         case IColumn.TYPE_PART:
            cr = crPart;
            break;
            
         case IColumn.TYPE_DROPDOWN:
            cr = crText;
            break;
            
         case IColumn.TYPE_TEXT_RIGHT:
            cr = crTextRight;
            break;
            
         case IColumn.TYPE_TEXT_CENTER:
            cr = crTextCenter;
            break;
            
         case IColumn.TYPE_BOOLEAN:
            cr = crBoolean;
            break;
            
         default:
            cr = crText;
            break;
      }
      return cr;
   }
}
