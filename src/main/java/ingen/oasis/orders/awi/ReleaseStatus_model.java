/*
 * Lists release-status choices for a combo box, a browsable multi-select and a find query. Each
 * label's position in astrList is the index getFindQuerySQL turns into a status code: 1 "R", 2
 * "H", 3 "H,P", 4 "R,P", and 0 gives null. The labels and the switch must stay in step, since
 * reordering astrList changes which code each label produces.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.IFindQuerySQLModel;

import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.NString;

public class ReleaseStatus_model extends DefaultMultiSelectModel implements IComboModel, IFindQuerySQLModel, IMultiSelectModelWithBrowse
  {

  static final String V_RELEASE_ONLY = "Release Only";
  static final String V_HOLD_ONLY = "Hold Only";
  static final String V_HOLD_PARTIAL = "Hold and Partial";
  static final String V_RELEASE_PARTIAL = "Release and Partial";

  /**
   * Index 0 is an empty entry for "no selection"; its code is null.
   */
  static final String[] astrList =
    {"", V_RELEASE_ONLY, V_HOLD_ONLY, V_HOLD_PARTIAL, V_RELEASE_PARTIAL};

  // -------------------------------------------------------------------
  public ReleaseStatus_model()
    {
    }
    
  // -------------------------------------------------------------------
  @Override
  public int getItemCount()
    {
    return astrList.length;
    }

  // -------------------------------------------------------------------
  @Override
  public String getItemStringValue(int n)
    {
    return astrList[n];
    }
  
  // -------------------------------------------------------------------
  @Override
  public void bind(IControlData cd, int nRow) throws Exception
    {
    super.bind(cd, nRow);

    // Every entry is offered as available, the empty one included.
    for (String strRelStatus : astrList)
      addAvailable(strRelStatus);
    }

  // -------------------------------------------------------------------
  public String translateDisplayToCode(String strT)
    {
    // Returns "0" when the text matches no label. The empty label matches index 0 and returns
    // null. For example, "Hold and Partial" matches index 3 and returns "H,P".
    String strId = "0";
    for (int i=0; i < astrList.length; i++)
      if (NString.equals(strT, astrList[i]))
        {
        strId = getFindQuerySQL(i);
        break;
        }
    return strId;
    }
  
  @Override
  public Object getNativeValue(int n)
    {
    // The native value is the code, not the label, so index 0 gives null.
    return getFindQuerySQL(n);
    }

  // -------------------------------------------------------------------
  @Override
  public String getFindQuerySQL(int n)
    {
    // An index outside 1 to 4 gives null here, while getItemStringValue throws for indexes outside
    // the array.
    String strCode = null;
    switch (n)
      {
      case 1: strCode = "R"; break;
      case 2: strCode = "H"; break;
      case 3: strCode = "H,P"; break;
      case 4: strCode = "R,P"; break;
      }
    return strCode;
    }

  // -------------------------------------------------------------------
  @Override
  public void setModelData(String strData)
    { }

  // ------------------------------------------------------------------<O>-
  @Override
  public String getDialogTitle()
    {
    return "Select release status ...";
    }

  // ------------------------------------------------------------------<O>-
  @Override
  public List<String> getFilterList()
    {
    // Empty lists mean the browse dialog offers no filters.
    return new ArrayList<>();
    }

  // ------------------------------------------------------------------<O>-
  @Override
  public List<String> getSelectedFilterList()
    {
    return new ArrayList<>();
    }

  // ------------------------------------------------------------------<O>-
  @Override
  public List<IMultiSelectModelSelectable> getSimilar(List<String> alFilters,
    String strPattern)
    {
    ArrayList<IMultiSelectModelSelectable> al = new ArrayList<>();
    // Only the entry is upper-cased, not the pattern. So "HOLD" matches both Hold labels, "hold"
    // matches nothing, an empty pattern matches all five entries and a null pattern throws.
    for (String strRelStatus : astrList)
      if (strRelStatus.toUpperCase().startsWith(strPattern))
        al.add(new Selectable(strRelStatus));
    return al;
    }

  //------------------------------------------------------------------<H>-
  public class Selectable implements IMultiSelectModelSelectable
    {
    /**
     * Wraps one label, which serves as both value and headline; the two detail lines are null.
     */
    String strSelected;

    public Selectable(String strValue)
      {
      strSelected = strValue;
      }

    @Override
    public String getValue()
      {
      return strSelected;
      }

    @Override
    public String getHeadline()
      {
      return strSelected;
      }

    @Override
    public String getLine1()
      {
      return null;
      }

    @Override
    public String getLine2()
      {
      return null;
      }

    }
  
  }
