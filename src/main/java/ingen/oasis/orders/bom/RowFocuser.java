/*
 * Moves keyboard focus between input fields by their on-screen position rather than by
 * focus-traversal order. keyPressed turns arrow, Tab and Enter keys into calls to right, left, up
 * or down. Each of those first asks getVisiblePanel to flatten the visible, enabled fields under
 * the nearest scroll pane, tabbed pane, dialog or frame into LComponent entries that hold offsets
 * relative to that container. It then picks the closest entry in the requested direction.
 * Menu-shortcut F and L are passed on to the view's copy actions.
 */
package ingen.oasis.orders.bom;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

public class RowFocuser implements KeyListener
{
  /**
   * The component this listener was built for; only the copy shortcuts use it, while navigation
   * uses the component that fired the event.
   */
  Component cmp;
  /**
   * Read once from the table here, so the table's view must already be set when the listener is
   * constructed.
   */
  TSBOMView view;
  public RowFocuser(Component cmp, TSBOM table)
  {
    this.cmp = cmp;
    view = table.view;
  }
  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
  
  /**
   * The checks are separate ifs, and the event is not consumed, so the component still gets the
   * key as well.
   */
  public void keyPressed(KeyEvent e)
  {
    if((e.getKeyCode()) == KeyEvent.VK_DOWN)
      down(e.getComponent());
    if((e.getKeyCode()) == KeyEvent.VK_UP)
      up(e.getComponent());
    // Left leaves the field only when the selection starts at offset 0, so inside the text the key
    // still moves the caret.
    if(e.getKeyCode() == KeyEvent.VK_LEFT && e.getSource() instanceof JTextField)
    {
      JTextField tf = (JTextField)e.getSource();
      if(tf.getSelectionStart() == 0)
        left(e.getComponent());
    }
    // Right, Tab and Enter leave only at the end of the text; for "abc" the selection end must be
    // 3 or more.
    if((e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ENTER) && e.getSource() instanceof JTextField)
    {
      JTextField tf = (JTextField)e.getSource();
      if(tf.getSelectionEnd() >= tf.getText().length())
        right(e.getComponent());
    }
    // Uses the platform's menu shortcut mask, which is Ctrl on most systems and Command on macOS.
    if((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) > 0)
    {
      if(e.getKeyCode() == KeyEvent.VK_F)
        view.copyFieldAbove(cmp);
      if(e.getKeyCode() == KeyEvent.VK_L)
        view.copyLineAbove(cmp);
    }
  }

  /**
   * Picks the nearest field to the right whose vertical span contains this field's top or bottom
   * edge. The distance is the x difference of their offsets. If nothing qualifies, focus wraps to
   * the start of the next line via downFirst. The current component must be in the collected list,
   * since getVisiblePanel returns null otherwise.
   */
  void right(Component cmpThis)
  {
    RowFocuser.LComponent cmpNext = null;
    Vector<LComponent> list = new Vector<LComponent>();
    RowFocuser.LComponent ctrTop = getVisiblePanel(list, cmpThis);
    Point pt = ctrTop.pt;
    double nTop = pt.getY();
    double nBottom = nTop + cmpThis.getHeight();
    // A large starting bound, so the first positive distance is always smaller.
    double nDistance = 1000000;
    double nDistanceTemp;
    for(LComponent cmpTemp : list)
    {
      try
      {
        Point ptTemp = cmpTemp.pt;
        double nTopTemp = ptTemp.getY();
        double nBottomTemp = nTopTemp + cmpTemp.cmp.getHeight();
        nDistanceTemp = 0;
        // Example: the current field is at y=20 with height 20, so it spans 20 to 40. A candidate
        // at y=15 with height 20 spans 15 to 35 and contains 20, so it overlaps.
        if(nTopTemp <= nTop && nBottomTemp >= nTop)
          nDistanceTemp = ptTemp.getX() - pt.getX();
        else if(nTopTemp <= nBottom && nBottomTemp >= nBottom)
          nDistanceTemp = ptTemp.getX() - pt.getX();
        // A distance of 0 rules out the field itself and fields with no vertical overlap; buttons
        // are never chosen by moving right.
        if(nDistanceTemp > 0 && nDistanceTemp < nDistance && !(cmpTemp.cmp instanceof JButton))
        {
          cmpNext = cmpTemp;
          nDistance = nDistanceTemp;
        }
      }
      catch(Exception ex)
      {
      }
    }
    if(cmpNext != null)
      cmpNext.cmp.requestFocus();
    else
      downFirst(cmpThis);
  }
  /**
   * Mirror of right: the x difference is negated so fields to the left score positive. Buttons are
   * allowed, and nothing happens when no candidate exists.
   */
  void left(Component cmpThis)
  {
    RowFocuser.LComponent cmpNext = null;
    Vector<LComponent> list = new Vector<LComponent>();
    RowFocuser.LComponent ctrTop = getVisiblePanel(list, cmpThis);
    Point pt = ctrTop.pt;
    double nTop = pt.getY();
    double nBottom = nTop + cmpThis.getHeight();
    double nDistance = 1000000;
    double nDistanceTemp;
    for(LComponent cmpTemp : list)
    {
      try
      {
        Point ptTemp = cmpTemp.pt;
        double nTopTemp = ptTemp.getY();
        double nBottomTemp = nTopTemp + cmpTemp.cmp.getHeight();
        nDistanceTemp = 0;
        if(nTopTemp <= nTop && nBottomTemp >= nTop)
          nDistanceTemp = ptTemp.getX() - pt.getX();
        else if(nTopTemp <= nBottom && nBottomTemp >= nBottom)
          nDistanceTemp = ptTemp.getX() - pt.getX();
        nDistanceTemp = -nDistanceTemp;
        if(nDistanceTemp > 0 && nDistanceTemp < nDistance)
        {
          cmpNext = cmpTemp;
          nDistance = nDistanceTemp;
        }
      }
      catch(Exception ex)
      {
      }
    }
    if(cmpNext != null)
      cmpNext.cmp.requestFocus();
  }
  
  /**
   * Picks the nearest field below whose horizontal span holds this field's left or right edge;
   * here the right bound is exclusive. After focusing, it scrolls the cell into view, or the
   * enclosing cell when the field sits directly inside one.
   */
  void down(Component cmpThis)
  {
    RowFocuser.LComponent cmpNext = null;
    Vector<LComponent> list = new Vector<LComponent>();
    RowFocuser.LComponent ctrTop = getVisiblePanel(list, cmpThis);
    Point pt = ctrTop.pt;
    double nLeft = pt.getX();
    double nRight = nLeft + cmpThis.getWidth();
    double nDistance = 1000000;
    double nDistanceTemp;
    for(LComponent cmpTemp : list)
    {
      try
      {
        Point ptTemp = cmpTemp.pt;
        double nLeftTemp = ptTemp.getX();
        double nRightTemp = nLeftTemp + cmpTemp.cmp.getWidth();
        nDistanceTemp = 0;
        if(nLeftTemp <= nLeft && nRightTemp > nLeft)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        else if(nLeftTemp <= nRight && nRightTemp > nRight)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        if(nDistanceTemp > 0 && nDistanceTemp < nDistance)
        {
          cmpNext = cmpTemp;
          nDistance = nDistanceTemp;
        }
      }
      catch(Exception ex)
      {
      }
    }
    if(cmpNext != null)
    {
      cmpNext.cmp.requestFocus();
      if(cmpNext.cmp instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp;
        cell.scrollTo();
      }
      else if(cmpNext.cmp.getParent() instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp.getParent();
        cell.scrollTo();
      }
    }
  }
  /**
   * Same as down, except the left probe is fixed at x=30 in top-container coordinates. This lands
   * on the leftmost field of the next line rather than the one under the caret. The probe width
   * and vertical reference still come from the current field.
   */
  void downFirst(Component cmpThis)
  {
    RowFocuser.LComponent cmpNext = null;
    Vector<LComponent> list = new Vector<LComponent>();
    RowFocuser.LComponent ctrTop = getVisiblePanel(list, cmpThis);
    Point pt = ctrTop.pt;
    double nLeft = 30; // Look near the left edge for the next line
    double nRight = nLeft + cmpThis.getWidth();
    double nDistance = 1000000;
    double nDistanceTemp;
    for(LComponent cmpTemp : list)
    {
      try
      {
        Point ptTemp = cmpTemp.pt;
        double nLeftTemp = ptTemp.getX();
        double nRightTemp = nLeftTemp + cmpTemp.cmp.getWidth();
        nDistanceTemp = 0;
        if(nLeftTemp <= nLeft && nRightTemp > nLeft)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        else if(nLeftTemp <= nRight && nRightTemp > nRight)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        if(nDistanceTemp > 0 && nDistanceTemp < nDistance)
        {
          cmpNext = cmpTemp;
          nDistance = nDistanceTemp;
        }
      }
      catch(Exception ex)
      {
      }
    }
    if(cmpNext != null)
    {
      cmpNext.cmp.requestFocus();
      if(cmpNext.cmp instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp;
        cell.scrollTo();
      }
      else if(cmpNext.cmp.getParent() instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp.getParent();
        cell.scrollTo();
      }
    }
  }
  /**
   * Mirror of down: the y difference is negated so fields above score positive.
   */
  void up(Component cmpThis)
  {
    RowFocuser.LComponent cmpNext = null;
    Vector<LComponent> list = new Vector<LComponent>();
    RowFocuser.LComponent ctrTop = getVisiblePanel(list, cmpThis);
    Point pt = ctrTop.pt;
    double nLeft = pt.getX();
    double nRight = nLeft + cmpThis.getWidth();
    double nDistance = 1000000;
    double nDistanceTemp;
    for(LComponent cmpTemp : list)
    {
      try
      {
        Point ptTemp = cmpTemp.pt;
        double nLeftTemp = ptTemp.getX();
        double nRightTemp = nLeftTemp + cmpTemp.cmp.getWidth();
        nDistanceTemp = 0;
        if(nLeftTemp <= nLeft && nRightTemp > nLeft)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        else if(nLeftTemp <= nRight && nRightTemp > nRight)
          nDistanceTemp = ptTemp.getY() - pt.getY();
        nDistanceTemp = -nDistanceTemp;
        if(nDistanceTemp > 0 && nDistanceTemp < nDistance)
        {
          cmpNext = cmpTemp;
          nDistance = nDistanceTemp;
        }
      }
      catch(Exception ex)
      {
      }
    }
    if(cmpNext != null)
    {
      cmpNext.cmp.requestFocus();
      if(cmpNext.cmp instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp;
        cell.scrollTo();
      }
      else if(cmpNext.cmp.getParent() instanceof ICell)
      {
        ICell cell = (ICell)cmpNext.cmp.getParent();
        cell.scrollTo();
      }
    }
  }

  /**
   * Climbs the parents until it reaches a JScrollPane, JTabbedPane, JDialog, JFrame or the root,
   * then collects all fields under it. It returns the entry for cmp, or null when cmp is not among
   * them because it is hidden, disabled or of a type that is not collected.
   */
  LComponent getVisiblePanel(Vector<LComponent> list, Component cmp)
  {

    Container ctrTop = cmp.getParent();
    while(ctrTop instanceof JScrollPane == false && 
      ctrTop instanceof JTabbedPane == false && 
      ctrTop instanceof JDialog == false && 
      ctrTop instanceof JFrame == false && 
      ctrTop.getParent() != null)
    {
      ctrTop = ctrTop.getParent();
    }
    LComponent lcTop = new LComponent(ctrTop, null);
    // A window's location is its screen position, so it is zeroed to keep child offsets relative
    // to the window itself.
    if(ctrTop instanceof Window)
      lcTop.pt.setLocation(0, 0);
    getVisiblePanelV(list, lcTop);

    for(LComponent c : list)
    {
      if(c.cmp == cmp)
        return c;
    }
    return null;
  }

  /**
   * Depth-first walk. Hidden components and their subtrees are skipped. The listed field types are
   * added only when enabled, and their children are not searched. Any other container is descended
   * into, carrying its accumulated offset.
   */
  void getVisiblePanelV(Vector<LComponent> list, LComponent ctr)
  {
    for(Component cmpT : ((Container)ctr.cmp).getComponents())
    {
      if(cmpT.isVisible())
      {
        if(cmpT instanceof JTextArea)
        {
          JTextArea c = (JTextArea)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JTextField)
        {
          JTextField c = (JTextField)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JCheckBox)
        {
          JCheckBox c = (JCheckBox)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JButton)
        {
          JButton c = (JButton)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JComboBox)
        {
          JComboBox c = (JComboBox)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JEditorPane)
        {
          JEditorPane c = (JEditorPane)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JList)
        {
          JList c = (JList)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JTable)
        {
          JTable c = (JTable)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof JTree)
        {
          JTree c = (JTree)cmpT;
          if(c.isEnabled())
            list.add(new LComponent(c, ctr));
        }
        else if(cmpT instanceof Container)
        {
          getVisiblePanelV(list, new LComponent(cmpT, ctr));
        }
      }
    }
  }
  /**
   * Pairs a component with its location relative to the top container. Example: a field at (5,3)
   * inside a panel at (10,40) is stored at (15,43).
   */
  public class LComponent
  {
    Component cmp;
    Point pt;
    LComponent(Component cmp, LComponent lc)
    {
      this.cmp = cmp;
      // getLocation returns a new Point, so shifting it here does not move the component.
      pt = cmp.getLocation();
      if(lc != null)
        pt.setLocation(pt.x + lc.pt.x, pt.y + lc.pt.y);
    }
  }
}
