/*
 * Holds a Row's cells in one horizontal box, one cell per visible layout column that the cell
 * factory can supply. rebind rebuilds the box, binding each cell to the Row and applying the
 * remembered edit mode and the table popup. updateSizes, updateData, commit and setEditable then
 * walk the same cells. Position lookups compare by reference and report -1 when the target is
 * absent.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.orders.bom.order.Part;
import ingen.oasis.orders.bom.shipment.RowShipment;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.util.Debug;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class Row_columns extends JPanel
{
   Row row;
   Box boxColumns = Box.createHorizontalBox();
   ICellFactory factory;
   RowLayout layout;
   /**
    * Last edit mode passed to setEditable. Cells created by later rebinds get it too, so the mode
    * survives a rebuild.
    */
   int nEditable;
   public Row_columns(Row row)
   {
      this.row = row;
      setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      add(boxColumns);
   }

   public int getColumnCount()
   {
      return boxColumns.getComponentCount();
   }

   /**
    * Returns the cell's position in the box by reference, or -1 for null or a cell not in the box.
    */
   public int getCellOffset(ICell cell)
   {
      if (cell != null)
      {
         for (int nIndex=0; nIndex < boxColumns.getComponentCount(); nIndex++)
         {
            if (boxColumns.getComponent(nIndex) == cell)
               return nIndex;
         }
      }
      return -1;
   }
   public void rebind(ICellFactory factory, RowLayout layout)
   {
      boxColumns.removeAll();
      for (RowLayoutColumn rlc : layout.getVisibleColumns())
      {
         ICell cell = factory.getCell(rlc.getName());
         // Missing cells are logged and skipped, so box positions fall behind layout column
         // positions after such a column.
         if (cell == null)
         {
            Debug.log("FAIL - could not find column: " + rlc.getName());
            continue;
         }
         cell.bind(row, row.row);
         cell.adjust(rlc);
         cell.setEditable(nEditable);
         JComponent cmp = cell.getComponent();
         cmp.addKeyListener(new RowFocuser(cmp, row.table));
         boxColumns.add(cmp);
         // The table's popup, when one exists, is attached to each new cell; setPopup handles
         // later changes.
         if (row.getTable().getData().getPopup() != null)
            cell.setPopup(row.getTable().getData().getPopup());
      }
      boxColumns.invalidate();
      boxColumns.validate();
   }

   @Override
   public void requestFocus()
   {
      if (boxColumns.getComponentCount() > 0)
         boxColumns.getComponent(0).requestFocus();
   }

   public void setPopup(JPopupMenu popup)
   {
      for (Component cmp : boxColumns.getComponents())
      {
         if (cmp instanceof ICell)
         {
            ICell cell = (ICell)cmp;
            cell.setPopup(popup);
         }
      }
   }
   /**
    * Pairs layout columns with cells by position and stops adjusting once the box runs out of
    * children; any extra columns are ignored.
    */
   public void updateSizes(RowLayout layout)
   {
      int nIndex = 0;
      for (RowLayoutColumn rlc : layout.getVisibleColumns())
      {
         if (nIndex < boxColumns.getComponentCount())
         {
            JComponent cmp = (JComponent)boxColumns.getComponent(nIndex);
            if (cmp instanceof ICell)
            {
               ICell cell = (ICell)cmp;
               cell.adjust(rlc);
            }
            nIndex++;
         }
      }
      boxColumns.invalidate();
      boxColumns.validate();
   }
   public void updateData(ICell cellReference)
   {
      for (Component cmp : boxColumns.getComponents())
      {
         if (cmp instanceof ICell)
         {
         ICell cell = (ICell)cmp;
         cell.setValues();
         }
      }
      // After every cell is refreshed, the table view checks this row through lastRowTest.
      row.table.view.lastRowTest(row);
   }
   /**
    * Commits every cell, then commits any RowShipment or RowSplit held directly in this panel
    * rather than in the box.
    */
   void commit()
   {
      for (Component cmp : boxColumns.getComponents())
      {
         if (cmp instanceof ICell)
         {
            ICell cell = (ICell)cmp;
            cell.commit();
         }
      }
      for (int nIndex=0; nIndex < this.getComponentCount(); nIndex++)
      {
         JComponent cmp = (JComponent)this.getComponent(nIndex);
         if (cmp instanceof RowShipment)
         {
            RowShipment ship = (RowShipment)cmp;
            ship.getValues();
         }
         else if (cmp instanceof RowSplit)
         {
            RowSplit split = (RowSplit)cmp;
            split.commit();
         }
      }
   }

   void setEditable(int n)
   {
      nEditable = n;
      for (Component cmp : boxColumns.getComponents())
      {
         if (cmp instanceof ICell)
         {
            ICell cell = (ICell)cmp;
            cell.setEditable(n);
         }
      }
   }

   /**
    * Container.getComponent throws ArrayIndexOutOfBoundsException for a position outside the box.
    */
   public Component getColumn(int n)
   {
      return boxColumns.getComponent(n);
   }

   /**
    * The same reference search as getCellOffset, but for any component.
    */
   public int getColumn(Component cmp)
   {
      int nColumn = -1;
      for (int nIndex=0; nIndex < boxColumns.getComponentCount(); nIndex++)
      {
         if (boxColumns.getComponent(nIndex) == cmp)
         {
            nColumn = nIndex;
            break;
         }
      }
      return nColumn;
   }

   /**
    * Returns the first Part cell in box order, or null when there is none.
    */
   public Part locatePartColumn()
   {
      for (Component cmp : boxColumns.getComponents())
      {
         if (cmp instanceof Part)
         {
            return (Part)cmp;
         }
      }
      return null;
   }
   public void requestFocusPartColumn()
   {
      final Part part = locatePartColumn();
      if (part != null)
      {
         // Deferred with invokeLater, so focus is requested only after the events already queued
         // have been processed.
         SwingUtilities.invokeLater(
            new Runnable()
            {
               @Override
               public void run()
               {
                  part.requestFocus();
               }
            });
      }
   }
}
