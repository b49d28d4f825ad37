<!-- Mail to the customer with the order confirmation. Variables set by PrintSourceBase.sendEmail: msg, po, tset, source; the PDF goes as an attachment. -->
<html><body>
<p>Please find attached the confirmation of your order <b>PO# <%= po.getPONumber() %></b><% if (po.getProject() != null) { %> - <%= po.getProject() %><% } %>.</p>
<p>Thank you for your order.</p>
</body></html>
