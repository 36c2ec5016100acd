package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

/**
 * The signed-in user: the server's LOGON request gives the user's name and permissions.
 */
public class UserManager
{
  static Unit unit = null;
  static {
    unit = new Unit("UserManager", "candle.fw.model", "1.0");
  } // static

  private static UserManager currentUser;

  private final PBasedModel user;

  private UserManager(PBasedModel user)
  {
    this.user = user;
  }

  /** Signs the named user in; fails when the server does not know the user. */
  public static UserManager logon(String name) throws Exception
  {
    Function f = unit.entry(entryOf.Public, "logon(String)");
    PBasedRequest request = RequestFactory.makeRequest("LOGON", 0, "USER", name);
    request.execute();
    currentUser = new UserManager((PBasedModel)request.getResult());
    return (UserManager)f.exitFunction(currentUser);
  }

  public static UserManager getCurrentUser()
  {
    return currentUser;
  }

  public String getName()
  {
    return (String)user.getProperty("-1022");
  }

  public boolean isPermitted(String permission)
  {
    Array permissions = (Array)user.getProperty("PERMISSIONS");
    for (int i = 0; permissions != null && i < permissions.size(); i++)
      if (permissions.at(i).equals(permission))
        return true;
    return false;
  }
} // class UserManager
