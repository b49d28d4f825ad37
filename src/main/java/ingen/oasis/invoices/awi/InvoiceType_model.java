/*
 * Combo and multi-select model for the invoice transaction type filter. The combo list shows All,
 * Commissioned, Vendor and Customer, and distributor applications drop Commissioned. The filter
 * codes are fixed whatever the application: 0 All, 1 Commissioned, 2 Customer, 3 Vendor. Because
 * those codes follow a different order from the list, values go through the display name instead
 * of the list index. Selections are names, stored as semicolon separated codes.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.specialization.Specialization;

import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.NString;

public class InvoiceType_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse
  {
  UserContext context;

  @Override
  public int getItemCount()
    {
    // Four items including Commissioned, or three for a distributor application.
    if (!Specialization.getApplication().isDistributor())
      {
      return 4;
      }
    return 3;
    }

  @Override
  public String getItemStringValue(int n)
    {
    String str="";
    if (!Specialization.getApplication().isDistributor())
      {
      switch (n)
        {
        case 0:
          str="All";
          break;
        case 1:
          str="Commissioned";
          break;
        case 2:
          str="Vendor";
          break;
        case 3:
          str="Customer";
          break;
        }
      }
    else
      {
      switch (n)
        {
        case 0:
          str="All";
          break;

        case 1:
          str="Vendor";
          break;
        case 2:
          str="Customer";
          break;
        }
      }
    return str;
    }

  public InvoiceType_model()
    {
    }

  public void bind(IControlData cd, int nRow)
    throws Exception
    {
    context=cd.getContext();
    super.bind(cd,nRow);
    // Commissioned is offered for selection only in rep applications, a separate test from the
    // distributor test the combo list uses; All is not offered here.
    if (Specialization.getApplication().isRep())
      {
      addAvailable("Commissioned");
      }
    addAvailable("Customer");
    addAvailable("Vendor");
    }

  /**
   * Null and unrecognized names return 0, the code for All.
   */
  public static int getTransactionFilter(String str)
    {
    int n=0;
    if (str!=null)
      {
      switch (str)
        {
        case "Commissioned":
          n=1;
          break;

        case "Customer":
          n=2;
          break;
        case "Vendor":
          n=3;
          break;
        }
      }
    return n;
    }

  /**
   * The index goes to a name and then to a code. For a non-distributor, index 2 gives "Vendor",
   * which is code 3. For a distributor, index 2 gives "Customer", which is code 2.
   */
  public Object getNativeValue(int n)
    {
    String str=getItemStringValue(n);

    return getTransactionFilter(str);
    }

  /**
   * The input is read as a combo index; when that index has no entry, it is shown unchanged, so
   * "7" displays as "7".
   */
  public String getValidDisplay(String str)
    {
    String strDisplay=getItemStringValue(norian.math.Integer.parse(str));

    if (NString.isBlank(strDisplay))
      {
      strDisplay=str;
      }
    return strDisplay;
    }

  public void setValues(String str)
    {
    clearSelected();
    StringBuilder sb=new StringBuilder();
    if (str!=null)
      {
      // Each token is read as a filter code, as produced by translateDisplayToCode.
      for (String strT:NString.tokenize(str,";"))
        {
        int n=norian.math.Integer.parse(strT);
        // Codes outside 0 to 3 give an empty name and are skipped; code 0 selects "All".
        String strV=getCodeDisplay(n);
        if (!NString.isBlank(strV))
          {
          addSelected(strV);
          }
        }
      }
    }

  public String translateDisplayToCode(String strT)
    {
    return ""+getTransactionFilter(strT);
    }

  /**
   * Inverse of getTransactionFilter; any other number gives an empty string.
   */
  public static String getCodeDisplay(int n)
    {
    switch (n)
      {
      case 0:
        return "All";
      case 1:
        return "Commissioned";
      case 2:
        return "Customer";
      case 3:
        return "Vendor";
      }
    return "";
    }


  /**
   * Wraps a plain name that serves as both value and headline, with no detail lines.
   */
  public class Selectable implements IMultiSelectModelSelectable
    {
    String str;
    public Selectable(String str)
      {
      this.str=str;
      }

    public String getValue()
      {
      return str;
      }

    public String getHeadline()
      {
      return str;
      }

    public String getLine1()
      {
      return null;
      }

    public String getLine2()
      {
      return null;
      }
    }


  @Override
  public String getDialogTitle()
    {
    return "Select type ...";
    }

  @Override
  public List<String> getFilterList()
    {
    ArrayList<String> al=new ArrayList();

    return al;
    }

  @Override
  public List<String> getSelectedFilterList()
    {
    ArrayList<String> al=new ArrayList();
    
    return al;
    }

  @Override
  public List<IMultiSelectModelSelectable> getSimilar(List<String> selected, String strTyped)
    {
    // Ignores both the current selection and the typed text, and always returns the full list for
    // the current kind of application.
    ArrayList<IMultiSelectModelSelectable> al=new ArrayList();
    
    if (!Specialization.getApplication().isDistributor())
      {
      al.add(new Selectable("All"));
      al.add(new Selectable("Commissioned"));
      al.add(new Selectable("Vendor"));
      al.add(new Selectable("Customer"));
      }
    else
      {
      al.add(new Selectable("All"));
        al.add(new Selectable("Vendor"));
        al.add(new Selectable("Customer"));
      }
    return al;
    }




  }
