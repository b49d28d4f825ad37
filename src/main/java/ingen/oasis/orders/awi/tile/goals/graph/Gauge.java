/*
 * Draws a dial showing sales as a fraction of the goal, from 0 to 1 and labelled as percentages,
 * with red and green bands marking where good standing begins. createChart configures one
 * MeterPlot in steps (value, range, bands, dial and tick styling) and wraps it in a JFreeChart.
 * getChartAsFile renders that chart to an image through the inherited getImageFile. The computed
 * fraction is cached in a field after its first use.
 */
package ingen.oasis.orders.awi.tile.goals.graph;

import ingen.oasis.core.metric.util.MetricGauge;

import istad.chs.UserContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

import norian.math.BDMath;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class Gauge extends MetricGauge {

	/**
	 * Created once per Gauge, and each createChart call adds its bands to this same plot.
	 */
	private final MeterPlot salesGauge;
	private final BigDecimal currentStanding;
	private final BigDecimal goalAmmount;
	private final BigDecimal stretchGoal;
	/**
	 * Fraction of the dial where the green band starts; zero means the whole dial is red.
	 */
	private final BigDecimal passingStartingPoint;

	private static final BasicStroke DEFAULT_STROKE = new BasicStroke(2.0f);
	private static final Color INTERVAL_OUTLINE_COLOR = Color.LIGHT_GRAY;
	/**
	 * Cache for getCurrentPercentageValue; null until first computed.
	 */
	private BigDecimal currentStandingPercentage = null;
	private final Color red = new Color(220, 56, 35);
	private final Color green = new Color(78, 179, 121);

	public Gauge(final BigDecimal salesTotal, BigDecimal goodStandingStartingPoint, BigDecimal totalGoal,
			BigDecimal stretchGoal) {
		salesGauge = new MeterPlot();
		this.currentStanding = salesTotal;
		this.goalAmmount = totalGoal;
		this.stretchGoal = stretchGoal;
		this.passingStartingPoint = goodStandingStartingPoint;
	}

	@Override
	public File getAsFile(UserContext context, String imageName, int size) throws Exception {
		return getChartAsFile(size);
	}

	@Override
	public JFreeChart createChart() {
		setTitle();
		setCurrentValue();
		setEntireRange();
		addSubIntervals();
		addDialMiscSettings();
		addTickSettings();
		JFreeChart chart = new JFreeChart(salesGauge);
		chart.removeLegend();
		// Null border and background paints leave the area around the dial unfilled.
		chart.setBorderPaint(null);
		chart.setBackgroundPaint(null);
		return chart;
	}

	public File getChartAsFile(int size) {
		JFreeChart meter = createChart();
		if (meter != null) {
			meter.setAntiAlias(true);
			meter.setTextAntiAlias(true);
			return getImageFile(meter, size);
		}
		return null;
	}

	private void setCurrentValue() {

		salesGauge.setDataset(new DefaultValueDataset(getCurrentPercentageValue()));

	}

	/**
	 * Missing or non-positive sales give 0, cached. Sales with no positive goal give 1, the full
	 * dial, uncached. Otherwise sales are divided by goal through BDMath.divide, e.g. 750 against
	 * 1000 gives 0.75, cached.
	 */
	private BigDecimal getCurrentPercentageValue() {

		if (currentStandingPercentage == null) {
			if ((currentStanding == null) || (currentStanding.compareTo(BigDecimal.ZERO) <= 0)) {
				currentStandingPercentage = BigDecimal.ZERO;
			} else {

				if (isNoGoal()) {
					return BigDecimal.ONE;
				}

				final BigDecimal currentPercentageValue = BDMath.divide(currentStanding, goalAmmount, 2);

				currentStandingPercentage = currentPercentageValue;
			}
		}

		return currentStandingPercentage;
	}

	private void setEntireRange() {
		BigDecimal maxRange = getMaxPercentage();
		// The dial always spans 0 to 1, which the percent tick format shows as 0% to 100%.
		salesGauge.setRange(new Range(0, maxRange.doubleValue()));
	}

	private void setTitle() {
		salesGauge.setUnits("");
	}

	private void addDialMiscSettings() {
		salesGauge.setNeedlePaint(Color.darkGray);
		salesGauge.setDialBackgroundPaint(Color.white);
		salesGauge.setDialOutlinePaint(Color.gray);
		salesGauge.setDialShape(DialShape.PIE);
		salesGauge.setMeterAngle(260);
	}

	private void addTickSettings() {
		salesGauge.setTickLabelsVisible(true);
		salesGauge.setTickLabelFont(new Font("Dialog", Font.BOLD, 10));
		salesGauge.setTickLabelPaint(Color.darkGray);
		salesGauge.setTickSize(500.0);
		salesGauge.setTickPaint(Color.lightGray);
		salesGauge.setValuePaint(Color.black);
		salesGauge.setTickLabelFormat(NumberFormat.getPercentInstance());

	}

	/**
	 * A missing goal, or sales above the larger target, gives one green band. Otherwise the dial
	 * is red up to passingStartingPoint and green after it, e.g. 0.6 gives red 0–0.6 and green
	 * 0.6–1, or all red when that point is zero.
	 */
	private void addSubIntervals() {
		if ((isNoGoal()) || (isCurrentSalesMoreThanMaxGoal())) {
			setGaugeToComplete();
		} else {
			if (hasNoMoreDaysLeftPeriod()) {
				salesGauge.addInterval(getAnInterval(BigDecimal.ZERO, getMaxPercentage(), red));
			} else {
				salesGauge.addInterval(getAnInterval(BigDecimal.ZERO, passingStartingPoint, red));
				salesGauge.addInterval(getAnInterval(passingStartingPoint, getMaxPercentage(), green));
			}
		}
	}

	private boolean hasNoMoreDaysLeftPeriod() {
		// BigDecimal.equals also compares scale, so 0.00 is not treated as zero here.
		return passingStartingPoint.equals(BigDecimal.ZERO);
	}

	private void setGaugeToComplete() {
		salesGauge.addInterval(getAnInterval(BigDecimal.ZERO, getMaxPercentage(), green));
	}

	private boolean isCurrentSalesMoreThanMaxGoal() {
		BigDecimal maxGoal = getMaxGoal();
		// Sales equal to the max goal do not count; only a strictly greater value does.
		return (currentStanding != null) && (currentStanding.compareTo(maxGoal) == 1);
	}

	private boolean isNoGoal() {
		return (goalAmmount == null) || (goalAmmount.compareTo(BigDecimal.ZERO) <= 0);
	}

	private BigDecimal getMaxPercentage() {
		return BigDecimal.ONE;
	}

	private boolean isNoGoalAndStretchGoal() {
		return isNoGoal() && isNoStretchGoal();
	}

	private boolean isNoStretchGoal() {
		return (stretchGoal == null) || (stretchGoal.compareTo(BigDecimal.ZERO) <= 0);
	}

	private MeterInterval getAnInterval(final BigDecimal start, final BigDecimal end, final Color rangeBackGroundColor) {
		return new MeterInterval("", new Range(start.doubleValue(), end.doubleValue()), INTERVAL_OUTLINE_COLOR,
				DEFAULT_STROKE, rangeBackGroundColor);
	}

	/**
	 * Gives zero when neither target is positive, whichever one is positive, or else the larger.
	 * For example, goal 1000 and stretch 1200 give 1200, so sales of 1100 still draw red and green
	 * bands.
	 */
	private BigDecimal getMaxGoal() {
		if (isNoGoalAndStretchGoal()) {
			return BigDecimal.ZERO;
		}

		if (isNoStretchGoal()) {
			return goalAmmount;
		}

		if (isNoGoal()) {
			return stretchGoal;
		}

		BigDecimal max = goalAmmount.max(stretchGoal);

		return max;
	}

}
