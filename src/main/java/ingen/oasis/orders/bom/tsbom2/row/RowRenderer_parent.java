/*
 * Draws parent rows in a larger 14-point font on a darker gray background, with part numbers in
 * bold. Cell values come from the primary column set. getRenderer picks a renderer from the column
 * type, and the row height follows the plain text renderer. Zoom changes are passed to all five
 * renderers so every cell scales together.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.cell.BooleanCellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.ICellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.PartCellRenderer;

import java.awt.Color;
import java.awt.Font;

public class RowRenderer_parent extends RowRenderer_base
{
   /**
    * This is not final and is only read in the constructor, so a change affects only renderers
    * built afterwards.
    */
   static  int FONT_SIZE = 14;
   CellRenderer crText = new CellRenderer();
   /**
    * Part cells use the part-specific renderer subclass, which gets a bold version of the row
    * font.
    */
   CellRenderer crPart = new PartCellRenderer();
   CellRenderer crTextCenter = new CellRenderer();
   CellRenderer crTextRight = new CellRenderer();
   BooleanCellRenderer crBoolean = new BooleanCellRenderer(); 

   /**
    * This gray is shared by every parent row, through the background of each text renderer.
    */
   static Color color = new Color(212, 212, 212);
   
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
   
   public RowRenderer_parent()
   {
      
      crText.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crText.setAllBackground(color);
      
      crPart.setFont(new Font("Tahoma", Font.BOLD, FONT_SIZE));
      crPart.setAllBackground(color);
      
      crTextCenter.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crTextCenter.setAllBackground(color);
      crTextCenter.setHorizontalJustification(CellRenderer.H_CENTER);
      
      crTextRight.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
      crTextRight.setAllBackground(color);
      // The boolean renderer is zoomed but receives no background or font here, so it keeps its
      // own defaults.
      crTextRight.setHorizontalJustification(CellRenderer.H_RIGHT);
      
   }
   
   @Override
   public int getHeight(BOM_data data,  ITransactionSetRow row)
   {
      // Row height follows the plain text renderer at its 14-point font and current zoom.
      return crText.getHeight();
   }
   
   @Override
   protected IColumn getData(String strName)
   {
	   return ColumnFactory.getInstance().getPrimary(strName);
   }
   
   @Override
   protected ICellRenderer getRenderer(int nType)
   {
      ICellRenderer cr;
      
      switch (nType)
      {
         case IColumn.TYPE_PART:
            cr = crPart;
            break;
            
         // Dropdown columns paint as plain text, the same as any unlisted type reaching the
         // default branch.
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
