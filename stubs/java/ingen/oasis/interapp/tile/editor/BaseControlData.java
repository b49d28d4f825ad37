// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.editor;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import istad.chs.UserContext;

import java.util.List;
import java.util.Map;

/**
 * The data of a tile editor page: the tile's metric (named by the page URI) and its parameters.
 * A page value is a calculation parameter or a display (full view) parameter of the metric.
 */
public abstract class BaseControlData implements IControlData {
	protected UserContext context;
	protected String uri;

	public void setContext(UserContext context) {
		this.context = context;
	}

	public UserContext getContext() {
		return context;
	}

	public String getURI() {
		return uri;
	}

	public abstract METRIC getMetric();

	public abstract BaseMetricParameter getMetricParameters();

	/** True when the saved metric needs a new snapshot (its calculation changed). */
	public abstract boolean updateMetricSnapShot();

	public abstract List<UserId> getTileUsers();

	public abstract ITile getTile();

	public abstract BatchJobCycles getBatchJobCycle();

	/** Whether the name is one of the metric's calculation parameters. */
	protected boolean isCalculationParameter(String strName) {
		return getMetricParameters().hasCalculationParameter(strName);
	}

	/** Whether the name is one of the metric's display (full view) parameters. */
	protected boolean isDisplayParameter(String strName) {
		return getMetricParameters().hasTileFullViewParameter(strName);
	}

	protected Object getCalculationParameterValue(String strName) {
		return getMetricParameters().getCalculationParameterValue(strName);
	}

	public Object getDisplayParameterValue(String strName) {
		return getMetricParameters().getTileFullViewParameterValue(strName);
	}

	protected void setCalculationParameterValue(String strName, Object value) {
		getMetricParameters().setCalculationParameterValue(strName, value == null ? null : value.toString());
	}

	protected void setDisplayParameterValue(String strName, Object value) {
		getMetricParameters().setTileFullViewParameterValue(strName, value == null ? null : value.toString());
	}

	public Object getValue(String strName, int nRow) {
		if (isCalculationParameter(strName))
			return getCalculationParameterValue(strName);
		return isDisplayParameter(strName) ? getDisplayParameterValue(strName) : null;
	}

	public void setValue(String strName, int nRow, Object value) {
		if (isCalculationParameter(strName))
			setCalculationParameterValue(strName, value);
		else if (isDisplayParameter(strName))
			setDisplayParameterValue(strName, value);
	}

	/** The parameters a metric keeps as XML, as a map. */
	protected Map<String, String> parameterStringToMap(String strXML) {
		try {
			return norian.xml.HashMap.getMapFromXml(strXML);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Bad metric parameters: " + ex.getMessage(), ex);
		}
	}
}
