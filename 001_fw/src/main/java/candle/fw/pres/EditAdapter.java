package candle.fw.pres;

import candle.fw.model.MutablePBased;

/**
 * What an editor edits: its model, for example a table template, and the state it edits.
 */
public class EditAdapter
{
  private final Object editModel;
  private final MutablePBased editState;

  public EditAdapter(Object editModel, MutablePBased editState)
  {
    this.editModel = editModel;
    this.editState = editState;
  }

  public Object getEditModel()
  {
    return editModel;
  }

  public MutablePBased getEditState()
  {
    return editState;
  }

  /** Help on what is edited: there is none beyond the help topic of the editor's dialog. */
  public void editHelp(EditEvent e)
  {
  }
} // class EditAdapter
