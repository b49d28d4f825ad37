/*
 * Answers the combo editor callbacks of the order table. Each method first converts the incoming
 * column index through the IntegratedTable and then branches on ModelBase column constants.
 * getModel builds one combo box model per column on first request and caches it in a field.
 * selected turns a chosen item back into the text stored in the cell, and createMenuItem filters
 * manufacturer entries by the typed prefix. The manufacturer list loads on a background thread, so
 * requests for that column return null until the load has finished.
 */
package ingen.oasis.orders.bom.tablev;

import ingen.oasis.orders.bom.BOM_data;

import istad.chs.UserContext;
import istad.chs.plu.CHSC_PART_QUANTITY;
import istad.chs.plu.CHSC_UNIT_QUANTITY;
import istad.chs.projects.CHSC_FIXTURE_FINISH;
import istad.chs.projects.CHSC_FIXTURE_VOLTAGE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.IntegratedTable;
import istad.swing.JComboBoxArrayModel;
import istad.swing.jtable.ComboEditorListener;
import istad.util.Debug;

import java.sql.SQLException;

import javax.swing.ComboBoxModel;
import javax.swing.JMenuItem;

/**
 * Supplies combo box models and menu items for the order table editors
 * of a BOM_data model.
 */
public class Order_TML implements ComboEditorListener
{
  BOM_data data;
  UserContext context;
  IntegratedTable table;
  /**
   * Filled by the background loader thread; it stays null until the load completes, or for good if
   * the load throws.
   */
  CHSC_MANUFACTURERS[] mfgs=null;
  JComboBoxArrayModel modelManufacturers=null;
  JComboBoxArrayModel modelUQ = null;
  JComboBoxArrayModel modelPQ = null;
  JComboBoxArrayModel modelFixtureFinish=null;
  JComboBoxArrayModel modelFixtureVoltage=null;

  /**
   * Set before the loader thread starts, so repeated getModel calls start only one load even while
   * mfgs is still null.
   */
  boolean bMFGStarted=false;

  public Order_TML(BOM_data data, IntegratedTable table)
  {
    this.data=data;
    this.context=data.getTransactionSet().getContext();
    this.table=table;
  }

  /**
   * Turns the chosen combo value into the text for the cell. Manufacturers give their display ID,
   * unit quantities, part quantities and finishes give their code, and voltages give their
   * voltage. Typed unit or part quantity strings are looked up by code and replaced with the
   * stored code when found; any other value falls through to toString.
   */
  public String selected(int nCol,int nRow,Object value)
  {

    // The ModelBase constants are model column indexes, so the incoming index is converted before
    // any comparison.
    nCol = table.getModelColumn(nCol);

    if (nCol==ModelBase.COL_PART && value instanceof String)
    {
      return (String)value;
    }
    if (nCol==ModelBase.COL_CATALOG_NUMBER && value instanceof String)
    {
      return (String)value;
    }

    else if(nCol==ModelBase.COL_MFG)
    {

      if(value instanceof  CHSC_MANUFACTURERS)
      {
        CHSC_MANUFACTURERS mfg=( CHSC_MANUFACTURERS)value;
        return mfg.getDisplayID();
      }
    }
    else if(nCol==ModelBase.COL_UQ)
    {

      if(value instanceof  CHSC_UNIT_QUANTITY)
      {
        CHSC_UNIT_QUANTITY uq=( CHSC_UNIT_QUANTITY)value;
        return uq.getCode();
      }

      else if(value instanceof String)
      {
        CHSC_UNIT_QUANTITY uq=CHSC_UNIT_QUANTITY.getByCode((String)value);
        if(uq!=null)
          return uq.getCode();
      }

    }
    else if(nCol==ModelBase.COL_FINISH)
    {

      if(value instanceof  CHSC_FIXTURE_FINISH)
      {
        CHSC_FIXTURE_FINISH uq=(CHSC_FIXTURE_FINISH)value;
        return uq.getCode();
      }

      else if(value instanceof String)
      {
        return value.toString();
      }

    }
    else if(nCol==ModelBase.COL_VOLTAGE)
    {

      if(value instanceof  CHSC_FIXTURE_VOLTAGE)
      {
        CHSC_FIXTURE_VOLTAGE uq=(CHSC_FIXTURE_VOLTAGE)value;
        return uq.getVoltage();
      }

      else if(value instanceof String)
      {
        return value.toString();
      }

    }
    else if(nCol==ModelBase.COL_PQ)
    {

      if(value instanceof  CHSC_PART_QUANTITY)
      {
        CHSC_PART_QUANTITY uq=( CHSC_PART_QUANTITY)value;
        return uq.getCode();
      }

      else if(value instanceof String)
      {
        // The lookup uses a shared connection, which is committed afterwards. A failed commit is
        // only logged, and the lookup result is still used.
        CHSC_PART_QUANTITY uq=CHSC_PART_QUANTITY.getByCode(context.getAnyConnection(),(String)value);
        try
        {
          context.getAnyConnection().commit();
        }
        catch(SQLException ex)
        {
          Debug.log(ex);
        }

        if(uq!=null)
          return uq.getCode();
      }

    }

    return value.toString();
  }

  public int getPopupDelay(int nCol)
  {
    nCol = table.getModelColumn(nCol);
    return 0;
  }

  /**
   * Returns the combo model for the column, creating it on first use and reusing it afterwards;
   * columns without a combo get null.
   */
  public ComboBoxModel getModel(int nCol, int nRow,String text)
  {
    nCol = table.getModelColumn(nCol);

    if (nCol==ModelBase.COL_MFG)
    {
      if(mfgs==null)
      {
        if(!bMFGStarted)
        {
          bMFGStarted=true;

          // load the manufacturer list in the background
          Thread th=new Thread(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    // Resell sets list resell manufacturers; other sets list the manufacturers for
                    // the customer PO's creating territory.
                    if(data.getTransactionSet().isResell())
                    {
                      mfgs=CHSC_MANUFACTURERS_Factory.getInstance().getResellManufacturers(context, true);
                    }
                    else
                    {
                      mfgs=CHSC_MANUFACTURERS_Factory.getInstance().getRepedManufacturers(context, true,data.getTransactionSet().getCustomerPO().getCreateTerritoryID());
                    }
                    context.commit();
                    // modelManufacturers is assigned only after the list has loaded and the commit
                    // has succeeded. On an exception it stays null, and because bMFGStarted is
                    // already true, no further load is attempted.
                    modelManufacturers=new JComboBoxArrayModel(mfgs);
                  }
                  catch(Exception ex)
                  {
                    Debug.log(ex);
                  }
                }
              });
          th.start();
        }
      }
      return modelManufacturers;
    }

    else if (nCol==ModelBase.COL_UQ)
    {
      if(modelUQ==null)
      {
        try{
        	modelUQ = CHSC_UNIT_QUANTITY.getNewModel(context.getAnyConnection());
	        context.getAnyConnection().commit();
        }
    	catch(SQLException ex)
        {
          Debug.log(ex);
        }
        
      }
      return modelUQ;
    }
    else if(nCol==ModelBase.COL_PQ)
    {
      if(modelPQ==null)
      {
        modelPQ = CHSC_PART_QUANTITY.getNewModel(context.getAnyConnection());
        try
        {
          context.getAnyConnection().commit();
        }
        catch(SQLException ex)
        {
          Debug.log(ex);
        }
      }
      return modelPQ;
    }
    else if(nCol==ModelBase.COL_FINISH)
    {
      if(modelFixtureFinish==null)
      {
        modelFixtureFinish = CHSC_FIXTURE_FINISH.getNewModel();
      }
      return modelFixtureFinish;
    }
    else if(nCol==ModelBase.COL_VOLTAGE)
    {
      if(modelFixtureVoltage==null)
      {
        modelFixtureVoltage = CHSC_FIXTURE_VOLTAGE.getNewModel();
      }
      return modelFixtureVoltage;
    }

    return null;
  }

  /**
   * For manufacturer values, the item is kept only when the upper-cased typed text starts the
   * display ID or the manufacturer name, and null drops the entry. Example: typing "ab" keeps a
   * manufacturer whose display ID begins with "AB". Other values always become a menu item showing
   * their toString text.
   */
  public JMenuItem createMenuItem(int nCol, int nRow,Object value,String text)
  {
    nCol = table.getModelColumn(nCol);

    if(value instanceof CHSC_MANUFACTURERS)
    {
      text=text.toUpperCase();
      CHSC_MANUFACTURERS mfg=(CHSC_MANUFACTURERS)value;
      if(!mfg.getDisplayID().startsWith(text) && !mfg.getManufacturerName().startsWith(text))
        return null;
    }

    return new JMenuItem(value.toString());
  }
}
