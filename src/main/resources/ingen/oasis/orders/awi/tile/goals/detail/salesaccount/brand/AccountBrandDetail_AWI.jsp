<?xml version="1.0" encoding="UTF-8"?>
<!-- Sales account goal detail of one brand: the view filter (named by its session key), totals, gauge and the brand's break-downs. -->
<Page title="Sales Account Brand Goals" data="ingen.oasis.orders.awi.tile.goals.detail.salesaccount.controldata.AccountBrandGoalWebCD">
  <Control name="displayName" type="label"/>
  <Control name="UpdateDate" type="label" caption="Updated"/>
  <Control name="datatype-accountbrandview" type="combo" caption="View" model="ingen.oasis.orders.awi.tile.goals.detail.enums.AccountBrandViews_model"/>
  <Control name="salestotal" type="label" caption="Sales"/>
  <Control name="goaltotal" type="label" caption="Goal"/>
  <Control name="stretchgoal" type="label" caption="Stretch goal"/>
  <Control name="gauge" type="graph"/>
  <Control name="brandscustomers" type="table"/>
  <Control name="brandsordertype" type="table"/>
  <Control name="brandstoptransactions" type="table"/>
</Page>
