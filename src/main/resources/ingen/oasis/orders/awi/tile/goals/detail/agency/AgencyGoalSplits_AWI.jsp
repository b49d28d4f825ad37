<?xml version="1.0" encoding="UTF-8"?>
<!-- Agency goal detail: the view filter (named by its session key), totals, gauge and the brand and sales account break-downs. -->
<Page title="Agency Goals" data="ingen.oasis.orders.awi.tile.goals.detail.agency.controldata.AgencyGoalSplitsWebCD">
  <Control name="displayName" type="label"/>
  <Control name="UpdateDate" type="label" caption="Updated"/>
  <Control name="datatype-agencyview" type="combo" caption="View" model="ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyViews_model"/>
  <Control name="salestotal" type="label" caption="Sales"/>
  <Control name="goaltotal" type="label" caption="Goal"/>
  <Control name="stretchgoal" type="label" caption="Stretch goal"/>
  <Control name="gauge" type="graph"/>
  <Control name="brandbreakdown" type="table"/>
  <Control name="accountbreakdown" type="table"/>
  <Control name="branddetailuri" type="hidden"/>
  <Control name="accountdetailuri" type="hidden"/>
</Page>
