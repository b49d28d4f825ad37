<?xml version="1.0" encoding="UTF-8"?>
<!-- Advanced order search dialog: the search content panel; Ok lists the orders found in the base page's table. -->
<Page title="Advanced Search">
  <Control name="find" type="panel" class="ingen.oasis.orders.awi.AdvanceSearchContent"/>
  <Control name="Ok" type="button" caption="Find" command="Ok"/>
</Page>
