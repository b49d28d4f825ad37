/*
 * A panel forming one invoice sub-row beneath a parent BOM row, holding cells for quantity, part,
 * restock percentages, cost, sell, a mark, tax account and tax rate, all tied to one
 * TransactionSetRow. The constructor creates the layout, adds the cells, sets their editability
 * from the parent's transaction set, and then calls rebind, which fills the values and rearranges
 * the cells to follow the table's visible columns. When a text field gains focus, every cell is
 * reloaded; when focus is lost, every cell writes back. The cells call back through getGUIParent
 * and setValues.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.RowFocuser;
import ingen.oasis.orders.bom.TSBOM;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.Icon;
import istad.print.Styles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class RowInvoice
        extends JPanel
        implements FocusListener
{

    static final Styles styles = Styles.getInstance();

    /**
     * A pale yellow background applied to every invoice row in the constructor.
     */
    static Color colorInvoiced = new Color(255, 255, 179);

    /**
     * The hand cursor shown over the check icon.
     */
    static Cursor csrHand = new Cursor(Cursor.HAND_CURSOR);

    TSBOM table;
    Row rowParent;
    TransactionSetRow tsr;
    /**
     * Read and written here only through setMark and isMarked.
     */
    boolean bMarked = false;

    Color colorSelected = UIManager.getColor("TextArea.selectionBackground");
    Color colorNotSelected = UIManager.getColor("TextArea.background");

    Border borderSelected = BorderFactory.createLineBorder(colorSelected, 1);
    /**
     * Of these two borders, only the not-selected one is applied in this class, in the
     * constructor.
     */
    Border borderNotSelected = BorderFactory.createLineBorder(colorNotSelected, 1);

    Vector v = new Vector();

    public TSBOM getTable()
    {
        return table;
    }

    public Row getGUIParent()
    {
        return rowParent;
    }

    public void requestFocus()
    {
        // Restock rows focus the restock cost cell when it is visible, otherwise the restock sell
        // cell. Freight, lot and tax rows focus cost, otherwise sell. For any other row, nothing
        // is focused.
        if (tsr.isRestock())
            if (tfRestockCost.isVisible())
                tfRestockCost.requestFocus();
            else
                tfRestockSell.requestFocus();
        else if (tsr.isFreight() || tsr.isLot() || tsr.isTax())
            if (tfCost.isVisible())
                tfCost.requestFocus();
            else
                tfSell.requestFocus();
    }

    public ITransactionSetRow getTransactionSetRow()
    {
        return tsr;
    }

    public void focusGained(FocusEvent e)
    {
        if (e.getComponent() instanceof JTextField)
        {
            // The text is selected so that typing replaces it. setValues then reloads every cell,
            // so values changed by an earlier write-back appear.
            JTextField tf = (JTextField) e.getComponent();
            tf.selectAll();
            setValues();
        }

    }

    public void focusLost(FocusEvent e)
    {
        // Every cell writes back, not just the one that lost focus.
        getValues();
    }

    public RowInvoice(TSBOM table, Row rowParent, TransactionSetRow tsr)
    {
        this.table = table;
        this.rowParent = rowParent;
        this.tsr = tsr;

        boxColumns = Box.createHorizontalBox();

        setLayout(borderLayout2);
        setBorder(borderNotSelected);

        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(1);
        flowLayout1.setVgap(1);
        jPanel1.setOpaque(false);

        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(boxColumns, null);

        setOpaque(true);
        setBackground(colorInvoiced);

        Font fontT = new Font("Tahoma", Font.PLAIN, 9);

        // The check icon exists only when the row has a transaction set that is not the base set.
        // Otherwise lblCheck stays null, which updateSizes tests before adding it.
        if (tsr != null && tsr.getTransactionSet() != null && !tsr.getTransactionSet().isBaseTS())
        {
            lblCheck = new JLabel();
            lblCheck.setIcon(Icon.get("InvoiceReleased.jpg"));
            lblCheck.setCursor(csrHand);
            lblCheck.setToolTipText("Click to invoice the quantity released");
            lblCheck.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    tfQty.setReleased();
                }
            });
            boxColumns.add(lblCheck);
        }

        // This initial order is temporary: rebind calls updateSizes, which clears the box and
        // re-adds the cells in the layout's column order.
        tfQty.setColumns(4);
        tfQty.setFont(fontT);
        boxColumns.add(tfQty);
        tfQty.addKeyListener(new RowFocuser(tfQty, getTable()));

        boxColumns.add(tfPartNumber);

        tfRestockCost.setColumns(4);
        tfRestockCost.setFont(fontT);
        boxColumns.add(tfRestockCost);
        tfRestockCost.addKeyListener(new RowFocuser(tfRestockCost, getTable()));

        tfCost.setColumns(4);
        tfCost.setFont(fontT);
        boxColumns.add(tfCost);
        tfCost.addKeyListener(new RowFocuser(tfCost, getTable()));

        tfRestockSell.setColumns(4);
        tfRestockSell.setFont(fontT);
        boxColumns.add(tfRestockSell);
        tfRestockSell.addKeyListener(new RowFocuser(tfRestockSell, getTable()));

        tfSell.setColumns(4);
        tfSell.setFont(fontT);
        boxColumns.add(tfSell);
        tfSell.addKeyListener(new RowFocuser(tfSell, getTable()));

        mark.bind(this);
        boxColumns.add(mark);

        tfTaxAccount.setColumns(4);
        tfTaxAccount.setFont(fontT);
        boxColumns.add(tfTaxAccount);
        tfTaxAccount.addKeyListener(new RowFocuser(tfTaxAccount, getTable()));

        tfTaxRate.setColumns(4);
        tfTaxRate.setFont(fontT);
        boxColumns.add(tfTaxRate);
        tfTaxRate.addKeyListener(new RowFocuser(tfTaxRate, getTable()));

        // Editability is taken from the parent row's set: 0 for an invoice set, -1 otherwise. It
        // is applied to every cell except the part number and the mark.
        boolean bOnInvoice = rowParent.getTransactionSetRow().getTransactionSet().isInvoiceTS();
        int nEnabled = bOnInvoice ? 0 : -1;
        tfQty.setEditable(nEnabled);
        tfRestockCost.setEditable(nEnabled);
        tfCost.setEditable(nEnabled);
        tfRestockSell.setEditable(nEnabled);
        tfSell.setEditable(nEnabled);
        tfTaxAccount.setEditable(nEnabled);
        tfTaxRate.setEditable(nEnabled);

        // setValues must run before updateSizes, because the restock cells decide their visibility
        // in setValues, and updateSizes reads that visibility to split the Cost and Sell columns.
        rebind();
    }

    /**
     * Field initialisers run before the constructor body, so these cells already exist when the
     * constructor configures them, even though they are declared further down.
     */
    QuantityInvoiced tfQty = new QuantityInvoiced();
    RestockCostPercentage tfRestockCost = new RestockCostPercentage();
    InvoiceCost tfCost = new InvoiceCost();
    RestockSellPercentage tfRestockSell = new RestockSellPercentage();
    InvoicePrice tfSell = new InvoicePrice();
    MarkInvoice mark = new MarkInvoice();
    TaxAccount tfTaxAccount = new TaxAccount();
    TaxRate tfTaxRate = new TaxRate();
    PartNumber tfPartNumber = new PartNumber();

    public QuantityInvoiced getQuantityField()
    {
        return tfQty;
    }

    public RestockCostPercentage getRestockCostPercentage()
    {
        return tfRestockCost;
    }

    public InvoiceCost getCostField()
    {
        return tfCost;
    }

    public RestockSellPercentage getRestockSellPercentage()
    {
        return tfRestockSell;
    }

    public InvoicePrice getSellField()
    {
        return tfSell;
    }

    public TaxAccount getTaxAccountField()
    {
        return tfTaxAccount;
    }

    public TaxRate getTaxRateField()
    {
        return tfTaxRate;
    }

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    Box boxColumns;
    JLabel lblCheck;

    /**
     * Each cell receives the table's current transaction set and this row. The mark was bound in
     * the constructor and only refreshes here.
     */
    public void setValues()
    {
        tfQty.setValues(this, table.getData().getTransactionSet(), tsr);
        tfRestockCost.setValues(this, table.getData().getTransactionSet(), tsr);
        tfCost.setValues(this, table.getData().getTransactionSet(), tsr);
        tfRestockSell.setValues(this, table.getData().getTransactionSet(), tsr);
        tfSell.setValues(this, table.getData().getTransactionSet(), tsr);
        mark.setValues();
        tfTaxAccount.setValues(this, table.getData().getTransactionSet(), tsr);
        tfTaxRate.setValues(this, table.getData().getTransactionSet(), tsr);
        tfPartNumber.setValues(this, table.getData().getTransactionSet(), tsr);
    }

    /**
     * The mark is not written back here.
     */
    public void getValues()
    {
        tfQty.getValues();
        tfRestockCost.getValues();
        tfCost.getValues();
        tfRestockSell.getValues();
        tfSell.getValues();
        tfTaxAccount.getValues();
        tfTaxRate.getValues();
        tfPartNumber.getValues();
    }

    public void rebind()
    {
        setValues();
        updateSizes();
    }

    public void setEditable(int nEditable)
    {
        // Nothing changes unless the table's set is an invoice set. Unlike the constructor, this
        // also sets the part number.
        if (table.getData().getTransactionSet().isInvoiceTS())
        {
            tfQty.setEditable(nEditable);
            tfRestockCost.setEditable(nEditable);
            tfCost.setEditable(nEditable);
            tfRestockSell.setEditable(nEditable);
            tfSell.setEditable(nEditable);
            tfTaxAccount.setEditable(nEditable);
            tfTaxRate.setEditable(nEditable);
            tfPartNumber.setEditable(nEditable);

        }
    }

    public void updateSizes()
    {
        // The box is rebuilt in the layout's visible-column order, with the check icon, if any,
        // always first.
        RowLayout layout = table.getData().getRowLayout();

        boxColumns.removeAll();

        if (lblCheck != null)
            boxColumns.add(lblCheck);

        // Columns are matched by exact name. Any column without a matching cell gets an empty
        // label of the column's width, so the cells stay aligned under their headers.
        for (RowLayoutColumn rlc : layout.getVisibleColumns())
            if (rlc.getName().equals("Quantity"))
            {
                tfQty.adjust(rlc);
                boxColumns.add(tfQty);
            }
            else if (rlc.getName().equals("Part"))
            {
                tfPartNumber.setPreferredSize(new Dimension(rlc.getWidth(), 5));
                boxColumns.add(tfPartNumber);
            }
            else if (rlc.getName().equals("Cost"))
            {
                // When the restock cost cell is visible, it shares the Cost column with the cost
                // cell, each sized by adjustHalf. Otherwise the cost cell takes the whole column.
                if (tfRestockCost.isVisible())
                {
                    tfRestockCost.adjustHalf(rlc);
                    boxColumns.add(tfRestockCost);

                    tfCost.adjustHalf(rlc);
                    boxColumns.add(tfCost);
                }
                else
                {
                    tfCost.adjust(rlc);
                    boxColumns.add(tfCost);
                }
            }
            else if (rlc.getName().equals("Sell"))
            {
                // The Sell column is split the same way, between restock sell and sell price.
                if (tfRestockSell.isVisible())
                {
                    tfRestockSell.adjustHalf(rlc);
                    boxColumns.add(tfRestockSell);

                    tfSell.adjustHalf(rlc);
                    boxColumns.add(tfSell);
                }
                else
                {
                    tfSell.adjust(rlc);
                    boxColumns.add(tfSell);
                }
            }
            else if (rlc.getName().equals("Sel"))
            {
                mark.setPreferredSize(new Dimension(rlc.getWidth(), 5));
                boxColumns.add(mark);
            }
            else
            {
                JLabel lbl = new JLabel();
                lbl.setPreferredSize(new Dimension(rlc.getWidth(), 5));
                boxColumns.add(lbl);
            }

        // The tax cells come after all layout columns and only on tax rows. Other rows lose them
        // here, even though the constructor added them.
        if (tsr.isTax())
        {
            boxColumns.add(tfTaxAccount);
            boxColumns.add(tfTaxRate);
        }

        // validate lays out the newly added children after the rebuild.
        validate();
    }

    public void updateData()
    {
        // Values are reloaded without rebuilding the column layout.
        setValues();
    }

    public void setMark(boolean marked)
    {
        bMarked = marked;
    }

    public boolean isMarked()
    {
        return bMarked;
    }

}
