/*
 * Supplies images for POs and invoices. It prefers a PO attachment whose name matches "Photo.%"
 * and otherwise uses the INVOICES icon. An invoice always takes its parent PO's image. An
 * identifier is an object URI, or a caller's string, with ":" and the size appended, and
 * getImageFile reads the size back from the last field. setContext must be called first, because
 * the image lookups read the stored context.
 */
package ingen.oasis.invoices.awi;

import ingen.oasis.core.awi.PhotoImage_model;
import ingen.oasis.images.oasis4;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import norian.io.FileName;
import norian.io.RWFile;
import norian.util.NString;

/**
 *If a PO image attachment named "Photo.*" exists, use that
 */
public class InvoicesImage_model extends PhotoImage_model
  {
  UserContext context;
  
  public void setContext(UserContext context)
    {
    this.context=context;
    }
  
    public Icon getImage(Object o, int nSize)
      throws Exception
      {
      Icon ii=null;

      // Accepts a PO, an invoice or a string. A string must have exactly three colon separated
      // fields, with the DBID second and the numeric ID third; any other shape falls through to
      // the default image.
      if (o instanceof CHSC_PO)
        {
        CHSC_PO po=(CHSC_PO)o;

        ii=getAsImage(context,2,po.getDBID(),po.getPOID(),nSize);
        }
      else if (o instanceof CHSC_INVOICE)
        {
        CHSC_INVOICE inv=(CHSC_INVOICE)o;
        
        ii=getAsImage(context,2,inv.getParentDBID(),inv.getParentID(),nSize);
        }
      else if (o instanceof String)
        {
        String [] astr=NString.tokenize((String)o,":");
        if (astr!=null && astr.length==3)
          {
          String strDBID=astr[1];
          int nID=norian.math.Integer.parse(astr[2]);
          ii=getAsImage(context,2,strDBID,nID,nSize);
          }
        }
      if (ii==null)
        {
        ii=getDefaultImage(-1,nSize);
        }
      return ii;
      }

    /**
     *An identifier built out of the DBObject
     */
  public String getImageIdentifier(Object o, int nSize)
    throws Exception
    {
    String str;
    
    if (o instanceof DBObject)
      {
      DBObject dbo=(DBObject)o;
      URICreator uc=new URICreator(dbo);
      str=uc.getURI()+":"+nSize;
      }
    else if (o instanceof String)
      {
      str=(String)o;
      str=str+":"+nSize;
      }
    else
      {
      // Objects that are neither a DBObject nor a String get a "none" identifier. For browsers,
      // getImageFile serves that identifier as the bundled SVG.
      str="invoice:none:"+nSize;
      }
    return str;
    }

  public File getImageFile(String strIdentifier, boolean bBrowser)
    throws Exception
    {
    File file=null;
    
    // The SVG is written to the image folder only when it is not already there, and the existing
    // file is reused after that.
    if (bBrowser && strIdentifier.contains("none:"))
      {
      file=new File(getImageFolder(),FileName.zapBadCharacters("Photo_INVOICES.svg"));
      if (!file.exists())
        {
        RWFile.write(file,oasis4.getInstance().getResourceAsStream("INVOICES"));
        }
      }
    else
      {
      URIToObject uto=new URIToObject(strIdentifier);
      DBObject dbo=uto.getFirstTransactionDBO(context);
      if (dbo instanceof CHSC_INVOICE)
        {
        CHSC_INVOICE inv=(CHSC_INVOICE)dbo;
        dbo=inv.getPO(context);
        }
      if (dbo instanceof CHSC_PO)
        {
        CHSC_PO po=(CHSC_PO)dbo;
        int nSize=-1;
        String [] astr=NString.tokenize(strIdentifier,":");
        // The size is the last colon field added by getImageIdentifier; for example, an identifier
        // ending in ":64" asks for size 64.
        nSize=norian.math.Integer.parse(astr[astr.length-1]);

        file=getAsFile(context,1,po.getDBID(),po.getPOID(),nSize);
        }
      }
    return file;
    }

  protected ImageIcon getBaseImage(UserContext context, int nType, String strDBID, int nID, int nSize)
    throws Exception
    {
    ImageIcon ii=null;

      {
      // The % makes any extension after "Photo." match.
      IAttachment att=CHSC_PO_ATTACHMENTS.getAttachment(context,strDBID,nID,"Photo.%");

      if (ii==null && att!=null)
        {
        byte [] bytes=att.getAttachment(context);
        // Attachments of 100 bytes or fewer give null; nType and nSize are not used in this
        // method.
        if (bytes!=null && bytes.length>100)
          {
          ii=new ImageIcon(att.getAttachment(context));
          }
        }
      }
    return ii;
    }

  protected ImageIcon getDefaultImage(int nType, int nSize)
    {
    // Returns the INVOICES icon at the requested size whatever nType is.
    ImageIcon ii=oasis4.getIcon(nSize,"INVOICES");

    return ii;
    }




  }
