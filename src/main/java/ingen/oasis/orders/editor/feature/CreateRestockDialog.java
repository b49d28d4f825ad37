/*
 * A modal dialog that suggests restock quantities for the parts on an order and can build one
 * restock order from the rows the user picks. activate finds the owner window, and setValues adds
 * a RestockItemPanel for each part that is below its reorder level. The dialog is then shown.
 * Create calls create, which builds a restock-type PO from the selected panels, opens it in the
 * order editor and closes the dialog. nKind is set in setValues and read by create; it picks both
 * the warehouse kind and the kind of order built.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.OrderEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.inventory.CHSC_WAREHOUSE;
import istad.chs.inventory.CHSC_WHSE_REORDER;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class CreateRestockDialog extends JDialog
{
	/**
	 * Set by setValues from the source PO. create builds an order only for kinds 1 and 2, so kind
	 * 0 produces nothing.
	 */
	int	nKind;
	/**
	 * The source order whose lines are examined; create copies its manufacturer ID onto
	 * commissioned restock orders.
	 */
	CHSC_PO	po;

    /** Creates new form CreateRestockDialog */
    public CreateRestockDialog(JFrame parent)
    {
        super(parent);
        initComponents();
    }

    /** Creates new form CreateRestockDialog */
    public CreateRestockDialog(JDialog parent)
    {
        super(parent);
        initComponents();
    }

    /**
     * Stores the order and, if it is not null, adds a panel for each line that has a part number
     * and a manufacturer and is below its reorder point in the first warehouse of the matching
     * kind. A failure in the warehouse lookup or on any one line is logged and skipped, so the
     * list can be partial.
     */
    public void setValues(CHSC_PO po)
    {
    	this.po = po;
    	if (po != null)
    	{
			UserContext		context = UserLogin.getContext();
			CHSC_WAREHOUSE	whse[];
			String			strWHSE = null;

			// warehouse kind: 2 = buy/sell, 1 = commissioned, 0 = other
			if (po.isBuySell())
			{
				nKind = 2;
			}
			else if (po.isCommissioned())
			{
				nKind = 1;
			}
			else
			{
				nKind = 0;
			}
			try
			{
				whse = CHSC_WAREHOUSE.getWarehouses(context.getAnyConnection(), nKind);
				if (whse != null && whse.length > 0 && whse[0] != null)
				{
					// Only the first warehouse returned is used; if none is found, strWHSE stays
					// null and is still passed to the reorder lookup.
					strWHSE = whse[0].getWarehouseID();
				}
			}
			catch (Exception ex)
			{
				Debug.log(ex);
			}
			for (int n = 0; n < po.getRowCount(); n++)
			{
				CHSC_POLINE	line = po.getLine(n);

				if (line != null && !StringExtras.isBlankNULL(line.getPartNumber()) && !StringExtras.isBlankNULL(line.getManufacturerID()))
				{
					String	strPart = line.getPartNumber();
					String	strMFG = line.getManufacturerID();

					try
					{
						CHSC_WHSE_REORDER	point = CHSC_WHSE_REORDER.getReorderPoint(context.getAnyConnection(), strWHSE, strMFG, strPart);

						if (point != null)
						{
							int n1 = point.getCountOnHand(context.getAnyConnection());
							int n2 = point.getCountOnReserve(context.getAnyConnection());
							int	nOnWHSEPO = 0;
							// Adds up this manufacturer and part across existing restock orders,
							// so stock already on order counts toward the current level.
							CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getRestockOrdersForPart(context, strMFG, strPart, true, true);
							if (pos != null && pos.length > 0)
							{
								for (CHSC_PO	order : pos)
								{
									for (int nPO = 0; nPO < order.getRowCount(); nPO++)
									{
										CHSC_POLINE poline = order.getLine(nPO);
										if (poline.getManufacturerID().equals(strMFG) && poline.getPartNumber().equals(strPart))
										{
											nOnWHSEPO += poline.getQuantity();
										}
									}
								}
							}

							// Available equals on hand minus reserved, and current equals
							// available plus on order. For example, 10 on hand, 4 reserved and 5
							// on order give a current quantity of 11.
							int	nATP = n1 - n2;
							int nCurrentQTY = nATP + nOnWHSEPO;

							// Only parts whose current quantity is strictly below the reorder-at
							// level get a panel.
							if (nCurrentQTY < point.getReorderAt())
							{
								int	nRecommended = 0;

								// Adds whole reorder units until the recommendation reaches
								// reorder-to minus current. For example, reorder-to 30, current 11
								// and units of 6 step through 6, 12, 18 and stop at 24, since 24
								// is not below 19. A unit size of 0 or less leaves the
								// recommendation at 0.
								while (point.getReorderUnits() > 0 && nRecommended < (point.getReorderTo() - nCurrentQTY))
								{
									nRecommended += point.getReorderUnits();
								}

								// The panel shows these counts with the reorder-at and overstock
								// levels, the quantity on order and the recommendation; create
								// later reads its selection, brand, part and quantity.
								pnlItems.add(
									new RestockItemPanel(
										true,
										strMFG,
										strPart,
										point.getCountOnHand(context.getAnyConnection()),
										point.getCountOnReserve(context.getAnyConnection()),
										point.getReorderAt(),
										point.getOverstock(),
										nOnWHSEPO,
										nRecommended
										)
									);
							}
						}
					}
					catch (Exception ex)
					{
						Debug.log(ex);
					}
				}
			}
    	}
    }

    /**
     * For kind 1 the new order is created with flag false and takes the source PO's manufacturer;
     * for kind 2 it is created with flag true. Both get the restock order type. Any exception
     * shows an error and leaves the dialog open.
     */
    public void create()
    {
		UserContext		context = UserLogin.getContext();
		CHSC_PO	order = null;

		try
		{
			if (nKind == 1)
			{
				order = CHSC_PO_Factory.getInstance().newCHSC_PO(context, false);

				order.setOrderType(CHSC_PO_TYPE.getRestock(context.getAnyConnection()).getOrderType());
				order.setManufacturerID(po.getManufacturerID());
			}
			else if (nKind == 2)
			{
				order = CHSC_PO_Factory.getInstance().newCHSC_PO(context, true);

				order.setOrderType(CHSC_PO_TYPE.getRestock(context.getAnyConnection()).getOrderType());
			}
			// For kind 0, order stays null, so nothing is created and the dialog stays open.
			if (order != null)
			{
				// Only selected RestockItemPanel components become lines, each appended at the
				// current row count so lines keep the panel order.
				for (Component cmp : pnlItems.getComponents())
				{
					if (cmp instanceof RestockItemPanel)
					{
						RestockItemPanel	pnl = (RestockItemPanel)cmp;

						if (pnl.isSelected())
						{
							CHSC_MANUFACTURERS	mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, pnl.getMFG());
							CHSC_POLINE	line = order.addLine(mfg, order.getRowCount());

							line.setPartNumber(pnl.getPart());
							line.setQuantity(pnl.getQuantity());
							line.setOverage(BigDecimal.ZERO);
							line.setSellPrice(BigDecimal.ZERO);
							line.setCommission(BigDecimal.ZERO);

							// For buy/sell restocks, the part is looked up in this manufacturer's
							// price list. If it is found, its cost at the part's hinted level
							// becomes the net price; otherwise the net price is not set here.
							if (nKind == 2)
							{
								PriceListContext		plc = new PriceListContext(context);

								plc.setDBO(order);
								plc.setManufacturerID(mfg.getManufacturerID());
								plc.setStandardWaitTime();
								Part	part = PriceList.getInstance().getPart(plc, pnl.getPart());
								context.commit();

								if (part != null)
								{
									line.setNetPrice(part.getCostAtLevel(part.getLevelHint()));
								}
							}
						}
					}
				}
				// Opens the new order in the order editor under this dialog's parent, then
				// disposes the dialog.
				OrderEditor.getInstance().editPO(getParent(), context, order);
				close();
			}
		}
		catch (Exception ex)
		{
			Message.msg(this, "Error creating PO", ex);
		}
    }

    /**
     * Close and Cancel both end here, disposing the dialog without creating an order.
     */
    public void close()
    {
    	dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Lays out a caption strip at the top and, in the center, a column header above a
        // scrolling vertical list of item panels. Create, Close and Cancel buttons sit at the
        // bottom.
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        pnlItems = new JPanel();
        pnlHeader = new JPanel();
        jLabel9 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        cmdCreate = new JButton();
        cmdClose = new JButton();
        cmdCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Create Restock Orders");
        // Because the dialog is modal, setVisible in activate blocks until the dialog is closed.
        setModal(true);
        jPanel1.setLayout(new BorderLayout());

        jPanel4.setLayout(new BorderLayout());

        // PAGE_AXIS stacks the item panels top to bottom in the order setValues adds them.
        pnlItems.setLayout(new BoxLayout(pnlItems, BoxLayout.PAGE_AXIS));

        jScrollPane1.setViewportView(pnlItems);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.add(jPanel4, BorderLayout.CENTER);

        pnlHeader.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        pnlHeader.setPreferredSize(new java.awt.Dimension(543, 20));
        pnlHeader.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // An empty 20-pixel label that starts the header row.
        jLabel9.setPreferredSize(new java.awt.Dimension(20, 14));
        pnlHeader.add(jLabel9);

        jLabel2.setText("Brand");
        jLabel2.setPreferredSize(new java.awt.Dimension(60, 14));
        pnlHeader.add(jLabel2);

        jLabel3.setText("Part Number");
        jLabel3.setPreferredSize(new java.awt.Dimension(150, 14));
        pnlHeader.add(jLabel3);

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("On Hand");
        jLabel4.setPreferredSize(new java.awt.Dimension(55, 14));
        pnlHeader.add(jLabel4);

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Reserved");
        jLabel5.setPreferredSize(new java.awt.Dimension(55, 14));
        pnlHeader.add(jLabel5);

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Low");
        jLabel6.setPreferredSize(new java.awt.Dimension(55, 14));
        pnlHeader.add(jLabel6);

        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("High");
        jLabel7.setPreferredSize(new java.awt.Dimension(55, 14));
        pnlHeader.add(jLabel7);

        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("On WHSE PO");
        jLabel8.setPreferredSize(new java.awt.Dimension(75, 14));
        pnlHeader.add(jLabel8);

        jLabel10.setForeground(new java.awt.Color(0, 51, 255));
        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel10.setText("Recommended");
        jLabel10.setPreferredSize(new java.awt.Dimension(95, 14));
        pnlHeader.add(jLabel10);

        jPanel1.add(pnlHeader, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(400, 40));
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Create restock orders:");
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, BorderLayout.NORTH);

        jPanel3.setPreferredSize(new java.awt.Dimension(400, 40));
        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdCreate.setText("Create");
        cmdCreate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdCreateActionPerformed(evt);
            }
        });

        jPanel3.add(cmdCreate);

        cmdClose.setText("Close");
        cmdClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdCloseActionPerformed(evt);
            }
        });

        jPanel3.add(cmdClose);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel3.add(cmdCancel);

        getContentPane().add(jPanel3, BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void cmdCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
    {//GEN-HEADEREND:event_cmdCancelActionPerformed
        close();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCloseActionPerformed
    {//GEN-HEADEREND:event_cmdCloseActionPerformed
        close();
    }//GEN-LAST:event_cmdCloseActionPerformed

    private void cmdCreateActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCreateActionPerformed
    {//GEN-HEADEREND:event_cmdCreateActionPerformed
        create();
    }//GEN-LAST:event_cmdCreateActionPerformed

    /**
     * Parents the dialog to the nearest enclosing JDialog, or else the nearest JFrame; if neither
     * is found, nothing is shown. Values are loaded before the dialog is sized to 700×350 and
     * centered on the component.
     */
    public static void activate(Component cmp, CHSC_PO po)
    {
		CreateRestockDialog	dlg = null;

        if (GUI.locateJDialog(cmp) != null)
        {
			dlg = new CreateRestockDialog(GUI.locateJDialog(cmp));
        }
        else if (GUI.locateJFrame(cmp) != null)
        {
			dlg = new CreateRestockDialog(GUI.locateJFrame(cmp));
		}
        if (dlg != null)
        {
        	dlg.setValues(po);
        	dlg.setSize(700, 350);
			GUI.centerWindowOnWindow(dlg, cmp);
            dlg.setVisible(true);
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdClose;
    private javax.swing.JButton cmdCreate;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnlHeader;
    private javax.swing.JPanel pnlItems;
    // End of variables declaration//GEN-END:variables

}
