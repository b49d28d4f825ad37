/*
 * Provides the consolidation order editor window, loaded from its own XML configuration and given
 * a green background. Before lines can be edited, the header must pass checks: an active customer
 * and a present manufacturer, which must be active and allow resale unless the order is a sample
 * order. Controls come from the shared `ControlFactoryFactory`, and the row layout shows
 * commission columns only outside distributor installations. Printing saves first, allocates all
 * material, prints, and sends a reminder when the order becomes transmitted.
 */
package ingen.oasis.orders.consolidation;

import ingen.oasis.swing.bom.RowLayout;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.swing.Message;

import java.awt.Color;

public class OrderEditor extends ingen.oasis.orders.editor.OrderEditor
{
  public OrderEditor(UserContext context, String strFrameID) throws Exception
  {
    super(context, "ConsolidationOrder_Configuration.xml", strFrameID);
    getContentPane().setBackground(new Color(180, 210, 180));
  }

  public String getPreferencesBase()
  {
    return "orders.consolidation";
  }

  /**
   * Compares the sample order type against the customer PO's order type. It returns false when no
   * sample type exists, and any exception is logged and also yields false.
   */
  public boolean isSampleOrder()
  {
    boolean bSample = false;
    try
    {
      TransactionSet set = (TransactionSet)getTransactionSet();
      CHSC_PO_TYPE type = CHSC_PO_TYPE.getSample(set.getConnection());
      if(type!=null)
      {
        bSample = type.getOrderType() == set.getCustomerPO().getOrderType();
      }
    }
    catch(Exception ex)
    {
      istad.util.Debug.log(ex);
    }
    return bSample;
  }

  /**
   * Each failed check shows a message and returns false at once. Manufacturer checks are skipped
   * for sample orders. Even then, the final result still requires a set, a distributor and a
   * manufacturer to be present and `isValidPO(true)` to pass.
   */
  public boolean hasHeader()
  {
    TransactionSet set = (TransactionSet)getTransactionSet();

    CHSC_DISTRIBUTORS dist = set.getDistributor();
    if(dist!=null && !dist.isActive())
    {
      Message.msg(this, "Inactive Customer", "Customer entry is not active - orders not allowed");
      return false;
    }
    CHSC_MANUFACTURERS mfg = set.getManufacturer();
    if(!isSampleOrder())
    {
      if(mfg!=null)
      {
        if(!mfg.isResaleOk())
        {
          Message.msg(this, "Invalid manfuacturer", "Manufacturer does not allow resell.");
          return false;
        }

        if(!mfg.isActive())
        {
          Message.msg(this, "Inactive Manufacturer", "Manufacturer entry is not active - orders not allowed");
          return false;
        }
      }
    }

    return set!=null && dist!=null && mfg!=null && isValidPO(true);
  }
  
  /**
   * Goes through the shared factory so that a replacement installed with `setFactory` supplies the
   * controls.
   */
  protected ControlFactory newControlFactory(){
    return ControlFactoryFactory.getInstance()
        .getNewControlFactory(this);
  }
  
  /**
   * A new PO puts focus on the manufacturer field, and an existing PO puts it on the PO field.
   */
  protected void startControlRequestDefultFocus(){
    if(getTransactionSet().getCustomerPO().isNew()){ 
      getControls().getManufacturer().requestFocus();
    } else {
      getControls().getPO().requestFocus();    
    }
  }

  /**
   * Columns appear in the order they are added. The commission, warehouse commission, overage and
   * percent-over columns are included only when the application is not a distributor. Description,
   * note and internal note are hidden.
   */
  public RowLayout getRowLayout()
  {
    RowLayout layout = new RowLayout();
    layout.add("Line", 60, true);
    layout.add("Quantity", 60, true);
    layout.add("Release", 50, true);
    layout.add("Hold", 50, false);
    layout.add("Type", 60, true);
    layout.add("MFG", 60, true);
    layout.add("Part", 270, false);
    layout.add("Catalog Number", 270, true);
    layout.add("WLamp", 60, true);
    layout.add("Finish", 60, true);
    layout.add("Voltage", 60, true);
    layout.add("Net Price", 60, true);
    if(!Specialization.getApplication().isDistributor())
    {
      layout.add("Comm", 60, true);
      layout.add("Warehouse Comm", 60, false);
      layout.add("Overage", 60, true);
      layout.add("%Over", 60, true);
    }
    layout.add("MFG Quote", 60, true);
    layout.add("Sell", 60, true);
    layout.add("UQ", 20, true);
    layout.add("PQ", 20, true);
    layout.add("Ext. Sell", 60, true);
    layout.add("Open Sell", 60, true);
    layout.add("Ext. Earn", 60, true);
    layout.add("Estimated", 90, true);
    layout.add("Sales Account", 60, false);
    layout.add("Account", 60, true);
    layout.add("Tx", 15, false);
    layout.add("Sel", 16, false);
    layout.add("MM", 16, false);

    layout.setShowDescription(false);
    layout.setShowNote(false);
    layout.setShowINote(false);
    return layout;
  }

  /**
   * Nothing happens unless the save succeeds. If allocation fails, the controls are refreshed and
   * a message is shown without printing. The transmitted flag is read before and after, so the
   * reminder goes out only when the order became transmitted during this call. Any exception is
   * reported in a message.
   */
  public void CMDPrint()
  {
    try
    {
      if(save())
      {
        boolean bWasTransmitted = getTransactionSet().getCustomerPO().isTransmitted();

        if(!getTransactionSet().allocateAll())
        {
          getControls().setValues();
          Message.msg(this, "Allocation failed", "Not all material was allocated.");
        }
        else
        {
          Print.activate(this, (TransactionSet)getTransactionSet());
          getControls().setValues();
        }

        boolean bIsTransmitted = getTransactionSet().getCustomerPO().isTransmitted();
        updateState();
        if(!bWasTransmitted && bIsTransmitted)
        {
          sendAutoReminder();
        }
      }
    }
    catch(Exception ex){ Message.msg(this, "Error creating print", ex);}
  }
}
