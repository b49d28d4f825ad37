// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.swing.controls;

import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.IControlRegistry;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A Swing combo box control with a caption; its items come from an IComboModel. */
public class LabeledComboBox extends JPanel implements IControl
{
  private final JLabel label = new JLabel();
  private final JComboBox<String> combo = new JComboBox<>();
  private IComboModel model;
  private IControlRegistry cr;
  private IControlData cd;
  private int nRow;
  private String strData;

  public LabeledComboBox(IControlRegistry cr, IComboModel model)
  {
    super(new BorderLayout(4, 0));
    this.cr = cr;
    this.model = model;
    add(label, BorderLayout.WEST);
    add(combo, BorderLayout.CENTER);
  }

  public JComboBox<String> getComboBox() { return combo; }

  @Override public IControlRegistry getControlRegistry() { return cr; }
  @Override public String getStringValue() { return (String)combo.getSelectedItem(); }
  @Override public void setStringValue(String str) { combo.setSelectedItem(str); }

  @Override
  public Object getNativeValue()
  {
    int n = combo.getSelectedIndex();
    return n >= 0 && model != null ? model.getNativeValue(n) : getStringValue();
  }

  @Override
  public void setNativeValue(Object o)
  {
    for (int i = 0; model != null && i < model.getItemCount(); i++)
      if (Objects.equals(model.getNativeValue(i), o))
      {
        combo.setSelectedIndex(i);
        return;
      }
    setStringValue(o == null ? null : String.valueOf(o));
  }

  /** Binds the model and lists its items. */
  @Override
  public void bind(IControlData cd, int nRow) throws Exception
  {
    this.cd = cd;
    this.nRow = nRow;
    combo.removeAllItems();
    if (model != null)
    {
      model.bind(cd, nRow);
      for (int i = 0; i < model.getItemCount(); i++)
        combo.addItem(model.getItemStringValue(i));
    }
  }

  @Override public void getValues() throws Exception { if (cd != null && strData != null) cd.setValue(strData, nRow, getNativeValue()); }
  @Override public void setValues() throws Exception { if (cd != null && strData != null) setNativeValue(cd.getValue(strData, nRow)); }
  @Override public IControlData getControlData() { return cd; }
  @Override public int getRow() { return nRow; }
  @Override public IControl getAWWParent() { return null; }
  @Override public ArrayList<IControl> getAWWChildren() { return new ArrayList<>(); }
  @Override public Object getAWWConfig() { return null; }
  @Override public void setHorizontalAlignment(String str) { }
  @Override public void setEditable(boolean b) { combo.setEnabled(b); }
  @Override public void setDataAttribute(String str) { strData = str; }
  @Override public void setDataFormat(String str) { }
  @Override public void setCaption(String str) { label.setText(str); }
  @Override public void setCaptionColor(String str) { label.setForeground(java.awt.Color.decode(str)); }
}
