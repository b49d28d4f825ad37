/*
 * Shows, for a PO, the display ID of the user whose ID is stored in the named field; if that
 * lookup throws, the stored ID is shown unchanged.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_USERS;

import norian.util.Debug;

public class UserID extends Text
{
  String strField;

  public UserID(String _strField)
  {
    // Name of the PO field that setValues reads the user ID from.
    strField= _strField;
  }

  /**Values will be set.*/
  public void setValues()
  {
    if(dbo instanceof CHSC_PO)
    {
      String strUserID= dbo.get(strField);

      try
      {
        strUserID= CHSC_USERS.getUserDisplayID(cf.getTS().getContext(), strUserID);
      }
      catch(Exception ex)
      {
        Debug.getInstance().log(ex);
      }
      setCaption(strUserID);
    }
  } // End function setValues()
} // Matches  public class UserID extends Text
