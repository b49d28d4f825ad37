/*
 * Drives the page that asks whether to create order goals. A null event marks the first display:
 * the stored session preferences are cleared and the manual setup box is ticked. Later events
 * either return to the report tile page, or copy the page's values into the session and then open
 * the sales account goal editor. Every step shares one ControlSessionData, made on first use from
 * the registry's user context and controls.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.Environment;
import ingen.oasis.core.enums.ActionCommands;
import ingen.oasis.orders.awi.tile.goals.backgroundtask.BackGroundTask;
import ingen.oasis.orders.awi.tile.goals.util.ControlSessionData;

import istad.chs.UserContext;

import norian.util.Debug;

/**
 * Shows the user a page asking if he/she wants to create order goals or not
 *
 */
public class OrderGoalsCreator extends ListPanel{

	private ControlSessionData sessionSaver;
	
	public OrderGoalsCreator() {
		super("CreateOrderGoals_AWI.xml");
	}
    
    public void actionPerformed(ActionEvent e) {
    	if(isInitiating(e)){
    		resetSession();
    		initManualSetupCheckBox();
    	}    	
    	else if(!isInitiating(e)){
    		if(isBackButton(e)){
    			goBackToReportTilePage(e.getEnvironment());
    		}
    		else if(isCreateGoalsButton(e)){
    			setSessionValues();	  				
    			goToSalesAccountGoalEditorPage(e.getEnvironment());
    		}
    		
    	}
    	
    	
    }
    
    private IControl getManualSetupGoalsControl() {
		return getControlRegistry().getControl("manualsetup");
	}

	/**
	 * The framework passes a null event when the page first loads, so a null event alone signals
	 * initiation.
	 */
	private static boolean isInitiating(ActionEvent e) {
		return e == null;
	}

	private void initManualSetupCheckBox(){
		IControl control = getManualSetupGoalsControl();
		control.setNativeValue(true);
	}
	
	private void resetSession() {
		this.getSessionSaver().resetAllSessionPreferences();
	}
    
    
	private void goToHomePage(Environment environment) {
    	environment.setNextPage("Home");
	}
	
	private void goBackToReportTilePage(Environment environment) {
		environment.setNextPage("ReportTileTemplates");
	}
	
	
	private void goToSalesAccountGoalEditorPage(Environment environment) {
		environment.setNextPage("SalesAccountGoals");
	}
	
	private void setSessionValues(){
		this.getSessionSaver().setSessionValues();	
	}
	
	private ControlSessionData getSessionSaver() {
		// The object is created lazily and cached, so the reset on load and the later
		// setSessionValues call act on the same session object.
		if(this.sessionSaver == null) {
			this.sessionSaver = new ControlSessionData(getContext(), getControlRegistry());
		}
		
		return this.sessionSaver;
	}

	private boolean isCreateGoalsButton(ActionEvent e) {
		// Null is checked first because an initiating event is null.
		return (e != null && e.getActionCommand().equals(ActionCommands.CREATE_GOALS_BUTTON.getValue()));
	}

	
	private void startSaveProgressBackgroundTask() {
		final BackGroundTask task = new BackGroundTask(this.getSessionSaver());
		// The task runs on its own thread inside a transaction from startTransaction.
		// Try-with-resources closes that context when the work ends, and exceptions are only
		// logged because nothing waits on the thread.
		Runnable runner = new Runnable() {						
            public void run() {
            	try(UserContext newContext = getContext().startTransaction()){
            		task.setContext(newContext);
            		task.startGoalCreationProgress();
            	}
            	catch(Exception ex){
            		Debug.getInstance().log(ex);
            	}
			}
		};
		startThread(runner, getThreadName("OG:CR:Tile:"));
		
	
	}		

	private void startThread(Runnable runner, StringBuilder threadName) {
		Thread thread = new Thread(runner, threadName.toString());
		thread.start();
		
	}

	private StringBuilder getThreadName(String name) {
		StringBuilder message = new StringBuilder(name);
		// The database time is appended to the prefix, giving "OG:CR:Tile:" followed by that time,
		// so that threads can be told apart.
		message.append(getContext().getDBTime());
		return message;		
		
	}	
	
	private UserContext getContext() {
		return getControlRegistry().getUserContext();		
	
	}
	
}
