/*
 * A modal dialog that shows an order document's lines paired with a quote's lines and creates a PO
 * linked to that quote. activate finds a parent window, builds the dialog, and loads the table and
 * labels through setValues. It then blocks in setVisible until the dialog is disposed. The Create
 * button runs doCreate, which writes the PO and stores it in the po field, and activate reads that
 * field as its result. Cancel or closing the window disposes the dialog with po still null.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderLine;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CreateOrderFromQuote  extends JDialog
{
	/**
	 * The result handed back to activate. It is set only by doCreate.
	 */
	CHSC_PO po = null;
	CreateOrderFromQuote_model model;
	CHSC_QUOTE quote;
	CreateOrder_data data;

	/**
	 * Prefers an enclosing JDialog over a JFrame as the parent. If cmp has neither, no dialog is
	 * shown and null is returned. Exceptions during setup are shown to the user and also yield
	 * null.
	 */
	public static CHSC_PO activate(Component cmp, CreateOrder_data data, CHSC_QUOTE quote)
	{
		CHSC_PO po = null;
		try
		{
			CreateOrderFromQuote dlg = null;
			if (GUI.locateJDialog(cmp) != null)
			{
				dlg = new CreateOrderFromQuote(GUI.locateJDialog(cmp));
			}
			else if (GUI.locateJFrame(cmp) != null)
			{
				dlg = new CreateOrderFromQuote(GUI.locateJFrame(cmp));
			}
			if (dlg != null)
			{
				dlg.setValues(data,quote);
				dlg.setSize(500,400);
				GUI.centerWindowOnWindow(dlg,cmp);
				// The dialog is modal, so this call returns only after the dialog is disposed, and
				// po then holds the outcome.
				dlg.setVisible(true);
				po = dlg.po;
			}
		}
		catch (Exception ex)
		{
			Message.msg(cmp,"Error creating order",ex);
		}
		return po;
	}

	void setValues(CreateOrder_data data, CHSC_QUOTE quote) throws Exception
	{
		this.data = data;
		this.quote = quote;

		// Must run before the dialog is shown, because the table, the model and the labels are all
		// filled here. doCreate later reads model.vRows.
		table.setTypeAndFind(false);
		model = new CreateOrderFromQuote_model(data,quote);
		table.setModel(model);
		table.rightSize();

		CHSC_DISTRIBUTORS dist = data.getDistributor();
		lblCreatePO.setText("Create PO " + data.getDoc().getPONumber());
		lblCustomer.setText("Customer: " + dist.getDistributorName());
		// The total is the model's sum of ordering quantity times sell price over all rows.
		lblTotal.setText("Total: " + Styles.getInstance().CFormat(model.getTotalSell()));
	}

	/**
	 * On an exception before the PO is committed the dialog stays open and po is left unset, so the
	 * user can retry or cancel. Once the PO is committed, po keeps it and the dialog closes.
	 */
	void doCreate()
	{
		try
		{
			UserContext context = data.getContext();
			INewOrder doc = data.getDoc();
			CHSC_PO poNew = data.createNewPOWithDefaults(quote);
			if (poNew != null)
			{
				// Links the PO to the quote through parent type 1 and the quote's DBID and ID. It
				// then copies the quote's keys, splits, contacts and accounts.
				poNew.setParentType(1);
				poNew.setParentDBID(quote.getDBID());
				poNew.setParentID(quote.getQuoteID());
				poNew.copyKeys(context,quote);
				poNew.copySplitsContactsAccounts(context,quote);
				
				// Rows are taken in table order. Rows without an order line, meaning quote lines
				// not on the document, are skipped. Document lines with no matching quote line are
				// still added.
				for (CreateOrderFromQuote_model_row row : model.vRows)
				{
					IOrderLine line = row.lineO2O;
					if (line != null)
					{
						CHSC_POLINE lineNew = poNew.addLine(-1);
						String strManufacturerID = data.getManufacturerID(line.getMyManufacturerID(), line.getCatalogNumber());
						lineNew.setManufacturerID(strManufacturerID);
						lineNew.setMFGQuote(line.getMFGQuote());
						// Unlike CreateOrder.setLineData, the released quantity comes from the
						// row, so an edit in the Releasing column is saved.
						setLineData(lineNew,row);
					}
				}

				poNew.save(context.getAnyConnection());

				context.commit();
				// po is set right after the first commit. If attaching the document then fails,
				// the catch block sees a committed PO and closes the dialog.
				po = poNew;

				DBObject dbo = (DBObject)Routines.addDocumentAsAttchment(context,poNew,doc);
				dbo.save(context.getAnyConnection());

				context.commit();
			}
			// When createNewPOWithDefaults returns null, po becomes null and the dialog still
			// closes, so activate returns null.
			po = poNew;
			dispose();
		}
		catch (Exception ex)
		{
			Message.msg(this,"Error creating order",ex);
			if (po != null)
			{
				dispose();
			}
		}
	}

	/**
	 * The caller skips rows without an order line, so line is not null here. Codes other than "N",
	 * "L" and "" copy only the fixture type.
	 */
	void setLineData(CHSC_POLINE lineNew, CreateOrderFromQuote_model_row row)
	{
		IOrderLine line = row.lineO2O;
		lineNew.setFixtureType(line.getFixtureType());
		if (isNote(line))
		{
			lineNew.setQuantityCode("N");
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setLineNote(line.getNotes());
		}
		else if (isLot(line))
		{
			lineNew.setQuantityCode("L");
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setNetPrice(line.getNetPrice());
			lineNew.setOverage(line.getOverage());
			lineNew.setCommission(line.getCommissionRate());
			lineNew.setOveragePercent(line.getOverageSplit());
			lineNew.setSellPrice(line.getSellPrice());
		}
		else if (isPart(line))
		{
			lineNew.setQuantity(conv(line.getQuantity()));
			lineNew.setReleased(conv(row.getCOL_RELEASING()));
			lineNew.setPartNumber(line.getCatalogNumber());
			lineNew.setDescription(line.getDescription());
			lineNew.setLineNote(line.getNotes());
			lineNew.setPartQuantity(line.getPartQuantity());
			lineNew.setNetPrice(line.getNetPrice());
			lineNew.setOverage(line.getOverage());
			lineNew.setCommission(line.getCommissionRate());
			lineNew.setOveragePercent(line.getOverageSplit());
			lineNew.setSellPrice(line.getSellPrice());
		}
	}

	/**
	 * Null becomes 0, and any fraction is dropped, so 3.9 gives 2 fewer than 5: 3.
	 */
	public int conv(BigDecimal bd)
	{
		if (bd == null) return 0;
		return bd.intValue();
	}

	public boolean isLot(IOrderLine l)
	{
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),"L"));
	}

	public boolean isNote(IOrderLine l)
	{
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),"N"));
	}

	public boolean isPart(IOrderLine l)
	{
		return (StringExtras.isEqualNULL(l.getOrderLineCode(),""));
	}

	public CreateOrderFromQuote(JFrame parent)
	{
		super(parent,true);
		initComponents();
	}

	public CreateOrderFromQuote(JDialog parent)
	{
		super(parent,true);
		initComponents();
	}

	/**
	 * Lays out the labels at the top, the table in the centre and the Create and Cancel buttons at
	 * the bottom. DISPOSE_ON_CLOSE makes closing the window behave like Cancel.
	 */
	private void initComponents()
	{
		jPanel1 = new JPanel();
		jButton1 = new JButton();
		jButton2 = new JButton();
        table = new IntegratedTable();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        lblCreatePO = new JLabel();
        lblCustomer = new JLabel();
        lblTotal = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Create new order from quote ...");
				jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

				jButton1.setText("Create");
				jButton1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButton1ActionPerformed(evt);
					}
				});

				jPanel1.add(jButton1);

				jButton2.setText("Cancel");
				jButton2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jButton2ActionPerformed(evt);
					}
				});

				jPanel1.add(jButton2);

				getContentPane().add(jPanel1, BorderLayout.PAGE_END);

				getContentPane().add(table, BorderLayout.CENTER);

				jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

				jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));

				lblCreatePO.setFont(new Font("Tahoma", Font.PLAIN, 18));
				lblCreatePO.setText("Create PO");
				jPanel3.add(lblCreatePO);

				lblCustomer.setText("Customer");
				jPanel3.add(lblCustomer);

				lblTotal.setText("Total:");
				jPanel3.add(lblTotal);

				jPanel2.add(jPanel3);

				getContentPane().add(jPanel2, BorderLayout.PAGE_START);

				pack();
	}

	private void jButton2ActionPerformed(ActionEvent evt)
	{
		dispose();
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		doCreate();
	}

	private JButton jButton1;
	private JButton jButton2;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JLabel lblCreatePO;
	private JLabel lblCustomer;
	private JLabel lblTotal;
	private IntegratedTable table;
}
