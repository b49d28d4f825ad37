/*
 * Handles actions for the order goals tile editor. A null event clears the session preferences,
 * and the edit goals button stores session state and then sends the user to the sales account
 * goals editor page. Every other event is passed on to TileEditor. Before it navigates, it records
 * in the session the metric URI and whether the calculation parameters changed. One
 * ControlSessionData, built from the context and the control registry, is kept for each editor.
 */
package ingen.oasis.orders.awi.tile.goals.editor;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.Environment;
import ingen.oasis.core.enums.ActionCommands;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.editor.TileEditor;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.util.ControlSessionData;

import norian.util.Debug;

/**
 * Tile editor for order goals; the edit goals button leads on to the sales account goals editor.
 * 
 */
public class OrderGoalsEditor extends TileEditor {
	
	private ControlSessionData sessionSaver = null;
	
	public OrderGoalsEditor(String xmlFileName) {
		super(xmlFileName);
	}
	
	public OrderGoalsEditor() {
		super("OrderGoalsEditor_AWI.xml");
	}
	@Override
	public void actionPerformed(ActionEvent e){

		// A null event means the editor is being entered fresh, so all session preferences are
		// reset.
		if (e == null) {
			resetSession();
		}
		else if (isSetUpGoalsButton(e)) {
			setSessionValues();
			goToSalesAccountGoalEditorPage(e.getEnvironment());
		} else {
			super.actionPerformed(e);
		}
	}

	private void resetSession() {
		getSessionSaver().resetAllSessionPreferences();
	}
	
	private void setSessionValues() {
		// Any failure is only logged, and the caller still navigates to the next page.
		try { 
			getSessionSaver().setSessionValues();
			getSessionSaver().setSaveMetricUri(getUri()); 
			getSessionSaver().setDoGenerateNewGoals(getMetricParameters().didCalculationParametersChange());
		} catch(Exception ex) { 
			Debug.getInstance().log(ex); 
		}
	}

	@SuppressWarnings("deprecation")
	private String getUri() {
		StringBuilder uri = new StringBuilder();
		uri.append(getControlData().getMetric().getDBID());
		uri.append(":");
		uri.append(getControlData().getMetric().getMetricID());
		return uri.toString();
	}

	private GoalMetricParameter getMetricParameters() {
		// Builds a new parameter object on every call and attaches the session's control data
		// before setCalculationParameters runs; nothing is cached.
		GoalMetricParameter parameter = MetricUtil.getGoalMetricParameter(getControlData().getMetric());
		parameter.setControlSessionData(getSessionSaver().getControlSessionData());
		parameter.setCalculationParameters();
		return parameter;
	}
	private ControlSessionData getSessionSaver() {
		// Created on first use and reused for every later action.
		if (this.sessionSaver == null) {
			this.sessionSaver = new ControlSessionData(getContext(), getControlRegistry());
		}
		return this.sessionSaver;
	}
	
	protected void goToSalesAccountGoalEditorPage(Environment environment) {
		environment.setNextPage("SalesAccountGoalsEditor");
	}
	
	private boolean isSetUpGoalsButton(ActionEvent e) {
		return (e != null && e.getActionCommand().equals(ActionCommands.EDIT_GOALS_BUTTON.getValue()));
	}
}
