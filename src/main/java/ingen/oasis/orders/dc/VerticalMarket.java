package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.projects.CHSC_PROJECTVERTICAL;

/**
 * Combo box bound to a string field on dbo, listing every project vertical.
 */
public class VerticalMarket extends LabeledComboBox
{
  /**
   * This database backed list of verticals
   */
  CHSC_PROJECTVERTICAL verticals[];

  public VerticalMarket()
  { super();
    setup("Vertical Market", "VerticalMarket");
  }

  public void setValues()
  { if(dbo==null || strFieldName==null) return;

    String fieldValue = null;
    try
    { if(verticals==null)
      { UserContext context = getControlFactory().getTS().getContext();
        verticals = CHSC_PROJECTVERTICAL.getAllRows(context.getAnyConnection());
        context.commit();
        // Put them in the combo
        setModel(verticals);
      }
      fieldValue = dbo.get(strFieldName);
      // There is no break, so the last match wins. If nothing matches, no vertical is
      // selected.
      setSelectedItem(null);
      for(int nIndex=0; nIndex<verticals.length; nIndex++)
        if(norian.util.NString.equals(verticals[nIndex].getVertical(), fieldValue))
          setSelectedItem(verticals[nIndex]);
    } catch(Exception ex)
    { istad.util.Debug.log(ex); }
  }

  /**
   * Override the getValues command to set the selected vertical market on the
   * database object and update the transaction's estimates.
   */
  public void getValues()
  { if(getControlFactory()==null)
      return;
    Object selected = getSelectedItem();
    // With no vertical selected, the field is left untouched.
    if(selected instanceof CHSC_PROJECTVERTICAL)
    { ITransactionSet ts = (ITransactionSet)getControlFactory().getTS();
      CHSC_PROJECTVERTICAL vertical = (CHSC_PROJECTVERTICAL)selected;
      String strOld = dbo.get(strFieldName);
      String strNew = vertical.getVertical();
      // Only a real change writes the field, recomputes estimates and fires SetRowUpdate. The
      // comparison treats nulls as values.
      if(!istad.util.StringExtras.isEqualNULL(strOld, strNew))
      { dbo.setByName(strFieldName, strNew);
        if(getControlFactory()!=null && getControlFactory().getTS()!=null)
        { ts.updateEstimated();
          getControlFactory().fireAction(this, "SetRowUpdate");
        }
      }
    }
  }
}
