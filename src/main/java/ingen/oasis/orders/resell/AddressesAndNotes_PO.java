/*
 * Draws one vendor PO as a small two-line tile, with the manufacturer name, or "Customer PO" for a
 * sell PO, above its PO number. A click on either label or its panel calls setPO on the owning
 * AddressesAndNotes, which then highlights this tile through setSelected. The background colour
 * tells selected, transmitted and not yet transmitted POs apart.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.core.MainFontAdjust;

import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public class AddressesAndNotes_PO extends JPanel
  {
   AddressesAndNotes aan;
   CHSC_PO po;

   /**
    * Background colours: light grey for a transmitted PO, yellow for one not transmitted, and the
    * look-and-feel's editor pane selection colour for the selected tile.
    */
   Color colorNotSelected=Color.lightGray;
   Color colorNotTransmitted=Color.yellow;
   Color colorSelected=UIManager.getDefaults().getColor("EditorPane.selectionBackground");

   /** Creates new form AddressesAndNotes_PO */
  public AddressesAndNotes_PO(AddressesAndNotes aan,CHSC_PO po)
    {
     this.aan=aan;
     this.po=po;

     initComponents();

     // Replaces the fixed 10-point fonts set in initComponents with sizes raised by the
     // application's font adjustment.
     lblVendor.setFont(new Font("Tahoma",Font.BOLD,10+MainFontAdjust.getMainFontAdjust()));
     lblPONumber.setFont(new Font("Tahoma",Font.PLAIN,10+MainFontAdjust.getMainFontAdjust()));

     // A failed manufacturer lookup is only logged, leaving the label at its placeholder text from
     // initComponents.
     if (po.isSell())
       lblVendor.setText("Customer PO");
     else
       try
         {
          lblVendor.setText(CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(UserLogin.getContext(),po.getManufacturerID()));
         }
       catch (SQLException e)
         {
          Debug.log(e);
         }

     lblPONumber.setText(po.getPONumber());

     setSelected(false);
    }

  /**
   * Selection wins over transmission state; an unselected tile with no PO is coloured as not
   * transmitted.
   */
  public void setSelected(boolean b)
    {
     if (b)
       setBackground(colorSelected);
     else if (po != null && po.isTransmitted())
       setBackground(colorNotSelected);
     else
       setBackground(colorNotTransmitted);
    }

  public void setPONumber(String str)
    {
     lblPONumber.setText(str);
    }


  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  //GEN-BEGIN:initComponents
  private void initComponents()
    {

    jPanel1 = new javax.swing.JPanel();
    lblVendor = new javax.swing.JLabel();
    jPanel2 = new javax.swing.JPanel();
    lblPONumber = new javax.swing.JLabel();

    setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
    setLayout(new java.awt.GridLayout(2, 0));

    // Inner panels are transparent so the tile background set by setSelected shows through.
    jPanel1.setOpaque(false);
    jPanel1.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        hit(evt);
      }
    });
    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 1, 1));

    lblVendor.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 10));
    lblVendor.setText("jLabel1");
    lblVendor.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        hit(evt);
      }
    });

    jPanel1.add(lblVendor);

    add(jPanel1);

    jPanel2.setOpaque(false);
    jPanel2.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        hit(evt);
      }
    });
    jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 1, 1));

    lblPONumber.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
    lblPONumber.setText("jLabel2");
    lblPONumber.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        hit(evt);
      }
    });

    jPanel2.add(lblPONumber);

    add(jPanel2);

    }//GEN-END:initComponents

  /**
   * Every click handler ends here; an exception from opening the PO is reported in a message
   * rather than thrown.
   */
  private void hit(java.awt.event.MouseEvent evt)//GEN-FIRST:event_hit
    {//GEN-HEADEREND:event_hit
     try
       {
        aan.setPO(po);
       }
     catch (Exception ex)
       {
        Message.msg(this,"Error showing PO",ex);
       }
    }//GEN-LAST:event_hit


  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JLabel lblPONumber;
  private javax.swing.JLabel lblVendor;
  // End of variables declaration//GEN-END:variables

}
