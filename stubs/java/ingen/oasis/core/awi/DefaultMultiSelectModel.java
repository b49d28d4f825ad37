// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.util.ArrayList;
import java.util.List;

/** A combo model holding the available items and the ones selected (values separated by ";"). */
public class DefaultMultiSelectModel implements IComboModel
{
  private final List<String> alAvailable = new ArrayList<>();
  private final List<String> alSelected = new ArrayList<>();
  private IControlData cd;
  private boolean bAllowOmit = true;

  @Override
  public void bind(IControlData cd, int nRow) throws Exception
  {
    this.cd = cd;
    alAvailable.clear();
  }

  public IControlData getControlData() { return cd; }

  public void addAvailable(String str) { if (!alAvailable.contains(str)) alAvailable.add(str); }
  public void addSelected(String str) { if (!alSelected.contains(str)) alSelected.add(str); }
  public void clearSelected() { alSelected.clear(); }
  public List<String> getSelected() { return alSelected; }
  /** The selected items' display texts, in the order selected. */
  public List<String> getSelectedList() { return alSelected; }
  /** Whether the user may leave the selection empty. */
  public void setAllowOmit(boolean b) { bAllowOmit = b; }
  public boolean isAllowOmit() { return bAllowOmit; }

  @Override public int getItemCount() { return alAvailable.size(); }
  @Override public String getItemStringValue(int n) { return n >= 0 && n < alAvailable.size() ? alAvailable.get(n) : null; }
  @Override public Object getNativeValue(int n) { return getItemStringValue(n); }

  /** The display form of a typed value, or null when it is not an item. */
  public String getValidDisplay(String str)
  {
    for (int i = 0; i < getItemCount(); i++)
      if (getItemStringValue(i) != null && getItemStringValue(i).equalsIgnoreCase(str))
        return getItemStringValue(i);
    return null;
  }

  public String translateDisplayToCode(String strDisplay) { return strDisplay; }
  public String translateCodeToDisplay(String strCode) { return strCode; }

  /** The items starting with the typed text, at most nMaxCount. */
  public ArrayList<String> getSimilarList(String strPattern, int nMaxCount)
  {
    ArrayList<String> al = new ArrayList<>();
    for (int i = 0; i < getItemCount() && al.size() < nMaxCount; i++)
      if (getItemStringValue(i) != null && getItemStringValue(i).toLowerCase().startsWith(strPattern == null ? "" : strPattern.toLowerCase()))
        al.add(getItemStringValue(i));
    return al;
  }

  /** Selects the items whose codes are listed (";" separated). */
  public void setValues(String str)
  {
    clearSelected();
    if (str != null)
      for (String strCode : str.split(";"))
        if (!strCode.trim().isEmpty())
          addSelected(translateCodeToDisplay(strCode.trim()));
  }

  /** The codes of the selected items, ";" separated. */
  public String getValues()
  {
    StringBuilder sb = new StringBuilder();
    for (String str : alSelected)
      sb.append(sb.length() > 0 ? ";" : "").append(translateDisplayToCode(str));
    return sb.toString();
  }
}
