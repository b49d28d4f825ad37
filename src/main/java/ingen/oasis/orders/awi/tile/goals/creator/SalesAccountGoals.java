/*
 * Handles the sales account goal editor page and steps through brands by an index kept in the
 * session. The home action clears the session. Next, save progress and done all first store the
 * current brand's goals for every sales account. Next then raises the brand index and reloads this
 * same page. Save progress and done each hand the session saver to a new BackGroundTask, run on
 * its own thread with a cloned connection, and then go home. The ControlSessionData comes from the
 * registry's ControlGoalsData and is cached in a field.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.enums.ActionCommands;
import ingen.oasis.orders.awi.tile.goals.ControlGoalsData;
import ingen.oasis.orders.awi.tile.goals.backgroundtask.BackGroundTask;
import ingen.oasis.orders.awi.tile.goals.util.ControlSessionData;

import istad.chs.UserContext;

import java.util.List;

import norian.util.Debug;
import norian.util.NString;

public class SalesAccountGoals extends ListPanel {
	private ControlSessionData sessionSaver = null;


	public SalesAccountGoals(String xmlFileName) {
		super(xmlFileName);
	}
	
	public SalesAccountGoals() {
    	super("SalesAccountGoals_AWI.xml");
	}

	public void actionPerformed(ActionEvent actionEvent) {
		
		// This line runs before any branch. The call also fills the sessionSaver field, which
		// resetSession and saveGoalParameters read directly, and it refreshes the saver's registry
		// on every event.
		getSessionSaver().setControlRegistry(getControlRegistry());
		if(isTileHomeButton(actionEvent)){
			goToTileMainPage(actionEvent);
			resetSession();
		}
		else if(isNextButton(actionEvent)){
			saveGoalParameters();
			checkForBrandsAndIncreaseCurrentBrandIndex();		
			// The page id is unchanged, so the reload shows the goals for the brand at the new
			// index.
			goToSalesAccountGoalEditorPage(actionEvent);	
		}
		else if(isSaveProgressButton(actionEvent)){
			saveGoalParameters();
			startSaveProgressBackgroundTask(actionEvent.getEnvironment().getContext(), actionEvent.getEnvironment().getControlRegistry());
			goToHomePage(actionEvent);
		}
		else if(isDoneButton(actionEvent)){			
			saveGoalParameters();			
			startCreateMetricBackGroundTask(actionEvent.getEnvironment().getContext(), actionEvent.getEnvironment().getControlRegistry());
			goToHomePage(actionEvent);
		}
		
	}
	
	

	private void resetSession() {
		sessionSaver.resetAllSessionPreferences();
	}

	private List<String> getAllSalesAccounts() {
		return getControlGoalsData().getAllSalesAccounts();
	}

	protected void saveGoalParameters(){
		// Goals are stored under the brand name without spaces, together with every sales account
		// listed by ControlGoalsData.
		sessionSaver.saveGoalParameters(getCurrentBrandName(), getAllSalesAccounts());
	}
	
	/**
	 * gets the brand name without the spaces, if there is no specified brand it 
	 * sets the brand name as companywide
	 */
	private String getCurrentBrandName(){
		// For example, "North Star" becomes "NorthStar".
		String currentBrand = getControlGoalsData().getCurrentBrand();
		String noSpacesBrandName = NString.removeChars(currentBrand, " ");
		return (NString.isBlank(currentBrand)) ? "CompanyWide" : noSpacesBrandName;
	}
	
	protected ControlGoalsData getControlGoalsData() {
		return (ControlGoalsData)getControlRegistry().getControlData();
	}

	private void goToTileMainPage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "ReportTileTemplates");
	}

	private void goToSalesAccountGoalEditorPage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "SalesAccountGoals");
	}

	private void goToHomePage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "Home");
	}

	private void goToAnotherPage(ActionEvent actionEvent, String pageId) {
		actionEvent.getEnvironment().setNextPage(pageId);	
	}
	
	/**
	 * checks for more brands
	 */
	private void checkForBrandsAndIncreaseCurrentBrandIndex() {
		// The index advances while it is at most the brand maximum. With a maximum of 3,
		// successive Next presses take the index 0, 1, 2, 3, 4, and it then stays at 4.
		if(areThereBrandsToSetUp() && getCurrentBrandIndex() <= getMaxNumOfBrandsToSetUp()){
			try {
				// The guard above already requires brands, so the exception thrown for no brands
				// is only logged here.
				increaseCurrentBrandIndex();  
			}
			catch(Exception ex) {
				Debug.getInstance().log(ex);
			} 
		}		
	}

	private void increaseCurrentBrandIndex() throws Exception {
		if(!areThereBrandsToSetUp()){
			throw new Exception("Cant increase brand index if there are no brands to setup");
		}
		int currentBrandIndex = getCurrentBrandIndex();
		currentBrandIndex++;
		saveSessionCurrentIndex(currentBrandIndex);
	}

	public boolean areNoBrandsOrIsFirstBrand() {
		// Returns true when the brand maximum is 0 or the index is still 0.
		return !areThereBrandsToSetUp() || getCurrentBrandIndex() == 0;
	}

	private void saveSessionCurrentIndex(int currentBrandIndex) {
		sessionSaver.setCurrentBrandIndex(currentBrandIndex);
		
	}

	private int getCurrentBrandIndex() {
		int count = sessionSaver.getCurrentBrandCount();
		
		return count;
	}
 

	private boolean areThereBrandsToSetUp() {
		int count = getMaxNumOfBrandsToSetUp();
		
		return count > 0;
	}

	private int getMaxNumOfBrandsToSetUp() {
		int count = sessionSaver.getMaxNumberOfBrandsToSetUp();
		
		return count;
	}

	protected UserContext getContext() {		
		return getControlRegistry().getUserContext();
	}

	private boolean isTileHomeButton(ActionEvent actionEvent) {
		// The back button counts as going home only when ControlGoalsData reports no brands or the
		// first brand. Otherwise it falls through to the other checks.
		return actionEvent.getActionCommand().equals("BackToTileHome") || 
				(actionEvent.getActionCommand().equals(ActionCommands.BACK_BUTTON.getValue()) 
						&& getControlGoalsData().areNoBrandsOrIsFirstBrand());
	}

	private boolean isSaveProgressButton(ActionEvent actionEvent) {
		return actionEvent.getActionCommand().equals("continueLater");
	}

	protected ControlSessionData getSessionSaver() {
		if(this.sessionSaver == null) {
			sessionSaver = getControlGoalsData().getSessionSaver();
		}
		return this.sessionSaver;
	}

	
	private void startSaveProgressBackgroundTask(UserContext context, IControlRegistry controlRegistry) {
		
		BackGroundTask task = getBackGroundTask();
		SalesAccountProgressThread thread = new SalesAccountProgressThread(context, controlRegistry, task); 
		startThread(thread, getThreadName(context, "OG:Tile:SP:"));
	}
	
	public class SalesAccountProgressThread implements Runnable {
		private UserContext context;
		private IControlRegistry controlRegistry;
		private BackGroundTask task;

		public SalesAccountProgressThread(UserContext context, IControlRegistry controlRegistry, BackGroundTask task) {
			super();
			this.context = context;
			this.controlRegistry = controlRegistry;
			this.task = task;
		}

		@Override
		public void run() {
			// Each run gets its own cloned connection, which try-with-resources closes when the
			// work ends. Exceptions are only logged because no caller waits on the thread.
			try(UserContext newContext = context.cloneNewConnection()) {
				task.setContext(newContext);				
				task.startGoalCreationProgress();
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}			
			
		}
		
	}
	
	protected void startCreateMetricBackGroundTask(UserContext context, IControlRegistry controlRegistry) {		
		BackGroundTask task = getBackGroundTask();
		SalesAccountTileThread thread = new SalesAccountTileThread(context, controlRegistry, task); 
		startThread(thread, getThreadName(context, "OG:Tile:CM:"));
		
	}
	
	public class SalesAccountTileThread implements Runnable {
		private UserContext context;
		private IControlRegistry controlRegistry;
		private BackGroundTask task;

		public SalesAccountTileThread(UserContext context, IControlRegistry controlRegistry, BackGroundTask task) {
			super();
			this.context = context;
			this.controlRegistry = controlRegistry;
			this.task = task;
		}

		@Override
		public void run() {
			// This follows the same pattern as the progress thread, but the task creates the
			// metric instead of continuing goal creation.
			try(UserContext newContext = context.cloneNewConnection()) {
				task.setContext(newContext);				
				task.createMetric();
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
			
		}
		
	}

	
	
	
	 private void startThread(Runnable runner, StringBuilder threadName) {
			Thread thread = new Thread(runner,threadName.toString());
			thread.start();
			
	}
	
	/**
	 * Thread names join the prefix with the database time, giving for example "OG:Tile:CM:"
	 * followed by that time.
	 */
	protected StringBuilder getThreadName(UserContext context, String name){
			StringBuilder message = new StringBuilder(name);
			message.append(context.getDBTime());
			return message;		
			
	}

	/**
	 * A new task is made on every call, and it is bound to this page's session saver.
	 */
	protected BackGroundTask getBackGroundTask() {
		return new BackGroundTask(getSessionSaver());
	}
	
	


}
