<?xml version="1.0" encoding="UTF-8"?>
<!-- Sales account goal detail: the account's totals, gauge, brand chart (its bars link to the account's brand pages) and brand break-down. -->
<Page title="Sales Account Goals" data="ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata.AccountGoalSplitsCD">
  <Control name="displayName" type="label"/>
  <Control name="UpdateDate" type="label" caption="Updated"/>
  <Control name="salesaccount" type="label" caption="Sales account" get="SalesAccountFullName"/>
  <Control name="salestotal" type="label" caption="Sales"/>
  <Control name="goaltotal" type="label" caption="Goal"/>
  <Control name="stretchgoal" type="label" caption="Stretch goal"/>
  <Control name="gauge" type="graph"/>
  <Control name="graph" type="graph"/>
  <Control name="brandbreakdown" type="table"/>
  <Control name="branddetailuri" type="hidden"/>
</Page>
