<!-- Mail to the customer with the shipping schedule. Variables set by PrintSourceBase.sendEmail: msg, po, tset, source; the PDF goes as an attachment. -->
<html><body>
<p>Please find attached the shipping schedule of your order <b>PO# <%= po.getPONumber() %></b><% if (po.getProject() != null) { %> - <%= po.getProject() %><% } %>.</p>
<p>Please contact us with any questions.</p>
</body></html>
