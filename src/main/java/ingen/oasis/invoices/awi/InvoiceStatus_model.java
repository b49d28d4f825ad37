/*
 * Combo and multi-select model for invoice statuses loaded from the database. bind has to run
 * before the instance methods that use context or status, because it stores the user context and
 * loads the status list. In the combo list, index 0 is a blank entry, so index n maps to status
 * n-1. Selections are held as status names. The stored form is a semicolon separated list of
 * numbers that setValues resolves with getByCode.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE_STATUS;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.Debug;
import norian.util.NString;

public class InvoiceStatus_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse
  {
  UserContext context;

  CHSC_INVOICE_STATUS[] status;

  @Override
  public int getItemCount()
    {
    // The extra item is the blank entry; for example, three statuses give a count of 4.
    return status.length + 1;
    }

  @Override
  public String getItemStringValue(int n)
    {
    if (n==0)
      {
      return "";
      }
    return status[n - 1].getName();
    }

  @Override
  public void bind(IControlData cd, int nRow)
    throws Exception
    {
    super.bind(cd,nRow);

    // Omitting is switched off, and each loaded status name is offered as available.
    setAllowOmit(false);
    context= cd.getContext();
    Connection conn=context.getAnyConnection();
    status= CHSC_INVOICE_STATUS.getAll(conn);
    for (CHSC_INVOICE_STATUS s:status)
      {
      addAvailable(s.getName());
      }
    }
  /**
   * Returns -1 when str is null, when no status has that name, or when the lookup throws. The
   * commit follows the lookup in the same try.
   */
  public static int getStatusFilter(UserContext context, String str)
    {
    int n=-1;
    if (str!=null)
      {
      try
        {
        CHSC_INVOICE_STATUS status= CHSC_INVOICE_STATUS.getByName(context.getAnyConnection(),str);
        if (status!=null)
          {
          n= status.getStatusID();
          }
        context.commit();
        }
      catch (Exception ex)
        {
        Debug.getInstance().log(ex);
        }
      }
    return n;
    }

  public String getValidDisplay(String str)
    {
    String strDisplay= null;
    // The text is tried as a status name first and then as a numeric code; the result is null when
    // neither matches.
    CHSC_INVOICE_STATUS s=CHSC_INVOICE_STATUS.getByName(context.getAnyConnection(),str);
    if (s==null)
      {
      s=CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(),norian.math.Integer.parse(str));
      }
    if (s!=null)
      {
      strDisplay=s.getName();
      }
    return strDisplay;
    }

  /**
   * An unknown name becomes "-1".
   */
  public String translateDisplayToCode(String str)
    {
    return Integer.toString(getStatusFilter(context, str));
    }

  public void setValues(String str)
    {
    // The old selection is cleared even for blank input, so blank input leaves nothing selected.
    clearSelected();
    if (!NString.isBlank(str))
      {
      for (String strT:NString.tokenize(str,";"))
        {
        CHSC_INVOICE_STATUS s=CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(),norian.math.Integer.parse(strT));
        if (s!=null)
          {
          addSelected(s.getName());
          }
        }
      }
    }

  public Object getNativeValue(int n)
    {
    if (n==0)
      {
      return null;
      }
    // Index 0 gives null for the blank entry; index n gives the ID of status n-1.
    return status[n - 1].getStatusID();
    }


  @Override
  public String getDialogTitle()
    {
    return "Select status ...";
    }

  @Override
  public List<String> getFilterList()
    {
    return new ArrayList();
    }

  @Override
  public List<String> getSelectedFilterList()
    {
    return new ArrayList();
    }

  public class Selectable implements IMultiSelectModelSelectable
    {
    CHSC_INVOICE_STATUS s;
    public Selectable(CHSC_INVOICE_STATUS s)
      {
      this.s=s;
      }
    @Override
    public String getValue()
      {
      return s.getName();
      }
    @Override
    public String getHeadline()
      {
      return s.getName();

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
  @Override
  public List<IMultiSelectModelSelectable> getSimilar(List<String> selected, String strTyped)
    {
    ArrayList<IMultiSelectModelSelectable> al=new ArrayList();
    try
      {
      // The transaction context is closed when the block ends. The status list is loaded here if
      // bind has not loaded it.
      try (UserContext context= getControlData().getContext().startTransaction())
        {
        if (status==null)
          {
          status=CHSC_INVOICE_STATUS.getAll(context.getAnyConnection());
          }
        // Matching is a case-insensitive prefix test with % removed. For example, "op%" becomes
        // "OP" and matches "Open". An empty string matches every named status.
        strTyped=NString.removeChars(strTyped.toUpperCase(),"%");
        for (CHSC_INVOICE_STATUS s:status)
          {
          if (s.getName()!=null && s.getName().toUpperCase().startsWith(strTyped))
            {
            al.add(new Selectable(s));
            }
          }
        }
      }
    catch (Exception ex)
      {
      Debug.getInstance().log(ex);
      }
    return al;
    }


  }
