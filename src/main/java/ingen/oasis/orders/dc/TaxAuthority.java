package ingen.oasis.orders.dc;

import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.swing.dc.LabelLabelField;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;

import norian.util.NString;

/**
 * Caption for a PO's tax status. It shows the exemption number if one is set; otherwise, for sell
 * orders, the distributor's status and tax accounts.
 */
public class TaxAuthority extends LabelLabelField
{
  static final       int MAX_CAPTION = 25;

  Calculator calc = null;

  /**
    Sets this object's values, usually with a call to setCaption().  Non-interactive DC's should probably
    use this function to determine the value they hold and assume the onCaption() function will provide
    actual display-based formatting and other last-minute adjustments.
    */
  public void setValues()
  {
    // An invoice is replaced by its PO so the PO branch below handles it. A SQL failure is only
    // logged.
    if(dbo instanceof CHSC_INVOICE)
    {
      CHSC_INVOICE inv= (CHSC_INVOICE) dbo;

      try
      {
        dbo= inv.getPO(cf.getTS().getContext());
        cf.getTS().getContext().commit();
      }
      catch(SQLException ex)
      {
        Debug.log(ex);
      }
    }
    if(dbo instanceof CHSC_PO)
    {
      CHSC_PO po= (CHSC_PO) dbo;
      if(!StringExtras.isBlankNULL(po.getTaxExemptionNumber()))
      {
        setCaption("Exempt: " + po.getTaxExemptionNumber());
      }
      else if(po.isSell())
      {
        try(UserContext context= cf.getTS().getContext().startTransaction();)
        {
          CHSC_DISTRIBUTORS dist= CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());

          String strMSG= "";
          // With no distributor found, the caption becomes empty.
          if(dist != null)
          {
            String strTS= dist.getTaxStatus();
            if(strTS==null)
              strMSG= "Unknown";
            else if(strTS.equals("E"))
              strMSG= "Exempt";
            else if(strTS.equals("T"))
              strMSG= "Taxable";
            else
              strMSG= "Unknown";

            // The calculator is built on every call, from the distributor and ship-to the PO has now.
            calc= TaxAccounts.getInstance(context).newCalculator(context, dist,
                                                                 po.getShipCity(), po.getShipState(), po.getShipZip(),
                                                                 po.getShipCountry());
            calc.calculate(null, !NString.isBlank(po.getTaxExemptionNumber()));
            boolean bFreight= false;
            boolean bFirst= true;

            // Builds text such as "Taxable: A, B +Freight". " +Freight" is appended once if any
            // account taxes freight.
            for(String strTax : calc.getTaxAccounts())
            {
              TaxCharge  tc  = calc.getTaxCharge(strTax);
              TaxAccount acct= tc.getTaxAccount();
              if(bFirst)
              {
                bFirst= false;
                strMSG += ": ";
              }
              else
                strMSG += ", ";

              strMSG += acct.getAccountID();
              if(acct.isTaxFreight())
                bFreight= true;
            }
            if(bFreight)
              strMSG += " +Freight";
          }
          // Example: a 30-character message becomes its first 25 characters plus " ...".
          if(strMSG.length() > MAX_CAPTION)
            strMSG= strMSG.substring(0, MAX_CAPTION) + " ...";
          setCaption(strMSG);
        }
        catch(Exception ex)
        {
          // On any failure the caption keeps its previous value.
          Debug.log(ex);
        }
      }
      else
        setCaption("");
    } // Matches  if(this.dbo instanceof CHSC_PO)
  } // Matches  public void setValues()

} // Matches  public class TaxAuthority extends LabelLabelField
