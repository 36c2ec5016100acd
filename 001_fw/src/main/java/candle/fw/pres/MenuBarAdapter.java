package candle.fw.pres;

import java.util.Hashtable;

import javax.swing.JPopupMenu;

/**
 * Builds Swing menus from menu definitions.
 */
public class MenuBarAdapter
{
  /** The definition for the context: the same, since no menu item here depends on it. */
  public static MenuDefinition update(Hashtable context, MenuDefinition menu)
  {
    return menu;
  }

  /** Fills the popup like updateMenu. */
  public static void updateSubMenu(JPopupMenu popup, MenuDefinition menu, ActionDispatcher dispatcher)
  {
    updateMenu(popup, menu, dispatcher);
  }

  /** Fills the popup with the definition's actions, found in the dispatcher, and separators. */
  public static void updateMenu(JPopupMenu popup, MenuDefinition menu, ActionDispatcher dispatcher)
  {
    popup.removeAll();
    for (int i = 0; i < menu.size(); i++)
    {
      Integer actionId = menu.itemAt(i);
      if (actionId == null)
        popup.addSeparator();
      else if (dispatcher.getAction(actionId.intValue()) != null)
        popup.add(dispatcher.getAction(actionId.intValue()));
    }
  }
} // class MenuBarAdapter
