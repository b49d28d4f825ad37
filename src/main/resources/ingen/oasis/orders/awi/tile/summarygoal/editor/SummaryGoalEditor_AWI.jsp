<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary goal tile editor: its view and calculation parameters, by the parameter names. -->
<Page title="Edit Order Summary Goal Tile" data="ingen.oasis.orders.awi.tile.summarygoal.editor.ControlEditorData">
  <Control name="displayName" caption="Display Name"/>
  <Control name="displayLocation" caption="Display Location"/>
  <Control name="usersTileCreatedFor" caption="Users Tile Created For"/>
  <Control name="userIds" caption="User Ids"/>
  <Control name="workGroups" caption="Work Groups"/>
  <Control name="showearnings" type="check" caption="Showearnings"/>
  <Control name="goalSource" caption="Goal Source"/>
  <Control name="goal" caption="Goal"/>
  <Control name="stretchGoal" caption="Stretch Goal"/>
  <Control name="timeframe" caption="Timeframe"/>
  <Control name="csrFilter" caption="Csr Filter"/>
  <Control name="quoterFilter" caption="Quoter Filter"/>
  <Control name="salesAccountFilter" caption="Sales Account Filter"/>
  <Control name="workgroupFilter" caption="Workgroup Filter"/>
  <Control name="orderStatusFilter" caption="Order Status Filter"/>
  <Control name="manufacturerfilter" caption="Manufacturerfilter"/>
  <Control name="parentmfgfilter" caption="Parentmfgfilter"/>
  <Control name="customerFilter" caption="Customer Filter"/>
  <Control name="parentCustomerFilter" caption="Parent Customer Filter"/>
  <Control name="releaseStatusFilter" caption="Release Status Filter"/>
  <Control name="isActiveMfgFilter" type="check" caption="Is Active Mfg Filter"/>
  <Control name="Save" type="button" caption="Save" command="Save"/>
  <Control name="Back" type="button" caption="Back" command="Back"/>
</Page>
