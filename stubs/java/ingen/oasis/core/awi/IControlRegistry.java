// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import istad.chs.UserContext;

import java.util.ArrayList;

/** The controls of a page by name, with the page's user and control data. */
public interface IControlRegistry
{
  IControl getControl(String strName);
  String getControlValueString(String strName);
  String getControlValue(String strName, String strDefault);
  boolean getControlValue(String strName, boolean bDefault);
  void setControlValue(String strName, String strValue);
  ArrayList<IControl> getControlByCSSClass(String strClass);
  IControlData getControlData();
  void setControlData(IControlData cd);
  UserContext getUserContext();
  void setUserContext(UserContext context);
  IControlRegistry getBasePageControlRegistry();
  PageFrame getFrame();
  /** Copies every control's value into the control data. */
  void getValues() throws Exception;
  /** Copies the control data's values into every control. */
  void setValues() throws Exception;
}
