/*
 * Works out which brand a detail view shows from the URI path segments. It also lazily builds the
 * goal metric parameter, with the sales account users attached, which decides whether that brand
 * is a parent brand.
 */
package ingen.oasis.orders.awi.tile.goals.branddetail;

import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.orders.awi.tile.goals.detail.DetailCD;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;

public class BrandDetailCD extends DetailCD {

    @Override
    public GoalMetricParameter getMetricParameter() {
        if (metricParameter == null) {
            metricParameter = MetricUtil.getGoalMetricParameter(getMetric());
            metricParameter.setSalesAccountUsers(getAllSalesAccountUsers());
        }

        return metricParameter;
    }

    /**
     * Token 4 is the brand; when the parameter marks it as a parent brand, token 5 is appended, so
     * tokens ending "B1", "C7" give "B1:C7". The array needs at least five tokens, or six for a
     * parent brand.
     */
    public String getCurrentBrand() {
        String[] uriTokens = getUriTokens();
        if (getMetricParameter().isParentBrand(getParentId(uriTokens))) {
            return getParentId(uriTokens) + ":" + getChildBrandId(uriTokens);
        }
        else {
            return getParentId(uriTokens);
        }
    }

    private static String getParentId(String[] uriTokens) {
        return uriTokens[4];
    }

    private static String getChildBrandId(String[] uriTokens) {
        return uriTokens[5];
    }
}
