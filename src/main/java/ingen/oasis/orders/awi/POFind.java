/*
 * Answers purchase-order searches against the CHSC_PO table, with alias "po", using the find
 * criteria held by a control. Each method builds a fresh FindQuery from the control's registry, so
 * no query state carries over between calls. hasSearch only checks whether the criteria yield a
 * WHERE clause. getCount runs a count query. doSearch selects ids, loads the orders through the
 * factory and then drops those the query's keeper test rejects. The remaining methods pass through
 * to the query for a visual summary and for stored preferences.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.FindQuery;
import ingen.oasis.core.awi.IControl;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.SQL;

import java.util.ArrayList;
import java.util.HashMap;

import norian.cd.ICDContext;

// -------------------------------------------------------------------
public class POFind
  {
  /**
   * Read only by hasSearch; every other method takes its DB context from the UserContext argument.
   */
  ICDContext     context;

  // -------------------------------------------------------------------
  public POFind(ICDContext context)
    {
    this.context = context;
    }

  // -------------------------------------------------------------------
  public boolean hasSearch(IControl ctrl) throws Exception
    {
    FindQuery q = new FindQuery(this.context, ctrl.getControlRegistry(),
                           "CHSC_PO", "po");

    q.buildWhere(ctrl);
    // The boolean from buildWhere is ignored here; hasWhere alone decides whether any criteria
    // were entered.
    return q.hasWhere();
    }

  // -------------------------------------------------------------------
  public int getCount(IControl ctrl, UserContext context) throws Exception
    {
    FindQuery q = new FindQuery(context.getDBContext(),
                          ctrl.getControlRegistry(), "CHSC_PO", "po");

    // Marks POID true and DBID false in the count's distinct-column map; what each flag means is
    // decided inside FindQuery.
    HashMap<String, Boolean> hmDistinctColumns = new HashMap<>();
    hmDistinctColumns.put("DBID", false);
    hmDistinctColumns.put("POID", true);
    q.setDistinctForCountList(hmDistinctColumns);

    q.buildWhere(ctrl);

    // The count runs on whatever connection the user context hands out.
    return SQL.getInt(context.getAnyConnection(), q.getCountQuery());
    }

  // -------------------------------------------------------------------
  public CHSC_PO[] doSearch(IControl ctrl, UserContext context) throws Exception
    {
    FindQuery q = new FindQuery(context.getDBContext(),
                          ctrl.getControlRegistry(), "CHSC_PO", "po");

    // Only the two id columns are selected, because loadObjectsFromIDs loads the full orders from
    // the rows this query returns.
    q.setSelectList("DBID, POID");
    // A false result means no usable criteria, so the search throws rather than running an
    // unfiltered select.
    if (!q.buildWhere(ctrl))
      throw new Exception("Missing Find object or other search criteria");

    CHSC_PO[] pos = CHSC_PO_Factory.getInstance().loadObjectsFromIDs(context, q.getSelectQuery());

    // Keeper criteria are tested per loaded object in Java rather than in SQL, so the result can
    // be shorter than the count from getCount.
    if (q.hasKeepers())
      {
      ArrayList<CHSC_PO> alPOs = new ArrayList<>();
      for (CHSC_PO po : pos)
        if (q.isKeeper(context, po))
          alPOs.add(po);
      // Copies the kept orders into an array and keeps their load order.
      CHSC_PO[] pos2 = new CHSC_PO[alPOs.size()];
      for (int nIndex = 0; nIndex < pos2.length; nIndex++)
        pos2[nIndex] = alPOs.get(nIndex);
      pos = pos2;
      }

    return pos;
    }

  // -------------------------------------------------------------------
  public String getVisual(IControl ctrl, UserContext context) throws Exception
    {
    FindQuery q = new FindQuery(context.getDBContext(),
                                  ctrl.getControlRegistry(), "CHSC_PO", "po");

    return q.getVisual(ctrl);
    }

  // -------------------------------------------------------------------
  public String getPreferences(IControl ctrl, UserContext context) throws Exception
    {
    FindQuery q = new FindQuery(context.getDBContext(),
                                  ctrl.getControlRegistry(), "CHSC_PO", "po");

    return q.getPreferences(ctrl);
    }

  // -------------------------------------------------------------------
  public void setPreferences(IControl ctrl, UserContext context, String strPreferences) throws Exception
    {
    FindQuery q = new FindQuery(context.getDBContext(),
                                  ctrl.getControlRegistry(), "CHSC_PO", "po");
    q.setPreferences(ctrl, strPreferences);
    }

  } // end of class POFind
