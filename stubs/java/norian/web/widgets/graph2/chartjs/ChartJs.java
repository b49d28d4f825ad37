// Stand-in for the host platform, written from its callers.
package norian.web.widgets.graph2.chartjs;

import java.awt.Color;
import java.util.Map;

import norian.iui.graph.GraphType;
import norian.iui.graph.data.GraphNumber;
import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;
import norian.iui.graph.model.IClickableGraphModel;
import norian.iui.graph.model.IGraphModel;
import norian.iui.graph.options.GraphOption;
import norian.json.JArray;
import norian.json.JObject;

/** Turns a graph model into a Chart.js configuration (JSON text). */
public class ChartJs {
	private IGraphModel model;

	public void setGraphModel(IGraphModel model) {
		this.model = model;
	}

	private static String css(Color c) {
		return c == null ? null : "rgba(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + (c.getAlpha() / 255.0) + ")";
	}

	public String getChartData() {
		JObject jData = new JObject();
		JArray jLabels = new JArray();
		if (model.getDataLabels() != null) for (String str : model.getDataLabels()) jLabels.add(str);
		jData.set("labels", jLabels);
		JArray jSets = new JArray();
		if (model.getDataSets() != null) {
			for (GraphDataSet ds : model.getDataSets()) {
				JArray jValues = new JArray(), jColors = new JArray();
				for (GraphNumber gn : ds.getGraphData()) {
					jValues.add(gn.getValue());
					jColors.add(css(gn.getColor()));
				}
				JObject jSet = new JObject().set("data", jValues).set("backgroundColor", jColors).set("hidden", ds.isHidden());
				if (ds.getLabels() != null && ds.getLabels().size() == 1) jSet.set("label", ds.getLabels().get(0));
				else if (ds.getLabels() != null) {
					JArray ja = new JArray();
					for (String str : ds.getLabels()) ja.add(str);
					jSet.set("labels", ja);
				}
				jSets.add(jSet);
			}
		}
		jData.set("datasets", jSets);
		GraphType type = model.getGraphType();
		JObject jOptions = new JObject().set("indexAxis", type == GraphType.HORIZONTAL_BAR ? "y" : "x");
		if (model.getOptions() != null)
			for (Map.Entry<GraphOption, String> e : model.getOptions().getOptions().entrySet()) jOptions.set(e.getKey().name(), e.getValue());
		JObject jChart = new JObject().set("name", model.getName()).set("type", type.getChartJsType()).set("data", jData).set("options", jOptions);
		ChartDimension dim = model.getDimensions();
		if (dim != null) jChart.set("width", dim.getWidth()).set("height", dim.getHeight());
		if (model instanceof IClickableGraphModel) {
			JObject jUris = new JObject();
			Map<Integer, String> uris = ((IClickableGraphModel) model).getAllUris();
			if (uris != null) for (Map.Entry<Integer, String> e : uris.entrySet()) jUris.set(String.valueOf(e.getKey()), e.getValue());
			jChart.set("uris", jUris);
		}
		return jChart.getJSON();
	}
}
