package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;

import java.awt.Component;

/**
 * A presentation adapter: shows a model in a Swing component inside a workspace. Its state holds
 * the view's settings and its own properties ("-1022" its title).
 */
public abstract class Adapter
{
  private Object model;
  private Workspace workspace;
  private final PBasedModel state = new PBasedModel();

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

  public Object getState()
  {
    return state;
  }

  public Object getProperty(String name, boolean inherit)
  {
    return state.getProperty(name);
  }

  /** The text a header or footer shows for a text of the state; this client shows it as given. */
  public String resolveExpression(String text)
  {
    return text;
  }
} // class Adapter
