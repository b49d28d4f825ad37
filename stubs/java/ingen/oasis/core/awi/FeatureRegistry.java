// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.util.Arrays;

/** The optional web features this installation has, from the setting awi.features (comma list). */
public class FeatureRegistry
{
  private static final FeatureRegistry INSTANCE = new FeatureRegistry();

  public static FeatureRegistry getInstance() { return INSTANCE; }

  public boolean haveAnyFeature(String... astrFeatures)
  {
    String str = System.getProperty("awi.features", "");
    for (String strHave : str.split(","))
      if (Arrays.asList(astrFeatures).contains(strHave.trim()))
        return true;
    return false;
  }
}
