// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.parameters;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.reportTile.session.SessionSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A metric's parameters: the calculation map and the full view map (kept in the metric as XML
 * maps), with their values when loaded to tell what changed. New values come from the page's
 * controls or the task's session values.
 */
public abstract class BaseMetricParameter
{
  protected Map<String, String> calculationParameters = new HashMap<>();
  protected Map<String, String> tileFullViewParameters = new HashMap<>();
  protected Map<String, String> oldCalculationParameters = new HashMap<>();
  protected Map<String, String> oldTileFullViewParameters = new HashMap<>();
  protected IControlRegistry controlRegistry;
  protected SessionSaver controlSessionData;
  protected String userIds;

  public BaseMetricParameter(Map<String, String> calculationParameters, Map<String, String> tileFullViewParameters)
  {
    if (calculationParameters != null)
      this.calculationParameters.putAll(calculationParameters);
    if (tileFullViewParameters != null)
      this.tileFullViewParameters.putAll(tileFullViewParameters);
    oldCalculationParameters.putAll(this.calculationParameters);
    oldTileFullViewParameters.putAll(this.tileFullViewParameters);
  }

  /** The calculation map, then the full view map. */
  public BaseMetricParameter(List<Map<String, String>> parameters)
  {
    this(parameters.get(0), parameters.get(1));
  }

  /** Values to come from the page's controls; userIds are the users the tile is made for. */
  public BaseMetricParameter(IControlRegistry controlRegistry, String userIds)
  {
    this.controlRegistry = controlRegistry;
    this.userIds = userIds;
  }

  /** Values to come from the task's session values. */
  public BaseMetricParameter(SessionSaver sessionData, String userIds)
  {
    this.controlSessionData = sessionData;
    this.userIds = userIds;
  }

  public abstract void setCalculationParameters();
  public abstract void setTileFullViewParameters();

  public void setParameterValues()
  {
    setCalculationParameters();
    setTileFullViewParameters();
  }

  public void setSessionData(SessionSaver sessionData) { controlSessionData = sessionData; }

  public String getCalculationParameterValue(String strKey) { return calculationParameters.get(strKey); }
  public void setCalculationParameterValue(String strKey, String strValue) { calculationParameters.put(strKey, strValue); }
  public String getTileFullViewParameterValue(String strKey) { return tileFullViewParameters.get(strKey); }
  /** Whether the parameters hold a calculation (or a full view) parameter of that name. */
  public boolean hasCalculationParameter(String strKey) { return calculationParameters.containsKey(strKey); }
  public boolean hasTileFullViewParameter(String strKey) { return tileFullViewParameters.containsKey(strKey); }
  public void setTileFullViewParameterValue(String strKey, String strValue) { tileFullViewParameters.put(strKey, strValue); }

  public String getCalculationParameterString() { return norian.xml.HashMap.getXML(calculationParameters); }
  public String getTileFullViewParameterString() { return norian.xml.HashMap.getXML(tileFullViewParameters); }
  /** Further parameters of the metric kind (kept as the metric's parameters), none by default. */
  public String getParametersString() { return null; }

  public boolean didCalculationParametersChange() { return !oldCalculationParameters.equals(calculationParameters); }
  public boolean didTileViewParametersChange() { return !oldTileFullViewParameters.equals(tileFullViewParameters); }

  /** The users who get the tile's banner (";" separated), by the metric kind's key. */
  public String getUsersWithBannerSemiColonDelimited() { return null; }
  public String getOldUserIdSemiColonDelimited() { return null; }

  /** The users who get the banner now and did not before. */
  public Set<String> getNewUserIdsWIthBanner()
  {
    Set<String> hs = set(getUsersWithBannerSemiColonDelimited());
    hs.removeAll(set(getOldUserIdSemiColonDelimited()));
    return hs;
  }

  /** The tile's name, kept in the full view map under "displayName". */
  public String getDisplayName() { return tileFullViewParameters.get("displayName"); }
  public void setDisplayName(String str) { tileFullViewParameters.put("displayName", str); }
  /** Where the tile shows; the metric kind's key tells. */
  public String getMetricDisplayLocation() { return null; }

  public Set<String> getNewEnteredUsersForBanner() { return set(getUsersWithBannerSemiColonDelimited()); }
  public Set<String> getOldEnteredUsersForBanner() { return set(getOldUserIdSemiColonDelimited()); }
  /** The workgroups whose users get the banner; the metric kind's key tells (none by default). */
  public Set<String> getNewEnteredWorkGroupsForBanner() { return new LinkedHashSet<>(); }
  public Set<String> getOldEnteredWorkGroupsForBanner() { return new LinkedHashSet<>(); }
  public boolean didUsersNeedingBannerChange() { return !areOldAndNewFiltersSame(getOldEnteredUsersForBanner(), getNewEnteredUsersForBanner()); }
  public boolean didWorkGroupsNeedingBannerChange() { return !areOldAndNewFiltersSame(getOldEnteredWorkGroupsForBanner(), getNewEnteredWorkGroupsForBanner()); }

  /** Filters of the results; the metric kind's keys tell (no filter by default). */
  public List<String> getStatusFilter() { return new ArrayList<>(); }
  public List<String> getManufacturerFilter(istad.chs.UserContext context) { return new ArrayList<>(); }
  public List<String> getParentManufacturerFilter(istad.chs.UserContext context) { return new ArrayList<>(); }
  public List<String> getCustomerFilter(istad.chs.UserContext context) { return new ArrayList<>(); }

  /** The entries of a ";" list; null when it has none (no filter). */
  public ArrayList<String> getListFromSemiColonDelimitedString(String str)
  {
    ArrayList<String> al = new ArrayList<>();
    if (str != null)
      for (String strT : str.split(";"))
        if (!strT.trim().isEmpty())
          al.add(strT.trim());
    return al.isEmpty() ? null : al;
  }

  private Set<String> set(String str)
  {
    ArrayList<String> al = getListFromSemiColonDelimitedString(str);
    return al == null ? new LinkedHashSet<>() : new LinkedHashSet<>(al);
  }

  public boolean areOldAndNewFiltersSame(Set<String> hsOld, Set<String> hsNew)
  {
    return (hsOld == null ? new LinkedHashSet<>() : hsOld).equals(hsNew == null ? new LinkedHashSet<>() : hsNew);
  }
}
