/*
 * Shows a clickable tile for each vendor PO of a transaction set on the left and, on the right, a
 * VendorOrderEditor for the one PO picked. setValues(OrderEditor, TransactionSet) stores the
 * editor and set, setValues() then builds the tiles, and a tile click calls setPO, which saves and
 * removes the previous PO's editor through clear before building the new one. commit and the
 * Update button both write the open editor's values back, and the button then runs the order
 * editor's allocation. setEditable(int) keeps an edit mode that setPO reapplies to each new
 * editor.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.orders.resell.vendor.VendorOrderEditor;
import ingen.oasis.swing.dc.IControl;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class AddressesAndNotes extends JPanel implements IControl
  {
   /**
    * Set whose vendor POs become tiles; it also supplies the context for the manufacturer name
    * lookup in setPO.
    */
   TransactionSet set;
   ingen.oasis.swing.dc.ControlFactory cf;
   /**
    * Order editor whose context each new VendorOrderEditor is built with.
    */
   OrderEditor ed;

   /**
    * Editor for the selected PO, or null when none is shown; clear sets it back to null.
    */
   VendorOrderEditor voe=null;


   /**
    * Returns a fixed marker rather than any data from the panel.
    */
   public String getValue()
     {

      return "list";
     }

   public Object doFind(String strFind,int nP,Object oPO)
     {
      return null;
     }

   public void setValues(OrderEditor ed,TransactionSet set)
     {
      this.ed=ed;
      this.set=set;
     }


   public void adjust(){}

   public void bind(DBObject dbo){}

   public void commit()
     {
      getValues();
     }

   /**
    * Writes the open editor's values back to its PO; does nothing while no PO is selected.
    */
   public void getValues()
     {
      if (voe!=null)
        voe.getValues();
     }

   public boolean isDataValid()
     {
      return true;
     }

   public void setControlFactory(ingen.oasis.swing.dc.ControlFactory cf)
     {
      this.cf=cf;
     }


   /**
    * Last edit mode kept by setEditable(int); it starts at 0, and mode 3 is never stored.
    */
   int nEditable=0;

   /**
    * Modes -1 and 2 force read-only and editable and are remembered; 3 makes the editor editable
    * without changing the remembered mode; any other value counts only while the remembered mode
    * is 0 or 1, making it editable for 0 and read-only otherwise. For example, after
    * setEditable(-1) a later setEditable(0) is ignored until 2 arrives, and after setEditable(2) a
    * setEditable(1) is ignored.
    */
   public void setEditable(int n)
     {
      if (n == -1)
        {
         setEditable(false);
         nEditable = n;
        }
      else if (n == 2)
        {
         setEditable(true);
         nEditable = n;
        }
      else if (n == 3)
        {
         setEditable(true);
        }
      else if (nEditable == 0 ||
               nEditable == 1)
        {
         setEditable(n == 0);
         nEditable = n;
        }

     }

   /**
    * Applies only to the open editor's controls; with no PO selected, as in the constructor, it
    * has no effect, and the state comes from nEditable when setPO later opens an editor.
    */
   public void setEditable(boolean b)
     {
      if (voe!=null)
      voe.getControls().setEditable(b);
     }


   /**
    * Rebuilds only the tile list, one tile per vendor PO in the set's order, or none when the set
    * is null; the open editor and the title label stay as they are.
    */
   public void setValues()
     {
       pnlBox.removeAll();

      if (set!=null)
        for (CHSC_PO po:set.getVendorPOs())
          pnlBox.add(new AddressesAndNotes_PO(this,po));
     }


   public void setup(String strCaption,String strFieldName)
     {
     }

   public void setCaption(String str)
     {
     }


   /** Creates new form AddressesAndNotes */
  public AddressesAndNotes()
    {
     initComponents();

     setEditable(false);
    }

  /**
   * Does nothing when the given PO, compared by identity, is already open. Otherwise the previous
   * editor is saved and removed by clear, and the new one is assigned to voe before its setValues
   * call and before the edit mode and tile highlight are applied, since both read voe.
   */
  public void setPO(CHSC_PO po) throws Exception
    {
     if (voe==null || voe.getVendorPO()!=po)
       {
        if (voe!=null)
          clear();

        VendorOrderEditor voeNew=new VendorOrderEditor(ed.getContext(),ed);
        // With the "No C/O" parameter set, CO display is turned off on this editor's alternate and
        // ship-to controls.
        if (bNoCO)
          {
           voeNew.getControls().getAlt().setShowCO(false);
           voeNew.getControls().getShipTo().setShowCO(false);
          }
        pnlContent.add(voeNew,BorderLayout.CENTER);

        String strTitle="";

        // Title is the manufacturer name followed by " PO# " and the PO number.
        strTitle=CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(),po.getManufacturerID());
        strTitle+=" PO# "+po.getPONumber();

        lblVendorAndPO.setText(strTitle);

        voe=voeNew;

        voe.setValues(ed.getContext(),set,po);


        // Reapplies the remembered mode to the new editor: a stored 1 makes it read-only, a stored
        // 2 editable.
        setEditable(nEditable);

        for (Component cmp:pnlBox.getComponents())
          {
           // Cast assumes pnlBox holds only tiles, as setValues() builds it.
           AddressesAndNotes_PO aanpo=(AddressesAndNotes_PO)cmp;
           if (voe.getVendorPO()==aanpo.po)
             aanpo.setSelected(true);
           else
             aanpo.setSelected(false);

          }


        // Commits the PO's context after the editor has loaded its values.
        po.getContext().commit();

        // Re-layout is queued on the event dispatch thread, so it runs after the current event
        // handling finishes.
        SwingUtilities.invokeLater(new Runnable()
          {
           public void run()
             {
              pnlContent.invalidate();
              pnlContent.validate();
              pnlContent.repaint();
             }
          });
       }
    }

  /**
   * Writes the open editor back, then asks the order editor reached through the control factory to
   * allocate; cf must be the orders.editor ControlFactory, or the cast fails and the error is
   * shown in the message like any other.
   */
  void doAllocation()
    {
     try
       {
        getValues();

        ingen.oasis.orders.editor.ControlFactory cfoe=(ingen.oasis.orders.editor.ControlFactory)cf;
        cfoe.getOrderEditor().doAllocation();
        pnlList.invalidate();
        pnlList.validate();
       }
     catch (Exception ex)
       {
        Message.msg(this,"Error updating vendor POs",ex);
       }
    }


  public void clear() throws SQLException
    {
     String strTitle="";

     strTitle+="No Vendor PO Selected";

     lblVendorAndPO.setText(strTitle);


     // With an editor open, its values are saved and its tile is given the PO number as it reads
     // after that save, before the editor is removed and voe cleared.
     if (voe!=null)
       {
        voe.getValues();

        for (Component cmp:pnlBox.getComponents())
          {
           AddressesAndNotes_PO aanpo=(AddressesAndNotes_PO)cmp;
           if (voe.getVendorPO()==aanpo.po)
             aanpo.setPONumber(voe.getVendorPO().getPONumber());
          }

        pnlContent.removeAll();
        voe=null;
       }
     
     pnlContent.invalidate();
     pnlContent.validate();
     invalidate();
     validate();
     repaint();
    }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()//GEN-BEGIN:initComponents
    {
     jPanel16 = new javax.swing.JPanel();
     jScrollPane1 = new javax.swing.JScrollPane();
     pnlList = new javax.swing.JPanel();
     pnlBox = new javax.swing.JPanel();
     jPanel17 = new javax.swing.JPanel();
     cmdUpdate = new javax.swing.JButton();
     jPanel1 = new javax.swing.JPanel();
     lblVendorAndPO = new javax.swing.JLabel();
     pnlContent = new javax.swing.JPanel();

     setLayout(new java.awt.BorderLayout());

     jPanel16.setLayout(new java.awt.BorderLayout());

     pnlList.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 2, 2));

     // One column with any number of rows, so tiles stack vertically; the centred FlowLayout
     // around it keeps them at preferred width.
     pnlBox.setLayout(new java.awt.GridLayout(0, 1));
     pnlList.add(pnlBox);

     jScrollPane1.setViewportView(pnlList);

     jPanel16.add(jScrollPane1, java.awt.BorderLayout.CENTER);

     jPanel17.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

     cmdUpdate.setText("Update");
     cmdUpdate.setMargin(new java.awt.Insets(0, 0, 0, 0));
     cmdUpdate.addActionListener(new java.awt.event.ActionListener()
       {
        public void actionPerformed(java.awt.event.ActionEvent evt)
          {
           cmdUpdateActionPerformed(evt);
          }
       });

     jPanel17.add(cmdUpdate);

     jPanel16.add(jPanel17, java.awt.BorderLayout.SOUTH);

     add(jPanel16, java.awt.BorderLayout.WEST);

     jPanel1.setLayout(new java.awt.BorderLayout());

     lblVendorAndPO.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
     lblVendorAndPO.setText("Select vendor PO to edit vendor PO details.");
     jPanel1.add(lblVendorAndPO, java.awt.BorderLayout.PAGE_START);

     pnlContent.setLayout(new java.awt.BorderLayout());
     jPanel1.add(pnlContent, java.awt.BorderLayout.CENTER);

     add(jPanel1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

  private void cmdUpdateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdUpdateActionPerformed
    {//GEN-HEADEREND:event_cmdUpdateActionPerformed
     doAllocation();
    }//GEN-LAST:event_cmdUpdateActionPerformed

  boolean bNoCO=false;

  /**
   * Any parameter string containing "No C/O" sets the flag; nothing clears it, and only editors
   * created afterwards by setPO read it.
   */
  public void setParameters(String strParameters)
    {
     if (strParameters!= null && strParameters.indexOf("No C/O")>=0)
       bNoCO=true;
    }


  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JButton cmdUpdate;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel16;
  private javax.swing.JPanel jPanel17;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JLabel lblVendorAndPO;
  private javax.swing.JPanel pnlBox;
  private javax.swing.JPanel pnlContent;
  private javax.swing.JPanel pnlList;
  // End of variables declaration//GEN-END:variables

}
