package ingen.oasis.orders.bom;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text cell that offers model elements in a popup below the field, rebuilt on every text change
 * while the cell has focus.
 */
public abstract class TextCellWithDropDown extends TextCell implements KeyListener
{
   JPopupMenu popup = null;
   long  nStart = 0;
   boolean bEnabled = false;
   boolean bMCHack = false;

   public TextCellWithDropDown()
   {
      // Plain Tab becomes the only forward focus key for this cell, so other default forward keys
      // such as Ctrl+Tab no longer move focus from it.
      HashSet setKeys = new HashSet();
      setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
      setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);
      popup = new JPopupMenu();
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
    * Default implementation is JMenuItem(oElement.toString());
    *
    * @param oElement Element to display
    * @param strReference Value being tested
    * @return Menu item for the element
    */
   public JMenuItem createMenuItem(Object oElement, String strReference)
   {
      // Returning null from an override leaves the element out of the popup.
      return(new JMenuItem(oElement.toString()));
   }

   /**
    * Field got focus
    *
    * @param e FocusEvent
    */
   protected void this_focusGained(FocusEvent e)
   {
      // Temporary focus changes and focus coming back from this cell are ignored, and bEnabled
      // stops a second selectAll while focus is held. Setting bEnabled lets adjustPopup build
      // popups.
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
   protected void this_focusLost(FocusEvent e)
   {
      // A temporary loss, such as focus moving to the popup window, keeps the popup open.
      if(popup != null && !e.isTemporary())
      {
         popup.setVisible(false);
         popup.setEnabled(false);
         disarm();

         // Once cleared, text changes no longer rebuild the popup until focus is gained again.
         bEnabled = false;

         if(!e.isTemporary() && (e.getOppositeComponent() != this))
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
      JMenuItem     menuItem = null;
      JMenuItem     menuSelected = null;

      String strValue = getText().toUpperCase();
      boolean bFoundOne = false;

      popup.setVisible(false);

      // Empty the menu
      popup.removeAll();

      // Check to see if we've been called after passing the time threshold
      long nDifftime = System.currentTimeMillis()-nStart;
      // Matching ignores case and arms the first item whose text starts with the field text. For
      // example, typing "ab" with items "Apple", "ABC", "Abd" arms "ABC". Empty text matches the
      // first item.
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
                  disarm();
                  menuSelected.setArmed(true);
               }
            }
            catch (Exception ex)
            {
               // If show fails, the caret and focus are left as they are.
               return;
            }
         }
         // The caret goes back to the end of the typed text and focus returns to the field, so
         // typing continues while the popup is open.
         field.setCaretPosition(strReference.length());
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
         // This assumes every popup child is a JMenuItem. Clicking runs MIActionListener, which
         // sets the text and hides the popup.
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
      // The popup is rebuilt only when it is hidden or empty. With "" as the reference, the caret
      // goes to the start.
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
