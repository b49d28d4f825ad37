// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import istad.sql.DBObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controls and features of one editor, by name. It binds the data controls to the edited
 * data object, shows (setValues) and collects (getValues) their values, and tells its listeners
 * when the user changed one (the action command is the control's caption). Chained factories
 * are searched and updated with it.
 */
public class ControlFactory {
	private final Map<String, Object> controls = new LinkedHashMap<>();
	private final Map<String, FeatureWrapper> features = new LinkedHashMap<>();
	private final List<ControlFactory> chain = new ArrayList<>();
	private final List<ActionListener> listeners = new ArrayList<>();
	private ITransactionSet ts;
	private String strPreferencesPath;
	private boolean bShowPopups = true;

	/** Registers a component control under a name and gives it back. */
	public <T extends Component> T add(String strName, T control) {
		put(strName, control);
		return control;
	}

	/** Registers a control under a name. */
	public void add(String strName, Object control) {
		put(strName, control);
	}

	private void put(String strName, Object control) {
		controls.put(strName, control);
		if (control instanceof IControl)
			((IControl)control).setControlFactory(this);
	}

	public void addFeature(FeatureWrapper feature) {
		features.put(feature.getKey(), feature);
	}

	public FeatureWrapper getFeature(String strKey) {
		FeatureWrapper f = features.get(strKey);
		for (int i = 0; f == null && i < chain.size(); i++)
			f = chain.get(i).getFeature(strKey);
		return f;
	}

	/** The named data control, or null. */
	public IControl getControl(String strName) {
		Object o = getObject(strName);
		return o instanceof IControl ? (IControl)o : null;
	}

	/** The named control when it is a component, or null. */
	public Component getComponent(String strName) {
		Object o = getObject(strName);
		return o instanceof Component ? (Component)o : null;
	}

	/** The control added under the name, else the data control bound to the field of that name. */
	private Object getObject(String strName) {
		Object o = controls.get(strName);
		for (int i = 0; o == null && i < chain.size(); i++)
			o = chain.get(i).getObject(strName);
		if (o == null)
			for (Object c : controls.values())
				if (c instanceof DataControl && strName.equals(((DataControl)c).getFieldName()))
					return c;
		return o;
	}

	/** The data controls, in the order they were added. */
	public ArrayList<IControl> getControls() {
		ArrayList<IControl> list = new ArrayList<>();
		for (Object o : controls.values())
			if (o instanceof IControl)
				list.add((IControl)o);
		return list;
	}

	public void addChain(ControlFactory cf) {
		chain.add(cf);
	}

	/** A caption and the read-only value of the field. */
	public LabelLabelField addLabel(String strCaption, String strFieldName) {
		return add(strCaption, new LabelLabelField(strCaption, strFieldName));
	}

	public LabelLabelField addCurrencyLabel(String strCaption, String strFieldName) {
		LabelLabelField l = new LabelLabelField(strCaption, strFieldName);
		l.setDollars(true);
		return add(strCaption, l);
	}

	public CheckBoxField addCheckBox(String strCaption, String strFieldName) {
		return add(strCaption, new CheckBoxField(strCaption, strFieldName));
	}

	public LabeledTextField addTextField(String strCaption, String strFieldName) {
		return add(strCaption, new LabeledTextField(strCaption, strFieldName));
	}

	public LabeledTextFieldRepeatEntry addTextFieldRepeatEntry(String strCaption, String strFieldName) {
		return add(strCaption, new LabeledTextFieldRepeatEntry(strCaption, strFieldName));
	}

	public TextAreaField addTextArea(String strCaption, String strFieldName) {
		return add(strCaption, new TextAreaField(strCaption, strFieldName));
	}

	public LabeledDateField addDateField(String strCaption, String strFieldName) {
		return add(strCaption, new LabeledDateField(strCaption, strFieldName));
	}

	public LabeledDateField addDateField(String strCaption, String strFieldName, boolean bAllowNull) {
		LabeledDateField df = addDateField(strCaption, strFieldName);
		df.setAllowNull(bAllowNull);
		return df;
	}

	public Address addAddress(String strCaption, String strPrefix) {
		return add(strCaption, new Address(strCaption, strPrefix));
	}

	/** A read-only address. */
	public Address addAddressRO(String strCaption, String strPrefix) {
		Address a = addAddress(strCaption, strPrefix);
		a.setEditable(-1);
		return a;
	}

	/** Binds every data control to the object of the transaction set and shows its values. */
	public void bind(ITransactionSet ts, DBObject dbo) {
		this.ts = ts;
		for (IControl c : getControls())
			c.bind(dbo);
		setValues();
	}

	/** Binds the controls to a PO of an order's transaction set; editors of one PO of a set override it. */
	public void bind(UserContext context, TransactionSet set, CHSC_PO po) throws SQLException {
		bind(set, po);
	}

	public ITransactionSet getTS() {
		return ts;
	}

	public void setValues() {
		for (IControl c : getControls())
			c.setValues();
		for (ControlFactory cf : chain)
			cf.setValues();
	}

	public void getValues() {
		for (IControl c : getControls())
			c.getValues();
		for (ControlFactory cf : chain)
			cf.getValues();
	}

	public boolean isDataValid() {
		for (IControl c : getControls())
			if (!c.isDataValid())
				return false;
		for (ControlFactory cf : chain)
			if (!cf.isDataValid())
				return false;
		return true;
	}

	/** Finishes editing: every control writes its value. */
	public void commit() {
		for (IControl c : getControls())
			c.commit();
		for (ControlFactory cf : chain)
			cf.commit();
	}

	/** Editable (mode 0) or read-only (mode 1) for every control that follows the factory. */
	public void setEditable(boolean b) {
		for (IControl c : getControls())
			c.setEditable(b ? 0 : 1);
		for (ControlFactory cf : chain)
			cf.setEditable(b);
	}

	/** Makes every control editable now, whatever the factory's state (admin changes). */
	public void forceEditable() {
		for (IControl c : getControls())
			c.setEditable(3);
		for (ControlFactory cf : chain)
			cf.forceEditable();
	}

	public void setEditable(String strName, boolean b) {
		IControl c = getControl(strName);
		if (c != null)
			c.setEditable(b ? 3 : 1);
	}

	/** Whether controls may open pop-up windows (e.g. order entry notes) as values are set. */
	public void setShowPopups(boolean b) {
		bShowPopups = b;
		for (ControlFactory cf : chain)
			cf.setShowPopups(b);
	}

	public boolean showPopups() {
		return bShowPopups;
	}

	/** Where the editor keeps its preferences. */
	public void setPreferencesPath(String str) {
		strPreferencesPath = str;
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	/** The editor closes: nobody is told of changes any more. */
	public void dispose() {
		listeners.clear();
	}

	/** Tells the listeners that a control's value was changed by the user. */
	public void fireAction(Object source, String strCommand) {
		ActionEvent evt = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, strCommand == null ? "" : strCommand);
		for (ActionListener l : new ArrayList<>(listeners))
			l.actionPerformed(evt);
	}
}
