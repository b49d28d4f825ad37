/*
 * Fills the panel's "table" control with purchase orders. It responds to three triggers: a null
 * event, read as a URI request carrying "Find=", the "Ok" command from the advanced find panel,
 * and any other command, which is passed as a search name to POListPanelFind. Each action runs on
 * a cloned user context with its own connection, and try-with-resources closes it at the end. When
 * results come back non-empty, the frame's task bar is hidden.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.ITable;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.orders.POListPanel_TableModel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.util.Debug;
import norian.util.NString;

public class POListPanel extends ListPanel
  {


  // -------------------------------------------------------------------
  public POListPanel()
    {
    super("POListPanel_AWI.xml");
    }

  // -------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e)
    {
    try (UserContext newContext = getControlRegistry()
                                              .getUserContext()
                                                    .cloneNewConnection())
      {
      ITable tbl = (ITable)getControlRegistry().getControl("table");

      if (e == null)
        {
        //Action From Nowhere
        String[] strs = NString.tokenize(getControlRegistry().getControlData().getURI(), ":");
        // The URI must split into exactly two ":" parts, the second starting with "Find=". For
        // example, "Orders:Find=Today" gives the action "Today"; any other shape is ignored.
        if (strs.length == 2 && strs[1].startsWith("Find="))
          {
          String strAction = NString.replace(strs[1], "Find=", "");
          POListPanelFind plpf = new POListPanelFind();
          plpf.refresh(newContext, getControlRegistry(), strAction);
          // didFind is false for an unknown search name, so the table keeps its old model.
          if (plpf.didFind())
            {
            tbl.setModel(plpf.getTableModel());
            if (plpf.hasData())
              getControlRegistry().getFrame().showTaskBar(false);
            }
          // The URI is reset whether or not the search found anything.
          getControlRegistry().getControlData().setURI("OrdersIndex");
          }
        }
      else
        if (e.getActionCommand().equals("Ok"))
          {
          //From Advanced Find
          POFind pof = new POFind(newContext.getDBContext());
          // doSearch throws when the POFindPanel criteria are empty, and the catch below only logs
          // it.
          CHSC_PO[] pos = pof.doSearch(getControlRegistry().getControl("POFindPanel"), newContext);
          POListPanel_TableModel model = new POListPanel_TableModel(newContext, pos);
          tbl.setModel(model);
          if (pos != null && pos.length > 0)
            e.getEnvironment().getControlRegistry().getFrame().showTaskBar(false);
          }
        else
          {
          //Action From Button
          POListPanelFind plpf = new POListPanelFind();
          plpf.refresh(newContext, getControlRegistry(), e.getActionCommand());
          // The URI is cleared before the result is checked, so it is cleared even when nothing
          // was found.
          getControlRegistry().getControlData().setURI("");
          if (plpf.didFind())
            {
            tbl.setModel(plpf.getTableModel());
            if (plpf.hasData())
              e.getEnvironment().getControlRegistry().getFrame().showTaskBar(false);
            }
          }
      }
    catch(Exception ex)
      {
      // Errors are logged and swallowed, and the table is left as it was.
      Debug.getInstance().log(ex);
      }
    }

  } // end of class POListPanel
