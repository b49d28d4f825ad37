/*
 * Drives a page that walks through brands one at a time to edit sales account goals, keeping
 * progress in the ControlSessionData borrowed from the registry's ControlGoalsData. Next saves the
 * current brand's goals for all sales accounts, moves the session brand index on by one and
 * reloads the same page. Save progress and Done also save, then start a thread that runs the
 * background task in its own transaction before going Home. Back to tile home, or Back on the
 * first brand or with no brands, returns to the metric list page and clears the session.
 */
package ingen.oasis.orders.awi.tile.goals.editor;

import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.enums.ActionCommands;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.goals.ControlGoalsData;
import ingen.oasis.orders.awi.tile.goals.backgroundtask.BackGroundTask;
import ingen.oasis.orders.awi.tile.goals.util.ControlSessionData;

import istad.chs.UserContext;

import java.util.List;

import norian.util.Debug;
import norian.util.NString;

/**
 * List panel for editing sales account goals, one brand at a time.
 * 
 */
public class SalesAccountGoalEditor extends ListPanel {

	/**
	 * Taken from ControlGoalsData on first use and then kept; only its registry is refreshed on
	 * each action.
	 */
	private ControlSessionData sessionSaver;
	private METRIC metric = null;



	public SalesAccountGoalEditor(String xmlFileName) {
		super(xmlFileName);
	}
	
	public SalesAccountGoalEditor() {
		super("SalesAccountGoalEditor_AWI.xml");
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		
		// Runs before any button check, so the session always works against the current request's
		// registry.
		getSessionSaver().setControlRegistry(getControlRegistry());
		
		if (isTileHomeButton(actionEvent)) {
			goToTileEditorPage(actionEvent);
			resetSession();
		}
		if (isNextButton(actionEvent)) {
			saveGoalParameters();
			checkForBrandsAndIncreaseCurrentBrandIndex();
			goToSalesAccountGoalEditorPage(actionEvent);
		} else if(isSaveProgressButton(actionEvent) || isDoneButton(actionEvent)){
			saveGoalParameters();
			startDeleteSnapShotAndEditMetric();
			goToHomePage(actionEvent);
		}
	}
	
	private void saveGoalParameters() {
		getSessionSaver().saveGoalParameters(getCurrentBrandName(), getAllSalesAccounts());
	}

	private void checkForBrandsAndIncreaseCurrentBrandIndex() {
		// The index moves on only while brands exist and it is at most the maximum; for example,
		// with a maximum of 3 an index of 3 becomes 4.
		if (areThereBrandsToSetUp() && getCurrentBrandIndex() <= getMaxNumOfBrandsToSetUp()) {
			try {
				increaseCurrentBrandIndex();
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}
	}

	private void saveSessionCurrentIndex(int currentBrandIndex) {
		getSessionSaver().setCurrentBrandIndex(currentBrandIndex);
	}

	private void increaseCurrentBrandIndex() throws Exception {
		// Throws when the maximum brand count is zero or less; the caller logs this and leaves the
		// index unchanged.
		if (areThereBrandsToSetUp() == false) {
			throw new Exception("Cant increase brand index if there are no brands to setup");
		}
		int currentBrandIndex = getCurrentBrandIndex();
		currentBrandIndex++;
		// The new index lives only in the session; the reloaded page reads it from there.
		saveSessionCurrentIndex(currentBrandIndex);
	}

	private int getCurrentBrandIndex() {
		return getSessionSaver().getCurrentBrandCount();
	}

	private boolean areThereBrandsToSetUp() {
		int count = getMaxNumOfBrandsToSetUp();
		return count > 0;
	}

	private int getMaxNumOfBrandsToSetUp() {
		return getSessionSaver().getMaxNumberOfBrandsToSetUp();
	}
	
	protected ControlGoalsData getControlGoalsData() {
		return (ControlGoalsData)getControlRegistry().getControlData();
	}
	
	private List<String> getAllSalesAccounts() {
		ControlGoalsData controlData = getControlGoalsData();
		return controlData.getAllSalesAccounts();
	}
	
	protected UserContext getContext() {
		return getControlRegistry().getUserContext();
	}
	
	private String getCurrentBrandName() {
		String currentBrand = getControlGoalsData().getCurrentBrand();
		// Spaces are removed and a blank brand becomes "CompanyWide"; for example, "North Star"
		// gives "NorthStar".
		String noSpacesBrandName = NString.removeChars(currentBrand, " ");
		return NString.isBlank(currentBrand) ? "CompanyWide" : noSpacesBrandName;
	}
	
	private void goToAnotherPage(ActionEvent actionEvent, String pageId) {
		actionEvent.getEnvironment().setNextPage(pageId);
	}
	
	private void goToSalesAccountGoalEditorPage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "SalesAccountGoalsEditor");
	}

	private boolean isTileHomeButton(ActionEvent actionEvent) {
		// "BackToTileHome" always counts; Back counts only on the first brand or when there are no
		// brands, and otherwise falls through to the other checks.
		return (actionEvent.getActionCommand().equals("BackToTileHome") 
				|| (actionEvent.getActionCommand().equals(ActionCommands.BACK_BUTTON.getValue()) && getControlGoalsData().areNoBrandsOrIsFirstBrand()));
	}
	
	private void goToTileEditorPage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "MetricListPanel");
	}
	
	private void resetSession() {
		getSessionSaver().resetAllSessionPreferences();
	}
	private void goToHomePage(ActionEvent actionEvent) {
		goToAnotherPage(actionEvent, "Home");
	}
	private boolean isSaveProgressButton(ActionEvent actionEvent) {
		return (actionEvent.getActionCommand().equals("continueLater"));
	}
	
	protected ControlSessionData getSessionSaver() {
		if (sessionSaver == null) {
			sessionSaver = this.getControlGoalsData().getSessionSaver();
		}
		return sessionSaver;
	}
	
	private void startDeleteSnapShotAndEditMetric() {
		// The task is created on the calling thread, so it captures the session saver before the
		// new thread starts.
		final BackGroundTask task = getBackGroundTask();
		Runnable runner = new Runnable(){
			@Override
			public void run() {
				// Opens a separate transaction from the request context, and try-with-resources
				// closes it whether the task ends or fails. Errors are only logged, because the
				// user has already been sent Home.
				try (UserContext newContext = getContext().startTransaction()){
					task.setContext(newContext);
					task.startDeleteSnapShotAndEditMetricTask();
				} catch (Exception ex){
					Debug.getInstance().log(ex);
				}
			}	
		};
		
		// The name is the prefix followed by the database time.
		startThread(runner, getThreadName("OG:EditTile:SP:"));
	}
	
	protected StringBuilder getThreadName(String name) {
		StringBuilder message = new StringBuilder(name);
		message.append(getContext().getDBTime());
		return message;
	}
	protected void startThread(Runnable runner, StringBuilder message) {
		// Starts a new thread for each call and never joins it, so the caller does not wait.
		Thread thread = new Thread(runner, message.toString());
		thread.start();
	}
	
	protected BackGroundTask getBackGroundTask() {
		// A new task is made on each call, and all of them share the same session saver.
		return new BackGroundTask(getSessionSaver());
	}


}
