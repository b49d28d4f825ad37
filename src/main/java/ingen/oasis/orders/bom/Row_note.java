/*
 * Manages one named note cell under a Row. The cell is taken from the table's cell factory on the
 * first rebind that can find it. It is then given a key listener and the table's popup and placed
 * in the box. Later rebinds only rebind the data and the mode. bShown records whether the note
 * should show, while the box is visible only when that holds and a cell exists.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.swing.bom.RowLayout;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * One note line under a Row ("Description", "Note" or "INote"): the cell of that name from the
 * table's cell factory, in a box that is shown or hidden.
 */
public class Row_note
{
   Row row;
   String strName;
   Box box = Box.createVerticalBox();
   ICell cell;
   boolean bShown = false;
   /**
    * Kept so that a cell made by rebind gets the current mode.
    */
   int nEditable = 0;

   public Row_note(Row row, String strName)
   {
      this.row = row;
      this.strName = strName;
      box.setVisible(false);
   }

   public Box getBox()
   {
      return box;
   }

   /**
    * The cell is made once, on the first rebind, and bound to the row's data on every rebind.
    * Whether it shows follows the layout's setting for this note.
    */
   public void rebind(RowLayout layout)
   {
      if (cell == null)
      {
         ICellFactory factory = row.getTable().getData().getCellFactory();
         cell = factory == null ? null : factory.getCell(strName);
         // With no factory or no cell of this name, the box stays empty and hidden. The next
         // rebind tries again, because cell is still null.
         if (cell == null)
            return;
         JComponent cmp = cell.getComponent();
         // The listener is added only once, because this block runs only while cell is null.
         cmp.addKeyListener(new RowFocuser(cmp, row.getTable()));
         if (row.getTable().getData().getPopup() != null)
            cell.setPopup(row.getTable().getData().getPopup());
         box.add(cmp);
      }
      cell.bind(row, row.getTransactionSetRow());
      cell.setEditable(nEditable);
      // Every rebind resets the shown state to the layout's setting, undoing any toggle made
      // since.
      setShown(isShownByLayout(layout));
   }

   boolean isShownByLayout(RowLayout layout)
   {
      if (strName.equals("Description"))
         return layout.getShowDescription();
      if (strName.equals("Note"))
         return layout.getShowNote();
      // Any name other than "Description" or "Note", such as "INote", follows the INote setting.
      return layout.getShowINote();
   }

   public void setShown(boolean bShow)
   {
      bShown = bShow;
      box.setVisible(bShow && cell != null);
      // validate on the row lays it out again after the box appears or disappears.
      row.validate();
   }

   public boolean isShown()
   {
      return bShown;
   }

   /**
    * Flips the recorded state, not the box directly. With no cell, the box stays hidden.
    */
   public void toggle()
   {
      setShown(!bShown);
   }

   public void update()
   {
      if (cell != null)
         cell.setValues();
   }

   public void commit()
   {
      if (cell != null)
         cell.commit();
   }

   public void setEditable(int n)
   {
      nEditable = n;
      if (cell != null)
         cell.setEditable(n);
   }

   /**
    * The note's cell, or null before a rebind made it.
    */
   public Component getCellComponent()
   {
      return cell == null ? null : cell.getComponent();
   }
}
