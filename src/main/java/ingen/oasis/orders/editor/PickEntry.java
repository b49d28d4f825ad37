/*
 * Shows one warehouse pick as a row of two check boxes, one choosing whether to print it and one
 * whether to complete it, with starting states taken from the pick. tryProcessN lets the installed
 * Specialization handle the pick. doPrint can mark every line fulfilled and complete the pick
 * before it builds and prints the pick's copies. NextProducer chains these two when a preview is
 * sent on to a printer.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.interapp.orders.ITransactionSet;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.inventory.PickCompletion;
import istad.chs.inventory.PickPrint;
import istad.chs.inventory.Specialization;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterJobProduction;
import istad.swing.Message;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PickEntry extends JPanel
{
	ITransactionSet set;
	CHSC_WHSE_PICK  pick;
	
    public PickEntry(ITransactionSet set, CHSC_WHSE_PICK pick)
    {
    	this.set = set;
    	this.pick = pick;
    	initComponents();
    	cbLabel.setText("Pick: " + pick.getTrackingNumber());
    	// A complete backorder pick is locked with both boxes off. A complete pick that is not a
    	// backorder keeps its print box as created, unselected and enabled, but cannot be
    	// completed again. An incomplete pick starts with both boxes on.
    	if (pick.isComplete(set.getContext()))
    	{
    		if (pick.isBackorder(set.getContext()))
    		{
    			cbLabel.setSelected(false);
    			cbComplete.setSelected(false);
        		cbLabel.setEnabled(false);
            	cbComplete.setEnabled(false);
    		}
    		else
    		{
    			cbComplete.setEnabled(false);
        	}
    	}
    	else
    	{
    		cbLabel.setSelected(true);
    		cbComplete.setSelected(true);
    	}
    	// users without permission to complete picks can only print them
    	if (!set.getContext().hasAccess(131072, 4))
    	{
    		// Runs after the state checks so it overrides the selections made above, including the
    		// ticked Complete box of an incomplete pick.
    		cbComplete.setEnabled(false);
    		cbComplete.setSelected(false);
    	}
    }

    public boolean isPrintSelected()
    {
    	return cbLabel.isSelected();
    }
    
    public boolean isComplete()
    {
    	return pick.isComplete(set.getContext());
    }
    
    /**
     * Returns 0 when the pick is already complete, no Specialization is installed, or it declines
     * the pick; otherwise returns what process reports. A result of exactly 1 clears the print
     * box.
     */
    public int tryProcessN()
    {
    	int nProcessed = 0;
    	if (!pick.isComplete(set.getContext()))
    	{
        	Specialization spec = Specialization.getApplication();
        	if (spec != null && spec.canProcess(set, set.getContext(), pick))
        	{
	    		nProcessed = spec.process(this, set, set.getContext(), pick);
	    		if (nProcessed == 1)
	    		{
		    		cbLabel.setSelected(false);
	    		}
        	}
    	}
    	return nProcessed;
    }

    
    public boolean doPrint(Component cmp, String strPrint) throws Exception
    {
    	boolean bCompleteNow = false;
    	// Completion needs the Complete box ticked, an incomplete pick and a target that is not a
    	// preview, so previewing never changes the pick.
    	if (cbComplete.isSelected() && !pick.isComplete(set.getContext()) && !PrinterJob.isPreview(strPrint))
    	{
    		bCompleteNow = true;
    		
    		UserContext context = set.getContext();
    		
    		set.getConnection();
        	
	        CHSC_PO po = set.getCustomerPO();
	        
	        // Each line's fulfilled count is set to its needed count before PickCompletion runs,
	        // so the pick is completed as fully filled.
	        for (int nIndex = 0; nIndex < pick.getRowCount(); nIndex++)
	        {
				CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
				line.setFulfilledCount(line.getNeededCount());
	        }
	        
	        PickCompletion pc = new PickCompletion(context, po, pick);
	        pc.complete();
    	}
    	
    	PickPrint pr = new PickPrint(set.getContext());
     	
     	// For a send-message target on a commissioned set only the MFG copy is built; otherwise
     	// four copies are added in the order packing slip, shippers, MFG, agency.
     	if (PrinterJob.isSendMessage(strPrint) && set.isCommissioned())
     	{
     		pr.printPickMFGCopy(pick);
     	}
     	else
     	{
             pr.printPickPackingSlipCopy(pick);
             pr.printShippersCopy(pick);
             pr.printPickMFGCopy(pick);
             pr.printPickAgencyCopy(pick);
     	}
     	
     	PrinterJob job = new PrinterJob(set.getContext(), cmp, strPrint);
     	job.setSubject("PO# " + set.getCustomerPO().getPONumber() + " - " + set.getCustomerPO().getProject());
     	job.setFrontAndBack(false);
     	// A PDF attachment is set up when the pick was just completed or the target sends a
     	// message; a plain preview instead gets a NextProducer, so choosing a printer from the
     	// preview reruns processing and printing.
     	if (bCompleteNow || PrinterJob.isSendMessage(strPrint))
     		job.setAttachmentFactory(set.getContext(), "Order-Pick", pick, "Pick.pdf");
     	else if (PrinterJob.isPreview(strPrint))
     		job.setProduction(new NextProducer(cmp));
     	
     	job.print(pr.getDocuments());
     	job.closePrinter();
     	
     	// Always returns true; failures surface as exceptions from completion or printing.
     	return true;
    }
    
    /**
     * Called from a preview with the chosen printer. It turns Complete on when the user may
     * complete picks, lets a Specialization handle the pick first, and falls back to doPrint.
     * Errors are shown rather than thrown.
     */
    public class NextProducer implements PrinterJobProduction
    {
    	Component cmp;
    	
    	NextProducer(Component cmp)
    	{
    		this.cmp = cmp;
    	}
    	
    	public void produce(String strPrinter)
		{
    		int nProcess = 0;
    		try
			{
	    		// Ticking Complete here lets doPrint complete the pick on this pass, even if the
	    		// user had cleared the box before previewing.
	    		if (set.getContext().hasAccess(131072, 4))
	    			cbComplete.setSelected(true);
	    		
	    		nProcess = tryProcessN();
	        	// Zero means no Specialization took the pick, so the standard print path runs
	        	// instead.
	        	if (nProcess == 0)
	        	{
	        		doPrint(cmp, strPrinter);
	        		nProcess = 1;
	        	}
			}
    		catch (Exception ex)
			{
				Message.msg(cmp, "Error producing pick", ex);
			}
		}
    }
    
    /**
     * The placeholder text of the print box is replaced in the constructor with the pick's
     * tracking number.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        cbLabel = new JCheckBox();
        cbComplete = new JCheckBox();

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        
        cbLabel.setText("jCheckBox1");
        add(cbLabel);
        cbComplete.setText("Complete");
        add(cbComplete);
    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox cbComplete;
    private JCheckBox cbLabel;
    // End of variables declaration//GEN-END:variables
}
