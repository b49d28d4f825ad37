<!-- Shipping update mail to a contact: the message and each changed order. Variables set by Email. -->
<html><body>
<% if (strLogoSRC != "") { %><img src="<%= strLogoSRC %>"/><br/><% } %>
<h3><%= strSubject %></h3>
<p><%= cnt.getFullName() %>,</p>
<p><%= strMessage %></p>
<% var orders = email.getOrders();
   for (var i = 0; i < orders.size(); i++) { var o = orders.get(i); %>
<p><b>PO <%= o.getPONumber() %></b> <%= o.getProject() %> (<%= o.getManufacturerName() %>)<br/>
<%= o.getMessage() %></p>
<% } %>
<p><a href="<%= strCustomerPortalURL %>">Customer Portal</a></p>
<p style="font-size:small"><%= now %> <%= hostname %> <%= WNumber %></p>
</body></html>
