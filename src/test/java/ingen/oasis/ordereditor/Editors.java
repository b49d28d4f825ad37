package ingen.oasis.ordereditor;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/** Rows of this package (ids 30000-39999, prefix J3) and ways to drive the order editors as a user does. */
final class Editors
{
	private static boolean loaded;

	private Editors()
	{
	}

	/** A customer J3C1 and a manufacturer J3M1 (both active), with a workgroup to start orders in. */
	static synchronized void rows() throws Exception
	{
		if(loaded)
			return;
		loaded = true;
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, RESELLOK) VALUES ('J3C1', 'J3 Customer', 'J3 Customer', 'Y', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, RESALEOK) VALUES ('J3M1', 'J3 Maker', 'Y', 'Y')",
			"INSERT INTO CHSC_USERS (USERID, FULLNAME, CSR) VALUES ('J3CSR', 'J3 Service', 'Y')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, DESCRIPTION) VALUES (30000, 'J3 Workgroup')");
	}

	/** Runs on the event thread and returns the result. */
	static <T> T onEDT(Callable<T> c) throws Exception
	{
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				r.set(c.call());
			}
			catch(Exception e)
			{
				ex.set(e);
			}
		});
		if(ex.get() != null)
			throw ex.get();
		return r.get();
	}

	/** Runs the registered feature as its menu item would, from the given window. */
	static void feature(String key, java.awt.Component from) throws Exception
	{
		onEDT(() -> {
			FeatureRegistry.getInstance().getFeature(key).getImplementation(null).action(new FeatureAction(null, from, null, null));
			return null;
		});
	}

	/** Runs one of the editor's own features (its menus' items). */
	static void editorFeature(OrderEditor ed, String name) throws Exception
	{
		onEDT(() -> {
			ed.getControls().getFeature("ingen.oasis.orders.editor.feature." + name).action(new FeatureAction(null, ed, ed, null));
			return null;
		});
	}

	/** The showing order editor of the given class opened last, waiting a little for it. */
	static <T extends OrderEditor> T showing(Class<T> cls) throws Exception
	{
		for(int i = 0; i < 50; i++)
		{
			T found = null;
			for(Frame f : Frame.getFrames())
				if(cls.isInstance(f) && f.isShowing())
					found = cls.cast(f);
			if(found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	/** Types into a text field and presses Enter. */
	static void type(javax.swing.JTextField field, String text) throws Exception
	{
		onEDT(() -> {
			field.setText(text);
			field.postActionEvent();
			return null;
		});
	}
}
