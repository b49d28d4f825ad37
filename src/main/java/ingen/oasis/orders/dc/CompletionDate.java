/*
 * Shows the completion date of the project bid package behind the bound PO. It follows a chain of
 * lookups: PO parent ids lead to a quote, and the quote's parent ids lead to the bid package,
 * whose date is formatted by Styles. The lookup runs at most once per instance, because
 * completionText is set before the chain starts. The caption is only set when the whole chain
 * succeeds.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.print.Styles;
import istad.util.Debug;

import java.sql.SQLException;

public class CompletionDate extends Text
	{
	UserContext context;
	String completionText = null;

	/**
	 * The supplied context is used both for the quote lookup and, through any of its connections,
	 * for the bid package lookup.
	 */
	public CompletionDate(UserContext c)
		{
		context = c;
		setJustifyRight();
		}

	public void setValues()
		{
		if((completionText == null) && (dbo instanceof CHSC_PO))
			{
			try
				{
				// looked up only once; "?" stays if no completion date is found
				completionText = "?";


				CHSC_PO po = (CHSC_PO)dbo;
				CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context,po.getParentDBID(),po.getParentID());
				if(q != null)
					{
					// Uses the quote's parent database id, id and sub id to find the bid package.
					CHSC_PROJECTBIDPACKAGE p = CHSC_PROJECTBIDPACKAGE.getProjectBid(context.getAnyConnection(),q.getParentDBID(), q.getParentID(), q.getParentSubID());
					if(p != null)
						{
						completionText = Styles.getInstance().DFormat(p.getCompletionDate());
						setCaption(completionText);
						}
					}
				}
			catch(SQLException ex)
				{
				Debug.log(ex);
				}
			}
		}

	}
