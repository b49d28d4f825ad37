/*
 * Backs the goal tile editor's data: it reports whether a data attribute is a display or a
 * calculation parameter, and it reads and writes those values through one GoalMetricParameter
 * built on first use. The two agency goal attributes are worked out from the metric's current
 * snapshot when one exists. The parameters, the snapshot and its ResultData are each fetched once
 * and then kept in fields for the life of the object. Reading an agency goal while a snapshot
 * exists also writes the formatted total back into the calculation parameters, copies them onto
 * the metric and saves it. Without a snapshot, the stored parameter string is reformatted instead.
 */
package ingen.oasis.orders.awi.tile.goals.editor;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.enums.ActionCommands;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.reportTile.editor.BaseControlEditorData;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;
import ingen.oasis.orders.awi.tile.goals.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultData;

import istad.print.Styles;

import java.sql.SQLException;
import java.util.Map;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

public class ControlEditorData extends BaseControlEditorData {

	/**
	 * Built on the first getMetricParameters call; every later read and write goes to this same
	 * instance, so edits build up here until copied back to the metric.
	 */
	private GoalMetricParameter parameters = null;
	/**
	 * Stays null when the lookup throws SQLException or returns null, so each later getSnapShot
	 * call tries the lookup again.
	 */
	private METRIC_SNAPSHOT snapshot = null;

	/**
	 * Parsed once from the snapshot raw data and never rebuilt, even if the snapshot later
	 * changes.
	 */
	private ResultData resultData = null;

	public boolean isDisplayParameter(String dataAttribute) {

		return TileFullViewParameters.getByValue(dataAttribute) != null;
	}

	public boolean isCalculationParameter(String dataAttribute) {
		return CalculationParameter.getByValue(dataAttribute) != null;
	}

	public void updateMetricSnapShot() {
		// Only restarts the batch job for this metric; the snapshot and result data already cached
		// in this object stay as they are.
		MetricBatchJobEditor.restartBatchJob(getContext(), getMetric());
	}

	public Object getDisplayParameterValue(String dataAttribute) {

		TileFullViewParameters parameter = TileFullViewParameters.getByValue(dataAttribute);
		// A blank stored value for this option reads as Boolean true, so it is on by default; for
		// example "" gives true, while "false" comes back as the string itself. The cast assumes
		// the stored value is a String.
		if (parameter == TileFullViewParameters.SHOW_AGENCY_GOAL_TO_ACCOUNTS) {
			Object value = getMetricParameters().getTileFullViewParameterValue(parameter.getValue());
			return NString.isBlank((String) value) ? true : value;
		}
		return getMetricParameters().getTileFullViewParameterValue(parameter.getValue());
	}

	public Object getCalculationParameterValue(String dataAttribute) {

		// Only the main and stretch agency goals are worked out here; any other attribute is read
		// straight from the stored calculation parameters.
		if (CalculationParameter.getByValue(dataAttribute) == CalculationParameter.AGENCY_MAIN_GOAL){
			return getAgencyGoal(dataAttribute);
		}
		else if (CalculationParameter.getByValue(dataAttribute) == CalculationParameter.AGENCY_STRECTCH_GOAL){
			return getAgencyStretchGoal(dataAttribute);
		}
		else{
			return getMetricParameters().getCalculationParameterValue(dataAttribute);
		}

	}

	@Override
	public GoalMetricParameter getMetricParameters() {

		// All three maps come from the same metric, so the parameter object reflects the metric as
		// it was at first access.
		if (this.parameters == null) {
			METRIC metric = getMetric();
			Map<String, String> calculationParameters = getCalculationParametersByMap(metric);
			Map<String, String> displayParameters = getDisplayParametersByMap(metric);
			Map<String, String> goalParameters = getExtraParametersByMap(metric);
			this.parameters = new GoalMetricParameter(calculationParameters, displayParameters, goalParameters);
		}
		return this.parameters;

	}

	public void setDisplayParameterValue(String dataAttribute, Object displayValue) {

		// Booleans are stored as strings; any other non-null value must be a String, or the cast
		// throws ClassCastException.
		if (displayValue instanceof Boolean) {
			getMetricParameters().setTileFullViewParameterValue(dataAttribute, NString
					.convertBooleanToString(((Boolean) displayValue).booleanValue()));
		}
		else {
			getMetricParameters().setTileFullViewParameterValue(dataAttribute, (String)displayValue);
		}

	}

	public void setCalculationParameterValue(String dataAttribute, Object calcValue) {

		if (calcValue instanceof Boolean) {
			getMetricParameters().setCalculationParameterValue(dataAttribute, NString
					.convertBooleanToString(((Boolean) calcValue).booleanValue()));
		} else {
			getMetricParameters().setCalculationParameterValue(dataAttribute, (String)calcValue);
		}

	}

	protected boolean isSaveAndCloseButton(ActionEvent e) {
		// True only when the action command equals the SAVE_AND_CLOSE_BUTTON value.
		return e.getActionCommand().equals(ActionCommands.SAVE_AND_CLOSE_BUTTON.getValue());
	}

	private ResultData getResultData(){

		if (this.resultData == null){
			this.resultData = new ResultData(getSnapShotRawData());
		}

		return this.resultData;
	}

	/**
	 * This method will return the raw data of a metric snapshot
	 * @return the raw data of a metric snapshot
	 */
	public String getSnapShotRawData() {

		// A null snapshot makes the call throw, and that exception is caught here too, so every
		// failure is logged and turns into null.
		try {
			return getSnapShot().getRawData(getContext());
		} catch (Exception ex){
			Debug.getInstance().log(ex);
			return null;
		}

	}

	private METRIC_SNAPSHOT getSnapShot(){

		if (this.snapshot == null){
			try {
				this.snapshot = getMetric().getCurrentSnapshot(getContext());
			} catch (SQLException ex){
				Debug.getInstance().log(ex);
			}
		}

		return this.snapshot;
	}

	private Object getAgencyGoal(String dataAttribute){

		// The order matters: set the parameter first, then copy the whole calculation parameter
		// string onto the metric, then save. Skipping the copy would save the metric without the
		// new goal.
		if (getSnapShot() != null) {
			String agencyGoal = Styles.getInstance().CFormat(getResultData().getAgencyTotalGoal(), true);
			getMetricParameters().setCalculationParameterValue(CalculationParameter.AGENCY_MAIN_GOAL.getValue(), agencyGoal);
			getMetric().setCalculationParameters(getMetricParameters().getCalculationParameterString());
			saveMetricAndCommitChangesToDB();
			return agencyGoal;
		} else {
			// No snapshot: the stored goal is parsed from decimal format and formatted again the
			// same way as the snapshot path.
			String agencyGoal = (String) getMetricParameters().getCalculationParameterValue(dataAttribute);
			return Styles.getInstance().CFormat(BDMath.convertFromDecimalFormat(agencyGoal), true);

		}

	}

	private Object getAgencyStretchGoal(String dataAttribute){

		// Follows the same steps as getAgencyGoal, but uses the stretch total and the
		// AGENCY_STRECTCH_GOAL key.
		if (getSnapShot() != null) {
			String agencyStretchGoal = Styles.getInstance().CFormat(getResultData().getAgencyTotalStretch(), true);
			getMetricParameters().setCalculationParameterValue(CalculationParameter.AGENCY_STRECTCH_GOAL.getValue(), agencyStretchGoal);
			getMetric().setCalculationParameters(getMetricParameters().getCalculationParameterString());
			saveMetricAndCommitChangesToDB();
			return agencyStretchGoal;
		} else {
			String stretchGoal = (String) getMetricParameters().getCalculationParameterValue(dataAttribute);
			return Styles.getInstance().CFormat(BDMath.convertFromDecimalFormat(stretchGoal), true);

		}


	}

}
