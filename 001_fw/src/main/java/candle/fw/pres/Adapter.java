package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PropertySet;

import java.awt.Component;

/**
 * A presentation adapter: shows a model in a Swing component inside a workspace.
 */
public abstract class Adapter
{
  private Object model;
  private Workspace workspace;

  public abstract Component getComponent();

  /** Redraws the component from the model. */
  public abstract void updateComponentFromModel();

  public Object getModel()
  {
    return model;
  }

  public void setModel(Object model)
  {
    this.model = model;
    updateComponentFromModel();
  }

  /** Shows the event of the target object, in a view that lists events; others ignore it. */
  public void eventSelected(PBased target, PropertySet event)
  {
  }

  public Workspace getWorkspace()
  {
    return workspace;
  }

  public void setWorkspace(Workspace workspace)
  {
    this.workspace = workspace;
  }
} // class Adapter
