// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.util.ArrayList;

/** A control of a page: it holds a value and is bound to a row of an IControlData. */
public interface IControl
{
  IControlRegistry getControlRegistry();
  String getStringValue();
  void setStringValue(String str);
  Object getNativeValue();
  void setNativeValue(Object o);
  void bind(IControlData cd, int nRow) throws Exception;
  /** Copies the control's value into its control data. */
  void getValues() throws Exception;
  /** Copies the control data's value into the control. */
  void setValues() throws Exception;
  IControlData getControlData();
  int getRow();
  IControl getAWWParent();
  ArrayList<IControl> getAWWChildren();
  Object getAWWConfig();
  void setHorizontalAlignment(String str);
  void setEditable(boolean b);
  void setDataAttribute(String str);
  void setDataFormat(String str);
  void setCaption(String str);
  void setCaptionColor(String str);
  default String getName() { return null; }
}
