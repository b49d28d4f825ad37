/*
 * Keeps a shared registry of invoice specializations keyed by the name of a supervisor
 * specialization, plus a default that is created lazily when none was set. add, remove and get all
 * use the static table by that name. getManufacturerSpecialization resolves a manufacturer ID to a
 * supervisor specialization, looks that name up here and falls back to the default. The instance
 * it returns has its manufacturer ID overwritten on every lookup. The base class reports that it
 * cannot receive, and its receive does nothing.
 */
package ingen.oasis.invoices;

import istad.chs.UserContext;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.util.Enumeration;
import java.util.Hashtable;

public class Specialization
  {
  static Specialization specDefault=null;
  /**
   * Keyed by supervisor specialization name; adding a second instance under the same name replaces
   * the first.
   */
  static Hashtable hConnector=new Hashtable();

  public static void setDefault(Specialization spec)
    {
    specDefault=spec;
    }

  /**
   * Values come out in the Hashtable's enumeration order, which is not the order they were added.
   */
  public static Specialization[] getAll()
    {
    Specialization[] specs=new Specialization[hConnector.size()];
    Enumeration e=hConnector.elements();
    for (int nIndex=0;nIndex<specs.length;nIndex++)
      {
      specs[nIndex]=(Specialization)e.nextElement();
      }
    return specs;
    }

  /**
   * The default is built on first use only if setDefault has not supplied one, and the same
   * instance is returned from then on.
   */
  public static Specialization getDefault()
    {
    if (specDefault==null)
      {
      specDefault=new Specialization();
      }
    return specDefault;
    }

  String strManufacturerID=null;

  public void setManufacturerID(String str)
    {
    strManufacturerID=str;
    }

  public String getManufacturerID()
    {
    return strManufacturerID;
    }

  public static void add(istad.chs.supervisor.Specialization specConnection, Specialization spec)
    {
    String strConnection=specConnection.getName();
    hConnector.put(strConnection,spec);
    }

  public static void remove(istad.chs.supervisor.Specialization specConnection)
    {
    hConnector.remove(specConnection.getName());
    }

  public static Specialization get(istad.chs.supervisor.Specialization specConnection)
    {
    return(Specialization)hConnector.get(specConnection.getName());
    }

  /**
   * Falls back to the default in two cases: when no supervisor specialization matches the
   * manufacturer, and when its name has no registered entry.
   */
  public static Specialization getManufacturerSpecialization(UserContext context, String strManufacturerID)
    {
    istad.chs.supervisor.Specialization specConnection=istad.chs.supervisor.Specialization.getForManufacturerID(context,strManufacturerID);
    Specialization spec=null;
    if (specConnection!=null)
      {
      spec=(Specialization)hConnector.get(specConnection.getName());
      }
    if (spec==null)
      {
      if (specDefault==null)
        {
        specDefault=new Specialization();
        }
      spec=specDefault;
      }
    // The ID is stored on a possibly shared instance, so if two callers get the default, both see
    // the second caller's manufacturer ID.
    spec.setManufacturerID(strManufacturerID);
    return spec;
    }

  /**
    *
    Under some custom specialization, they may be able to receive
    @return By default, no
    */

  public boolean canReceive()
    {
    return false;
    }

  public void receive(UserContext context, CHSC_MANUFACTURERS mfg, MasterEnvelope env, long lID)
    throws Exception
    {
    }
  }
