package ingen.oasis.orders.bom;

import istad.swing.sp.XCheckedButton;
import istad.swing.sp.XJPopupMenu;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This works like TextCellWithDropDown, but it uses XJPopupMenu with XCheckedButton items, marks
 * the match as selected rather than armed, and leaves the caret alone.
 */
public abstract class TextCellWithScollingDropDown extends TextCell implements KeyListener
{
   XJPopupMenu popup = null;
   long  nStart = 0;
   boolean bEnabled = false;
   boolean bMCHack = false;

   public TextCellWithScollingDropDown()
   {
      // Plain Tab becomes the only forward focus key for this cell.
      HashSet setKeys = new HashSet();
      setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
      setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);
      popup = new XJPopupMenu(this);
      field.addKeyListener(this);
      // Every edit, including those made by selected(), rebuilds the popup from the current text.
      field.getDocument().addDocumentListener(
      new DocumentListener() {
         public void changedUpdate(DocumentEvent e)
         {
            adjustPopup(getText());
         }
         public void insertUpdate(DocumentEvent e)
         {
            adjustPopup(getText());
         }
         public void removeUpdate(DocumentEvent e)
         {
            adjustPopup(getText());
         }
      });
   }

   /**
    * Model entry and menu item
    * dual-purpose action listener
    */
   public class MIActionListener implements ActionListener
   {
      Object oItem = null;

      MIActionListener(Object oElement)
      {
         oItem = oElement;
      }

      public void actionPerformed(ActionEvent e)
      {
         // adjustPopup empties the popup first, so a listener on an item that has been removed
         // does nothing.
         if(popup.getComponentCount() > 0)
         {
            selected(oItem);
            popup.setVisible(false);
         }
      }
   }

   /**
    * Action was performed
    */
   public void selected(Object oItem)
   {
      setText(oItem == null ? "" : oItem.toString());
   }

   /**
    * Number of ms to delay before showing popup
    * @return The number of milliseconds to wait before showing the popup - override for custom
    */
   public int getPopupDelay()
   {
      // adjustPopup rebuilds only when at least this many milliseconds have passed since nStart.
      return(3);
   }

   /**
    * Get the number of items in the list
    * @return Number of items in all
    */
   public abstract int getModelSize();

   /**
    * Get element i of the model
    *
    * @param nIndex Index of element to get
    * @return Element at index
    */
   public abstract Object getElement(int nIndex);

   /**
    * Create a menu item to display the elment
    * Default implementation is XCheckedButton(oElement.toString());
    *
    * @param oElement Element to display
    * @param strReference Value being tested
    * @return Menu item for the element
    */
   public XCheckedButton createMenuItem(Object oElement, String strReference)
   {
      // Returning null from an override leaves the element out of the popup.
      return(new XCheckedButton(oElement.toString()));
   }

   /**
    * Field got focus
    *
    * @param e FocusEvent
    */
   protected void this_focusGained(FocusEvent e)
   {
      // Leading and trailing blanks are removed on every focus gain. Text is set only when
      // trimming changed its length, so unchanged text does not rebuild the popup.
      try
      {
         String strOriginal = getText();
         String strTrimmed = strOriginal.trim();
         if(strTrimmed.length() != strOriginal.length())
            setText(strTrimmed);
      }
      catch(Exception ex)
      {/* eat */}

      // Temporary changes and focus coming back from this cell are ignored, and bEnabled stops a
      // second selectAll while focus is held.
      if(!e.isTemporary() && (e.getOppositeComponent() != this) && !bEnabled)
      {
         selectAll();
         bMCHack = true;
         bEnabled = true;
        if (rowGUI != null) {
          rowGUI.getTable().clearSelection();
          rowGUI.setSelected(true, this);
          rowGUI.getTable().scrollRectToVisible(getBounds());
        }
      }
   }

   /**
    * Field lost focus
    *
    * @param e FocusEvent
    */
   protected void this_focusLost (FocusEvent e)
   {
      if(popup != null && !e.isTemporary())
      {
         popup.setVisible(false);
         popup.setEnabled(false);
         disarm();

         bEnabled = false;

         // When focus moves to a popup item, the base focus-lost handling is skipped, but bEnabled
         // has already been cleared above.
         if(!e.isTemporary() && (e.getOppositeComponent() != this) &&
             !(e.getOppositeComponent() instanceof XCheckedButton))
         {
            bEnabled = false;
            super.this_focusLost(e);
         }
      }
   }

   /**
    * Update popup
    * @param strReference Value being tested
    */
   protected void adjustPopup(String strReference)
   {
      XCheckedButton menuItem = null;
      XCheckedButton menuSelected = null;

      String strValue = getText().toUpperCase();
      boolean bFoundOne = false;

      popup.setVisible(false);

      // Empty the menu
      popup.removeAll();

      // Check to see if we've been called after passing the time threshold
      long nDifftime = System.currentTimeMillis()-nStart;
      // The first item whose text starts with the field text, ignoring case, is marked selected.
      // Empty text matches the first item.
      if(bEnabled && nDifftime >= getPopupDelay())
      {
         for(int nIndex = 0; nIndex < getModelSize(); nIndex++)
         {
            Object oElement = getElement(nIndex);
            if(oElement != null)
            {
               menuItem = createMenuItem(oElement, strReference);
               if(menuItem != null)
               {
                  menuItem.addActionListener(new MIActionListener(oElement));
                  popup.add(menuItem);
                  bFoundOne = true;
                  if((menuSelected == null) && menuItem.getText().toUpperCase().startsWith(strValue))
                  {
                     menuSelected = menuItem;
                  }
               }
            }
         }
         // With no items the popup stays hidden and empty.
         if(bFoundOne)
         {
            try
            {
               popup.show(this, 0, getY()+getHeight());
               if(menuSelected != null)
               {
                  // disarm clears the armed state only, so a selection mark left from earlier
                  // items is not reset here.
                  disarm();
                  menuSelected.setSelected(true);
               }
            }
            catch (Exception ex)
            {
               return;
            }
         }
         // Focus returns to the field so typing continues while the popup is shown.
         field.requestFocus();
         return;
      }
   }

   /**
    * Make sure no item is armed
    */
   void disarm()
   {
      if(popup != null)
      {
         for(int nIndex = 0; nIndex < popup.getComponentCount(); nIndex++)
         {
            if(popup.getComponent(nIndex) instanceof JMenuItem)
            {
               JMenuItem menuItem = (JMenuItem) popup.getComponent(nIndex);
               menuItem.setArmed(false);
            }
         }
      }
   }

   /**
    * The selected one is the armed one in the popup
    */
   public void acceptSelected()
   {
      MenuElement[] me = popup.getSubElements();
      JMenuItem mi;
      for(int nIndex = 0; nIndex < me.length; nIndex++)
      {
         // This assumes every popup child is a JMenuItem. Only an armed item is clicked, and
         // setSelected in adjustPopup does not arm one.
         mi = (JMenuItem) me[nIndex];
         if(mi.isArmed())
         {
            mi.doClick();               // Operate on selected
            transferFocus();       // forward to next
         }
      }
   }

   /**
    * Key press event
    */
   public void keyPressed(KeyEvent e)
   {
      // F2 hides the popup
      if(e.getKeyCode() == KeyEvent.VK_F2)
      {
         if(popup != null)
         {
            popup.setVisible(false);
         }
      }

      if(e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         if((popup != null) && popup.isVisible())
         {
            acceptSelected();  // Transfer focus if possible
         }
         // Enter is passed on to later listeners as Right arrow, whether or not an item was
         // accepted.
         e.setKeyCode(KeyEvent.VK_RIGHT);
      }
      else if((e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_UP))
      {
         if(popup.isVisible())
         {
            // Up and Down move within an open popup, and the key code is zeroed so the field does
            // not act on them too.
            popup.dispatchEvent(e);
            e.setKeyCode(KeyEvent.VK_UNDEFINED);
         }
      }
      else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
         popup.setVisible(false);
      }
      else if(e.getKeyCode() == KeyEvent.VK_SPACE)
      {
         // Later key listeners get VK_UNDEFINED instead of Space.
         e.setKeyCode(KeyEvent.VK_UNDEFINED);  // Swallow key
      }
   }

   /**
    * Key Pressed and Released - override
    * @param e KeyEvent
    */
   public void keyReleased(KeyEvent e)
   {
   }

   /**
    * Key Pressed and Released - override
    * @param e KeyEvent
    */
   public void keyTyped(KeyEvent e)
   {
   }

   /**
    * Mouse click event
    */
   void this_mouseClicked(MouseEvent e)
   {
      // The popup is rebuilt only when it is hidden or empty.
      if(popup == null || !popup.isVisible() || popup.getComponentCount() == 0)
      {
         adjustPopup("");
         if((popup != null) && (popup.getComponentCount() > 0))
         {
            popup.show(this, 0, getY()+getHeight());
         }
      }
   }

}
