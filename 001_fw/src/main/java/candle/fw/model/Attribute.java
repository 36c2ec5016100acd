package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Unit;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Set;
import com.objectspace.jgl.UnaryPredicate;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/** 
  * This class represents an Attribute in the system. 
  */
public class Attribute implements PBased, Model, FactoryBased
{
  public static final String copyright = "\nLicensed Materials - Property of Example Corp\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

  /** Unit for logging error conditions */
  static Unit unit = null;

  /** A set of all attributes that have been accessed. Used as a cache. 
    * @suppress No doc required. */
  private static Hashtable attributes = new Hashtable();

  /** A set of all attributes that could not be accessed. */
  private static HashSet notFound = new HashSet();

  static final DecimalFormat        DECIMAL_FORMAT    = new DecimalFormat();
  /**
   * The separator comes from the default locale when the class loads and is used to cut fractions
   * in toNumber.
   */
  static final char                 decimalSep        = DECIMAL_FORMAT.getDecimalFormatSymbols().getDecimalSeparator();

  static final String PURE_EVENT          = "E";
  static final String POLLED_EVENT        = "P";
  static final String DELTAOR_EVENT       = "O";

  /**
   * The caches are registered with SingletonManager, and the system-state listener is installed
   * once when the class loads.
   */
  static
  {
    addSystemListener();
    SingletonManager.add(attributes);
    SingletonManager.add(notFound);
  }

  /**
   * This class represents a single enum value in the attribute enum table.  It
   * is the second element of the pair that is used for the Attributes enum
   * proeprty set.  The first object in the pair is the original external enum
   * value, and it must match the value that comes from the ODI runtime
   * environment.  The second object of the pair is the translated value, and it
   * uses the NLS support of the Bundle class.  Thus it's translated value is
   * located in the properties file of the current locale.
   *
   * This gives us the ability to still use the external value for internal
   * processing and not use the translated value which is not guaranteed to be
   * the same (depending on current locale of system, etc.), but also display
   * the translated value to the user in the current locale.
   */
  public static class EnumPair extends Pair
  {
    /**
     * The external value must stay the one used for internal matching. The translated value is
     * only for display.
     */
    public EnumPair(String external, String translated)
    {
      super(external, translated);

      /* no action required */
    }

    /** Returns the original external value. */
    public String getExternal()
    {
      return (String)first;
    }

    /** Returns the translated value. */
    public String getTranslated()
    {
      return (String)second;
    }

    public String toString()
    {
      StringBuffer buffer = new StringBuffer("EnumeratedPair: ");
      buffer.append("External(").append(getExternal()).append("), ");
      buffer.append("Translated(").append(getTranslated()).append(")");
      return buffer.toString();
    }
  }

  /** Resets the attribute cache. */
  public static void clearAttributeCache()
  {
    attributes.clear();
    notFound.clear();
  }

  /* ===================================================================== */
  /* =========================  public Attribute Retiever Access ========= */
  /* ===================================================================== */

  /* ========================== get Attribute ========================== */

  public static Attribute getAttribute(String odiName, String appName, String propertyName)
    throws FailedOperationException
  {
    if (propertyName==null || propertyName.length()==0)
      throw new IllegalArgumentException();

    Attribute at = null;
    try
    {
      StringBuffer buf = new StringBuffer();
      // The fully qualified name is joined as "odi.app.property", and empty parts are left out
      // together with their dots.
      if (odiName!=null && odiName.length()>0)
        buf.append(odiName + ".");
      if (appName!=null && appName.length()>0)
        buf.append(appName + ".");
      buf.append(propertyName);
      at = getAttribute(buf.toString());
    }
    catch (Exception ex)
    {
      // Any failure, including a missing name, surfaces as FailedOperationException with no cause
      // attached.
      throw new FailedOperationException();
    }

    return at;
  }

  /**
   * Gets the Attribute for the fully qualified name passed.
   * <p>
   * Note: may return null if no attribute is found for the name.
   * <p>
   * @param fqName fully qualified attribute name
   * @return Attribute
   * @throws FailedOperationException
   */

  public static Attribute getAttribute(String fqName)
    throws FailedOperationException
  {
    if (fqName==null || fqName.length()==0)
      throw new IllegalArgumentException();

    // names starting with the asterisk get a synthetic string attribute
    if (fqName.startsWith(AsteriskAttribute) && fqName.length()>1)
    {
      int i = fqName.indexOf('.');
      if (i>0)
        fqName = fqName.substring(i+1);
      Attribute at = new Attribute();
      at.putProperty("-1022",  fqName);
      at.putProperty("-1020",  new String(fqName + "." + fqName));
      at.putProperty("-16002", fqName);
      at.putProperty("-16000", fqName);
      at.putProperty("-16003", fqName);
      at.putProperty("-16005", new Long(4));
      at.putProperty("-16006", new Long(1));
      return at;
    }

    // A hit returns the cached instance. A name recorded as not found returns null without a new
    // request until clearAttributeCache runs.
    Attribute at = (Attribute)attributes.get(fqName);
    if (at==null)
      if (notFound.get(fqName)==null)
      {
        try
        {
          PBasedRequest req = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "ATTRIBUTE_TYPE", fqName);
          req.execute();
          at = (Attribute) req.getResult();
          // An empty result is remembered so the same name is not requested again.
          if (at==null)
            notFound.put(fqName);
        }
        catch (Exception ex)
        {
          // A failed request marks nothing, so the name is requested again on the next call.
          throw new FailedOperationException();
        }
      }

    return at;
  }

  /* ====================== get all Attributes in a Group ========================== */

  public static Array getAttributesInGroup(String odiName, String appName)
  {
    return getAttributesInGroup(odiName, appName, false);
  }

  public static Array getAttributesInGroup(String odiName, String appName, boolean exactScope)
  {
    if (appName==null || appName.length()==0)
      throw new IllegalArgumentException();

    try
    {
      StringBuffer buf = new StringBuffer();
      if (odiName!=null && odiName.length()>0)
        buf.append(odiName + ".");
      buf.append(appName);
      PBasedRequest req = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16002", buf.toString());

      // exactScope selects the -16028 constraint, and otherwise -16027 is used. Only one of the
      // two is ever set.
      if (exactScope)
      {
        req.putConstraint("-16028", new Boolean(true));
      }
      else
      {
        req.putConstraint("-16027", new Boolean(true));
      }
      req.execute();
      return (Array)req.getResult();
    }
    catch (Exception ex)
    {
      throw new FailedOperationException();
    }
  }

  /**
   * Get the names of all attributes in a group.
   * <p>
   * @param odiName    optional ODI name prefix
   * @param appName    group name
   * @return Array     attribute names
   * @suppress No doc required
   */
  public static Array getAttributeNames(String odiName, String appName)
  {
    if (appName==null || appName.length()==0)
      throw new IllegalArgumentException();

    try
    {
      StringBuffer buf = new StringBuffer();
      if (odiName!=null && odiName.length()>0)
        buf.append(odiName + ".");
      buf.append(appName);
      PBasedRequest req = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16002", buf.toString());
      Array temp = new Array();
      // Restricting the result to -1022 makes the request return names instead of full attributes.
      temp.add("-1022");
      req.putConstraint("-2007", temp);
      req.execute();
      return (Array)req.getResult();
    }
    catch (Exception ex)
    {
      throw new FailedOperationException();
    }
  }

  /* ====================== public Complex Attribute Access ========================== */

  /**
   * Get the group names for an application, restricted by the given constraints.
   * <p>
   * @param appName     application name to select
   * @param p           additional request constraints, may be null
   * @param exactScope  selects exact rather than comma matching
   * @return Array      group names
   * @suppress No doc required
   */
  public static Array getAttributeGroupNamesWithConstraints(String appName, PropertySet p, boolean exactScope)
  {
    if (appName==null || appName.length()==0)
      throw new IllegalArgumentException();

    try
    {
      PBasedRequest req = RequestFactory.makeRequest("ATTRIBUTE_TYPE", 0, "-16004", appName);
      // Caller constraints go in first, so the selection and scope constraints set after them take
      // precedence on the same keys.
      if (p!=null)
        req.putConstraints(p);

      Array temp = new Array();
      temp.add("-16002");
      req.putConstraint("-2007", temp);

      if (exactScope)
        req.putConstraint("-16028", new Boolean(true));
      else
        req.putConstraint("-16027", new Boolean(true));

      req.execute();
      return (Array)req.getResult();
    }
    catch (Exception ex)
    {
      throw new FailedOperationException();
    }
  }



  public static Set createAttributeSet(Array attrNames)
  {
    // A null or empty name list is rejected. Duplicate names collapse in the resulting set.
    if (attrNames==null || attrNames.size()==0)
      throw new IllegalArgumentException();

    HashSet out = new HashSet();
    Enumeration enumeration = attrNames.elements();
    while (enumeration.hasMoreElements())
      out.add(enumeration.nextElement());

    return out;
  }





  /* ===================================================================== */
  /* ====================== Constructors ================================= */
  /* ===================================================================== */


  public Attribute()
  {
    _set   = new PropertySet();
  }


  public Attribute(MutablePBased m)
    throws InvalidObjException
  {
    initialize(m);
  }

  public static Object make(Object o)
    throws InvalidObjException
  {
    Attribute at = null;
    if (o instanceof MutablePBased)
    {
      // The cache key is the -16002 and -16003 values joined by a dot. Names listed in notFound
      // are not built again, and null is returned for them.
      StringBuffer key = new StringBuffer((String)((MutablePBased)o).getProperty("-16002"));
      key.append(".").append((String)((MutablePBased)o).getProperty("-16003"));
      String id = key.toString();
      at = (Attribute)attributes.get(id);
      if (at==null)
      {
        if (notFound.get(id)==null)
        {
          at = new Attribute();
          at.initialize((MutablePBased)o);

          // Localization happens once, before caching. Later enum lookups therefore find EnumPairs
          // rather than raw strings.
          localizeOdiValue(at);

          attributes.put(id, at);
          key.setLength(0);
          // The same instance is also cached under "-16000.-1022", so lookups under either name
          // form return it.
          key.append(at.getProperty("-16000")).append(".").append(at.getProperty("-1022"));
          attributes.put(key.toString(), at);
        }
      }
    }
    return at;
  }

  private static void localizeOdiValue(Attribute at)
  {
    // The -16009 value is replaced by its translated text. Each enum entry is replaced by an
    // EnumPair, which keeps the external value for internal matching.
    EnumPair pair  = localizeValue(at, (String)at.getProperty("-16009"));
    String   trans = pair.getTranslated();
    at.putProperty("-16009", trans);

    if (at.getProperty("-16015")!=null)
      localizeEnums(at, (PropertySet)at.getProperty("-16015"));

    return;
  }

  private static void localizeEnums(Attribute at, PropertySet ps)
  {
    if (ps != null)
    {
      Enumeration enumeration = ps.propertyElements();
      while (enumeration.hasMoreElements())
      {
        PropertyElement pe  = (PropertyElement)enumeration.nextElement();
        EnumPair pair       = localizeValue(at, (String)pe.getValue());
        pe.setValue(pair);
      }
    }
    return;
  }

  /**
   * Looks up the translation of a value in the documentation bundle of the
   * attribute's product.
   * <p>
   * @param value to translate
   * @return EnumPair
   */
  private static EnumPair localizeValue(Attribute at, String value)
  {
    String translated = value;

    // Determining the proper documentation prefix to use....
    //

    String docPrefix = (String)at.getProperty("-16030");

    // A blank documentation prefix defaults to "kcj", and "O4SRV" maps to "kib". The bundle key is
    // then "doc" + lowercased prefix + ":" + value, so value "Yes" with no prefix looks up
    // "dockcj:Yes".
    if (docPrefix==null || docPrefix.trim().length()==0)
    {
      docPrefix = "kcj";
    }
    else if (docPrefix.equals("O4SRV"))
    {
      docPrefix = "kib";
    }

    // Next we construct the key of the form:  "doc<PREFIX>:<ENUMVALUE>"
    //

    StringBuffer buf = new StringBuffer();
    buf.append("doc").append(docPrefix.toLowerCase()).append(":").append(value);

    // ...and then see if it can be looked up.
    //

    String temp = BundleManager.getString(buf.toString());
    // A missing or blank translation keeps the external value as the translated text, so both
    // halves of the pair are always filled.
    if (temp!=null && temp.trim().length() > 0)
    {
      translated = temp;
    }

    return new EnumPair(value, translated);
  }

  public Attribute(Attribute a)
  {
    copy(a, false);
  }

  public Attribute(Attribute a, boolean deep)
  {
    copy(a, deep);
  }


  public Object clone()
  {
    Object out = null;
    try
    {
      out = cloneShallow();
    }
    catch (Exception e)
    {
    }
    return out;
  }

  public Object cloneShallow() throws CloneNotSupportedException
  {
    return new Attribute(this);
  }

  public Object cloneDeep() throws CloneNotSupportedException
  {
    return new Attribute(this, true);
  }



  public void copy(Attribute a, boolean deep)
  {
    if (a != this && a != null)
    {
      if (deep)
      {
        // A deep copy gets its own property set and number format, so changing it leaves the
        // original as it was.
        _set = new PropertySet();
        for (Enumeration en = a._set.propertyElements(); en.hasMoreElements();)
        {
          PropertyElement pe = (PropertyElement)en.nextElement();
          _set.putProperty(pe.getName(), pe.getValue());
        }
      }
      else
        _set = a._set;
      _format = (deep && a._format != null) ? (Format)a._format.clone() : a._format;
    }
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName() + "@" + Long.toHexString(hashCode()) + "\r\n");

    buf.append(_set.toString());
    if (_format != null)
      buf.append(_format.toString());

    return buf.toString();
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    Attribute a = (Attribute) obj;

    // Equality depends only on -1020, the qualified name. An attribute without one equals no other.
    Object otherId = a.getProperty("-1020");
    Object id = getProperty("-1020");
    if (otherId==null || !otherId.equals(id))
      return false;

    return true;
  }

  public int hashCode()
  {
    // The hash runs the 37-multiplier string hash over the -16002 value followed by the -16003
    // value, with no separator. Missing parts add nothing, and an attribute with neither part
    // hashes to 0.
    int h = 0;

    String key = new String();
    Object tmp;
    if ((tmp=getProperty("-16002"))!=null)
      key = tmp.toString();
    if ((tmp=getProperty("-16003"))!=null)
      key = key + tmp.toString();

    if (key.length()>0)
    {
      int offset = 0;
      char val[] = key.toCharArray();
      int count=key.length();
      while (count>0)
      {
        h = 37*h + val[offset++];
        count--;
      }
    }
    return h;
  }


  public Object initialize(MutablePBased p)
    throws InvalidObjException
  {
    _set = (MutablePBased)p.getProperties();

    // Type, -16002 and -16003 are required. Without them the attribute cannot be formatted or
    // keyed, and the source object is reported as invalid.
    if (p.containsProperty("-16005") &&
        p.containsProperty("-16002") &&
        p.containsProperty("-16003"))
    {
      try
      {
        // The format is set up before the defaults, so the -16040 and -16011 values it stores are
        // not replaced by the defaults.
        _initFormatString();
        _initDefaults();
      }
      catch (Exception ex)
      {
        throw new InvalidObjException(this);
      }
      return this;
    }
    else
      throw new InvalidObjException(p);
  }

  /**
  * Returns the specified property.
  * <p>
  * Use this method to obtain any property of this object. To be sure what
  * properties this object has use the propertyNames() method to obtain an
  * enumeration list.
  * <p>
  * @param  name The name of the property
  * @return Object
  */
  public Object getProperty(String name)
  {
    // Missing properties fall back to shared defaults: the integer set for type 2, and the string
    // set for any other type. This happens only after some attribute has created the defaults and
    // only when a type is present.
    Object out = _set.getProperty(name);
    if (out==null)
    {
      Number type = (Number)_set.getProperty("-16005");
      if (type!=null && _intDefSet!=null && _strDefSet!=null)
        if (type.longValue()==2)
          out = _intDefSet.getProperty(name);
        else
          out = _strDefSet.getProperty(name);
    }
    return out;
  }

  /**
  * Returns the specified property.
  * <p>
  * Use this method to obtain any property of this object. To be sure what
  * properties this object has use the propertyNames() method to obtain an
  * enumeration list.
  * <p>
  * @param  name The name of the property
  * @param  inherit If true then this property may be inherited from a super type.
  * @return Object
  */
  public Object getProperty(String name, boolean inherit)
  {
    return getProperty(name);
  }

  /**
  * Returns the specified property.
  * <p>
  * Use this method to obtain any property of this object. To be sure what
  * properties this object has use the propertyNames() method to obtain an
  * enumeration list. If the request property is unknown the default object
  * is returned.
  * <p>
  * @param  name The name of the property
  * @param  defaultObj The default object to use
  * @return Object
  */
  public Object getProperty(String name, Object defaultObj)
  {
    Object obj = getProperty(name);
    if (obj == null)
      obj = defaultObj;
    return obj;
  }

  /**
  * Returns the specified property.
  * <p>
  * Use this method to obtain any property of this object. To be sure what
  * properties this object has use the propertyNames() method to obtain an
  * enumeration list. If the request property is unknown the default object
  * is returned.
  * <p>
  * @param  name The name of the property
  * @param  defaultObj The default object to use
  * @param  inherit If true then this property may be inherited from a super type.
  * @return Object
  */
  public Object getProperty(String name, Object defaultObj, boolean inherit)
  {
    return getProperty(name, defaultObj);
  }


  /**
  * Sets a property of the object.
  * <p>
  * This is one way to change this object's behavior. The set of properties is
  * location specific.
  * <p>
  * @param  name The name of the property
  * @param  obj The value to assign
  */
  public void putProperty(String name, Object obj)
  {
    _set.putProperty(name, obj);
  }


  /**
  * Indicates if a property is known to this object.
  * <p>
  * @param name The name of the property
  * @return True if this property is found in the property set
  */
  public boolean containsProperty(String name)
  {
    boolean out = _set.containsProperty(name);

    // Absent properties are looked up in the shared defaults the same way getProperty does.
    if (out==false && _intDefSet!=null && _strDefSet!=null)
    {
      Number type = (Number)_set.getProperty("-16005");
      if (type!=null && type.longValue()==2)
        out = _intDefSet.containsProperty(name);
      else
        out = _strDefSet.containsProperty(name);
    }

    return out;
  }

  /**
   * indicates if this attribute is an enumeration
   * @return boolean
   */
  public boolean isEnumerated()
  {
    PropertySet p = (PropertySet)_set.getProperty("-16015");
    if (p != null && p.propertyCount() > 0)
      return true;

    return false;
  }

  /**
  * Gets the text for a value from the enumeration property set.
  * <p>
  * The key to the property is the enurmation's internal code and the values are
  * the text strings to be associated with the enumeration's code.
  * <p>
  * @param     value if you know the value
  * @return    text descriptor or null
  */
  public String getEnumText(Object value)
  {
    Object p = null;
    String out = null;
    PropertySet ps = (PropertySet)getProperty("-16015");
    if (ps!=null && (p=ps.getProperty(value.toString()))!=null)
      out = (p instanceof EnumPair) ? ((EnumPair)p).getTranslated() : p.toString();

    return out;
  }

  /**
   * indicates if this attribute has options
   * @return boolean
   */
  public boolean hasOptions()
  {
    PropertySet p = (PropertySet)_set.getProperty("-16016A");
    if (p != null && p.propertyCount() > 0)
      return true;

    return false;
  }

  /**
   * indicates if this attribute has an atomize owner
   * @return boolean
   */
  public boolean hasAtomize()
  {
    String s = (String)_set.getProperty("-16033");
    if( s != null && !s.equals("") )
      return true;

    return false;
  }

  /**
   * @return number of properties in this set.
   */
  public int propertyCount()
  {
    return _set.propertyCount();
  }

  /**
    * returns an indicator to whether or not this object is a single row table
    *
    * @return boolean
    */
  public boolean isSingleRowTable()
  {
    String str = (String)getProperty("-16034");
    // An attribute without -16034 counts as a single-row table, and only the trimmed value "S"
    // does otherwise.
    return str == null ? true : str.trim().equals("S");
  }

  public boolean isMultiRowTable()
  {
    return isSingleRowTable() == false;
  }

  public boolean isPureEvent()
  {
    boolean out = false;
    String tmp;
    if ((tmp=(String)getProperty("-16029"))!=null)
      out = tmp.equals(PURE_EVENT);

    return out;
  }


  public boolean isDeltaOREvent()
  {
    boolean out = false;
    String tmp;
    if ((tmp=(String)getProperty("-16029"))!=null)
      out = tmp.equals(DELTAOR_EVENT);

    return out;
  }

  public boolean isPolledEvent()
  {
    boolean out = false;
    String tmp;
    if ((tmp=(String)getProperty("-16029"))!=null)
      out = tmp.equals(POLLED_EVENT);

    return out;
  }

  /**
  * indicates if attribite is vissible to the user
  */
  public boolean isVisible()
  {
    boolean out = true;
    Boolean tmp;
    // A true -16026 value hides the attribute. If the value is missing, the attribute is visible.
    if ((tmp=(Boolean)getProperty("-16026"))!=null)
      out = !tmp.booleanValue();
    return out;
  }

  /**
   * Checks whether or not this attribute is supported (bound) to attributes of the specified type(s). The possible
   * types are as follows:
   * <ul>
   * <li>
   * <code>java.lang.Object</code>
   * </li>
   * <li>
   * <code>java.lang.Number</code>
   * </li>
   * <li>
   * <code>java.lang.String</code>
   * </li>
   * <li>
   * <code>java.util.Date</code>
   * </li>
   * </ul>
   * @param types The array of type names to compare against this attributes type
   * @return True if this attribute's type is among the given types, False if not.
   */
  public boolean isSupportedType( String[] types )
  {
    boolean result = true;

    // A null or empty type list accepts every attribute. Otherwise the type code is mapped to one
    // Java type name, and unknown codes never match.
    if ( ( types != null ) && ( 0 < types.length ) )
    {
      String objectType = null;

      switch ( ( (Number) getProperty( "-16005" ) ).intValue() )
      {
        case -1: // Object type
          objectType = "java.lang.Object";
          break;

        // Codes 2 and 16 are both numeric throughout this class.
        case 2: // Number types
        case 16:
          objectType = "java.lang.Number";
          break;

        case 4: // String type
          objectType = "java.lang.String";
          break;

        case 8: // Date type
          objectType = "java.util.Date";
          break;

        default: // All other types
          objectType = null;

      }

      result = ( objectType != null );

      if ( result )
      {
        result = false;

        for ( int i = 0; i < types.length; i++ )
        {
          if ( objectType.equals( types[ i ] ) )
          {
            result = true;

            break;
          }
        }
      }
    }

    return result;
  }


  public Enumeration propertyNames()
  {
    return _set.propertyNames();
  }

  /* ===================================================================== */
  /* ========================  Value Conversion Methods ================== */
  /* ===================================================================== */

  /**
  * Converts value to its enumerated text.
  * <p>
  * If value is in the enumeration list, returns the enumerated constant.
  * Otherwise returns null.
  * <p>
  * @param value to convert
  * @return enumerated value
  */
  public String mapEnum(Object value, boolean useDefaultLang)
  {
    return mapEnum(value, useDefaultLang, true);
  }

  /**
  * Converts value to its enumerated text.
  * <p>
  * If value is in the enumeration list, returns the enumerated constant.
  * Otherwise returns null.
  * <p>
  * @param value to convert
  * @param globalized - get the globalized string form the enum table
  * @return enumerated value
  */
  public String mapEnum(Object value, boolean useDefaultLang, boolean globalized)
  {
    return mapEnum(value, useDefaultLang, null, globalized);
  }

  public String mapEnum(Object value, boolean useDefaultLang, MutablePBased row)
  {
    return mapEnum(value, useDefaultLang, row, true);
  }

  public String mapEnum(Object value, boolean useDefaultLang, MutablePBased row, boolean translate)
  {
    String out = null;

    if (row!=null)
    {
      String tmp = (String)row.getProperty("-1655");
      if (tmp!=null)
      {
        StringBuffer buf = new StringBuffer((String)getProperty("-16002"));
        buf.append(".").append((String)getProperty("-16003"));
        String attr = buf.toString();

        // The row property is a comma list of alternating attribute names and templates, for
        // example "grp.a,t1,grp.b,t2". An odd token count ignores the whole list.
        StringTokenizer tokens = new StringTokenizer(tmp, ",", false);
        int count = tokens.countTokens();
        int len   = count/2;
        String attributes[] = null;
        String templates[] = null;
        if (len*2==count)
        {
          attributes = new String[len];
          int position = 0;
          while (tokens.hasMoreTokens())
          {
            attributes[position++] = tokens.nextToken();
            tokens.nextToken();
          }
          position = 0;
          tokens = new StringTokenizer(tmp, ",", false);
          templates = new String[len];
          while (tokens.hasMoreTokens())
          {
            tokens.nextToken();
            templates[position++] = tokens.nextToken();
          }
        }
        if (attributes!=null)
        {
          // When this attribute's "-16002.-16003" name is listed in the row, the raw value is
          // returned with no enum mapping.
          for (int i=0; i<len; i++)
            if (attributes[i].equals(attr))
              return value.toString();
        }
      }
    }

    // try getting it from the enumerators, note that the key is the external value
    PropertySet ps = (PropertySet)getProperty("-16015");
    if (ps != null)
    {
      Object p = null;
      // Enum entries are keyed by the trimmed external value. After localization they hold
      // EnumPairs, and before it they hold plain strings.
      if ((p = ps.getProperty(value.toString().trim())) != null)
      {
        if (p instanceof EnumPair)
        {
          if (translate)
            out = ((EnumPair)p).getTranslated();
          else
            out = ((EnumPair)p).getExternal();
        }
        else
        {
          out = p.toString();
        }

        // An empty enum text is replaced by the bundle's default text only when the default
        // language is requested.
        if (out != null && out.length()==0 && useDefaultLang)
          out  = bundle.getString("KFWz001");
      }
    }

    return out;
  }

  public String getTranslatedEnum(String value)
  {
    return getEnumPairForString(value, false);
  }

  public String getExternalEnum(String value)
  {
    return getEnumPairForString(value, true);
  }

  private String getEnumPairForString(String value, boolean external)
  {
    value = value.trim();
    PropertySet ps  = (PropertySet)getProperty("-16015");

    if (ps != null)
    {
      Enumeration pairs = ps.propertyElements();

      while (pairs.hasMoreElements())
      {
        PropertyElement temp = (PropertyElement)pairs.nextElement();
        Object pair = temp.getValue();
        if (pair instanceof EnumPair)
        {
          if (external)
          {
            // This does a reverse lookup by trimmed translated text. With no match, or with no
            // enum table, the input is returned unchanged in both directions.
            if (value.equals(((EnumPair)pair).getTranslated().trim()))
              return ((EnumPair)pair).getExternal();
          }
          else
          {
            if (value.equals(((EnumPair)pair).getExternal().trim()))
              return ((EnumPair)pair).getTranslated();
          }
        }
      }

      return value;
    }
    else
    {
      return value;
    }
  }

  /**
  * Converts objict to string as formated for the application.
  * <p>
  * If value is in the enumeration list, returns the enumerated constant.
  * Otherwise returns the formatted value.
  * <p>
  * @param value to convert
  * @return string for value or null
  */
  public String format(Object value,
                       boolean useDefaultLang)
  {
    return format(value,
                  useDefaultLang,
                  null);
  }

  public String format(Object value,
                       boolean useDefaultLang,
                       MutablePBased row)
  {
    return format(value,
                  useDefaultLang,
                  row,
                  false);
  }

  public String format(Object value,
                       boolean useDefaultLang,
                       MutablePBased row,
                       boolean fromEnum)
  {
    return format(value,
                  useDefaultLang,
                  row,
                  fromEnum,
                  false);
  }

  public String format(Object value,
                       boolean useDefaultLang,
                       MutablePBased row,
                       boolean fromEnum,
                       boolean javaFormat)
  {
    return format(value,
                  useDefaultLang,
                  row,
                  fromEnum,
                  javaFormat,
                  false);
  }

  public String format(Object value,
                       boolean         useDefaultLang,
                       MutablePBased   row,
                       boolean         fromEnum,
                       boolean         javaFormat,
                       boolean         unicode)
  {
    String out = null;

    // An empty string is returned as is, so it never turns into an enum or number text. A null
    // value returns null.
    if (value instanceof String && ((String)value).length()==0) // returned unchanged
      out = (String)value;
    else if (value != null)
    {
      long type = 0;
      Number tmp = (Number)getProperty("-16005");
      if (tmp != null)
        type = tmp.longValue();

      // Enumerated values take priority. If unicode is set, the external enum value is returned
      // instead of the translated one.
      out = mapEnum(value, fromEnum, row, !unicode);

      // With javaFormat set, formatting by type is skipped, and a value with no enum match falls
      // back to its toString below.
      if (javaFormat==false && out==null)
      {
        switch ((int)type)
        {
          case 2:
          case 16:
            {
              try
              {
                String text = formatNumber(value, useDefaultLang, true);
                if (text != null)
                  out = text;
              }
              catch (Exception ex)
              {
                out = value.toString();
              }
              break;
            }

          case 8:
            {
              Date date = null;
              try
              {
                if (value instanceof Date)
                  date = (Date)value;
                else
                  date = FW_Utility.toDate(value.toString());

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Dates in the year 9999 or later are shown as an empty string.
                if (cal.get(Calendar.YEAR)>=9999)
                  out = "";
                else
                  if (useDefaultLang==false && _format instanceof DateFormat)
                  {
                    DateFormat df = (DateFormat)_format;
                    try
                    {
                      out = df.format(date);
                    }
                    catch (Exception ex)
                    {
                      out = date.toString();
                    }
                  }
                else
                {
                  try
                  {
                    out = FW_Utility.dFormatShort.format(date);
                  }
                  catch (Exception iex)
                  {
                    out = date.toString();
                  }
                }
              }
              catch (Exception ex)
              {
              }
              break;
            }

          default:
            out = value.toString().trim();
        }

        PropertySet ps1 = (PropertySet)getProperty("-16016A");
        if(ps1!=null)
        {
          String psType = (String)ps1.getProperty("TYPE");
          if(psType!=null)
          {
            if(row!=null)
            {
              // The row receives this attribute and a (raw value, formatted text) pair under
              // -15040 before the object type manager is asked for its own formatting of the
              // value.
              row.putProperty("ATTRIBUTE_TYPE", this);
              Pair psPair = new Pair(value, out);
              row.putProperty("-15040", psPair);
            }
            String text = ObjectTypeMgr.getFormattedProperty(psType,
                                                             "-15040",
                                                             row);
            if (text != null)
              out = text;
          }
        }
      }

      // Anything still unresolved falls back to the raw value's text, so a non-null value never
      // formats to null.
      if (out==null)
      {
        out = value.toString();
      }
    }

    return out;
  }

  /**
  * Converts string as formated for the application to an objict.
  * <p>
  * Best guess conversion.
  * <p>
  * @param value to convert
  * @return object
  */
  public Object unFormat(String value)
  {
    return unFormat(value, null);
  }

  public Object unFormat(String value, MutablePBased row)
  {
    return unFormat(value, row, false);
  }

  public Object unFormat(String value, MutablePBased row, boolean unicode)
  {
    Object out = null;

    long type = 0;

    if (value != null)
    {
      Number l = (Number)getProperty("-16005");
      if (l!=null)
        type = l.longValue();

      Object tmp;
      PropertySet ps = (PropertySet)getProperty("-16015");
      if(ps!=null)
      {
        Enumeration enumeration = ps.propertyElements();

        while(enumeration.hasMoreElements())
        {
          PropertyElement temp = (PropertyElement)enumeration.nextElement();

          Object pair = temp.getValue();
          if (pair instanceof EnumPair)
          {
            if(unicode)
              tmp = ((EnumPair)pair).getExternal();
            else
              tmp = ((EnumPair)pair).getTranslated();
          }
          else
          {
            tmp = pair;
          }

          // Enum matching compares the trimmed input with the translated text, or with the
          // external text when unicode is set. A match returns the enum key, not the text.
          if(value.trim().equals(tmp))
          {
            out = temp.getName();
            break;
          }
        }
      }

      if (out==null)
      {
        PropertySet ps1 = (PropertySet)getProperty("-16016A");
        if(ps1!=null)
        {
          String psType = (String)ps1.getProperty("TYPE");
          if(psType!=null)
          {
            // Because out is always null here, this block never fills the row before the object
            // type manager is called.
            if(row!=null && value!=null && out!=null)
            {
              row.putProperty("ATTRIBUTE_TYPE", this);
              Pair psPair = new Pair(out, value);
              row.putProperty("-15040", psPair);
            }
            Object unformatted = ObjectTypeMgr.toUnformattedProperty(psType, "-15040", row, value);
            if (unformatted != null)
              out = unformatted;
          }
        }

        if (out==null)
        {
          switch ((int)type)
          {
            case 2:
              {
                // Empty input for an integer attribute leaves the result null.
                if(value.length()>0)  // empty lines come into here
                {
                  // Text that is wrapped in '$', starts with '#', or contains a space is returned
                  // unparsed. A failed parse yields null rather than an exception.
                  if( (value.startsWith("$")&&value.endsWith("$"))
                      || (value.charAt(0)=='#')
                      || value.indexOf(" ")>=0)
                    out = value;
                  else
                  {
                    try
                    {
                      out = toNumber(value, false);
                    }
                    catch (Exception ex)
                    {
                      out = null;
                    }
                  }
                }
                break;
              }

            default:
              out = value;
              break;
          }
        }
      }
    }

    return out;
  }

  /**
   * determins the alignment
   * @return alignment integer: 1 right, 0 left, 2 center, -1 none
   */
  public Integer getAlignmentOverride()
  {
    Integer out = new Integer(-1);
    PropertySet ps = (PropertySet)getProperty("-16016A");
    if(ps!=null)
    {
      // When several alignment flags are present, right alignment takes precedence over left, and
      // left over center.
      if(ps.getProperty("ALIGNRIGHT")!=null)
        out = new Integer(1);
      else if(ps.getProperty("ALIGNLEFT")!=null)
        out = new Integer(0);
      else if(ps.getProperty("ALIGNCENTER")!=null)
        out = new Integer(2);
    }

    return out;
  }

  public boolean isHistoricalTimestamp()
  {
    boolean out = false;

    Number l = (Number)getProperty("-16005");
    if (l!=null && l.longValue() == 8)
    {
      PropertySet ps = (PropertySet)getProperty("-16016A");
      if(ps!=null)
      {
        if(ps.getProperty("HISTORICALTIMESTAMP")!=null)
          out = true;
      }
    }

    return out;
  }

  public java.awt.Font getFont()
  {
    java.awt.Font out = null;

    PropertySet ps = (PropertySet)getProperty("-16016A");
    if(ps!=null)
    {
      String font = (String)ps.getProperty("FONT");
      if(font!=null)
      {
        // The FONT option has the form "family,style+style,size", for example
        // "Dialog,Bold+Italic,12". Style words are matched case-insensitively against the bundle's
        // localized names.
        SegmentedString tmp = new SegmentedString(font,',');

        String family = tmp.popFront().trim();
        SegmentedString fontStyles = new SegmentedString(tmp.popFront(),'+');

        int style = 0;
        String minorTmp;
        Enumeration enumeration = fontStyles.elements();
        while(enumeration.hasMoreElements())
        {
          minorTmp = ((String)enumeration.nextElement()).trim();

          if (minorTmp.equalsIgnoreCase(bundle.getString("FONT_BOLD")))
            style+=java.awt.Font.BOLD;
          else if (minorTmp.equalsIgnoreCase(bundle.getString("FONT_ITALIC")))
            style+=java.awt.Font.ITALIC;
          else if (minorTmp.equalsIgnoreCase(bundle.getString("FONT_PLAIN")))
            style+=java.awt.Font.PLAIN;
        }

        // The size token must be an integer, or the conversion throws.
        Integer size = Integer.valueOf(tmp.popFront().trim());

        out = new java.awt.Font(family, style, size.intValue());
      }
    }

    return out;
  }

  public int getScale()
  {
    Number l = null;
    l = (Number)getProperty("-16016");
    if (l == null)
      l = new Long(0);

    return l.intValue();
  }

  public int getPrecision()
  {
    Number l = null;
    l = (Number)getProperty("-16012");
    if (l == null)
      l = new Long(0);

    return l.intValue();
  }

  public String formatNumber(Object value, boolean fromEnum, boolean useKey)
  {
    return formatNumber(value, fromEnum, useKey, true);
  }

  public String formatNumber(Object value,
                             boolean fromEnum,
                             boolean useKey,
                             boolean localized)
  {
    String result = null;

    if (value!=null)
    {
      Number l = null;
      l = (Number) getProperty("-16005");

      Number temp = null;
      result = value.toString();

      switch (l == null ? 0 : (int) l.longValue())
      {
        case 16:
          if (value instanceof String)
          {
            value = ( (String) value).trim();
            // A trimmed value that still contains a space is returned as typed, without number
            // formatting.
            if ( ( (String) value).indexOf(" ") >= 0)
            {
              return (String) value;
            }
          }

          int scale = getScale();
          Number longValue = null;

          if (value instanceof Number)
          {
            longValue = (Number) value;
          }
          else
          {
            try
            {
              // Strings containing '#' or '$' are passed through unchanged rather than parsed.
              if ( (value.toString().indexOf("#") >= 0) || (value.toString().indexOf("$") >= 0))
              {
                result = value.toString();
              }
              else
              {
                longValue = (Number) toNumber(value.toString(), true);
              }
            }
            catch (Exception ex)
            {
            }

            try
            {
              // A printf property takes precedence over the scale when formatting.
              if (_set.containsProperty("-16008"))
              {
                result = applyPrintf(longValue, fromEnum, useKey);
              }
              else
              {
                if (scale == 0)
                {
                  result = applyFormat(longValue, true, false, 0);
                }
                else
                {
                  result = applyFormat(longValue, false, false, scale);
                }
              }
            }
            catch (Exception ex)
            {
            }
          }
          break;

        case 2:
          if (value instanceof String)
          {
            value = ( (String) value).trim();
            if ( ( (String) value).indexOf(" ") >= 0)
            {
              return (String) value;
            }
          }

          scale = getScale();
          longValue = null;

          if (value instanceof Number)
          {
            temp = (Number) value;
          }
          else
          {
            try
            {
              if ( (value.toString().indexOf("#") >= 0) || (value.toString().indexOf("$") >= 0))
              {
                result = value.toString();
              }
              else
              {
                temp = (Number) toNumber(value.toString(), true);
              }
            }
            catch (Exception ex)
            {
            }
          }

          if (temp != null)
          {
            if (scale == 0)
            {
              Number radix = (Number) getProperty("-16010");
              // A missing radix property is inferred from a hex prefix on the text and otherwise
              // defaults to decimal.
              if (radix == null)
              {
                // Reaching this cast needs a String value, because the radix is only missing when
                // the attribute defines none and temp came from parsing text.
                if ( ( (String) value).startsWith("0x") || ( (String) value).startsWith("0X"))
                  radix = new Long(16);
                else
                  radix = new Long(10);
              }
              if (radix.intValue() == 10)
              {
                longValue = temp;
              }
              else
              {
                // Non-decimal integers are rendered by radix and then printf-padded as text.
                // longValue stays null, so no number formatting follows.
                result = applyPrintf(applyRadix(temp, false));
              }
            }
            else
            {
              try
              {
                longValue = applyScale(temp, false);
              }
              catch (Exception ex)
              {
              }
            }

            if (longValue != null)
            {
              Format tempFormat = null;
              try
              {
                // apply a no transform formater
                if (localized == false)
                {
                  // For non-localized output a fixed English number format is swapped in
                  // temporarily. The finally block puts the attribute's own format back so later
                  // calls still use the localized one.
                  tempFormat = _format;
                  _format = NumberFormat.getNumberInstance(Locale.ENGLISH);
                }

                if (_set.containsProperty("-16008"))
                {
                  result = applyPrintf(longValue, fromEnum, useKey);
                }
                else
                {
                  if (scale == 0)
                  {
                    result = applyFormat(longValue, true, false, 0);
                  }
                  else
                  {
                    result = applyFormat(longValue, false, false, scale);
                  }
                }
              }
              catch (Exception ex)
              {
              }
              finally
              {
                if (localized == false)
                  _format = tempFormat;
              }
            }
          }
          break;

        default:
          result = value.toString();

      }
    }
    else
      result = null;

    return result;
  }

  public String applyRadix(Object aObject, boolean aUseReal)
  {
    String out = null;

    Number radix = (Number)getProperty("-16010");
    if (radix == null)
      radix = new Long(10);

    // With aUseReal set, the value's own toString is used and the radix is ignored.
    if(aUseReal)
      out = aObject.toString();
    else if(aObject instanceof Number)
    {
      if(radix.intValue()==10)
        out = Long.toString(((Number)aObject).longValue());
      else if(radix.intValue()==8)
        out = Long.toOctalString(((Number)aObject).longValue());
      else if(radix.intValue()==16)
      {
        StringBuffer buf = new StringBuffer("0x");
        buf.append(Long.toHexString(((Number)aObject).longValue()));
        out = buf.toString();

        PropertySet ps = (PropertySet)_set.getProperty("-16008");
        if(ps!=null)
        {
          String value = (String)ps.getProperty("-16018");
          if(value!=null)
          {
            // An uppercase X among the printf options selects uppercase hex, for example "0X1F"
            // instead of "0x1f".
            if (value.indexOf("X")!=-1)
            {
              out = out.toUpperCase();
            }
          }
        }
      }
    }

    return out;
  }

  public String applyFormat(Number aObject,
                            boolean aIInteger, boolean aUseKomas, int aScale)
  {
    String result = aObject.toString();

    if (_format instanceof NumberFormat)
    {
      NumberFormat tmp = (NumberFormat)_format;
      try
      {
        // The shared NumberFormat is modified in place, so these settings carry over to later uses
        // of _format on this attribute.
        tmp.setParseIntegerOnly(aIInteger);
        tmp.setGroupingUsed(aUseKomas);

        if (aIInteger == false)
        {
          // Setting both the minimum and maximum fraction digits to the scale fixes the count.
          // With scale 2, 3 is shown as "3.00".
          tmp.setMaximumFractionDigits(aScale);
          tmp.setMinimumFractionDigits(aScale);
        }
        result = tmp.format(aObject);
      }
      catch (Exception ex)
      {
        result = String.valueOf(aObject);
      }
    }

    return result;
  }

  /**
   * Applies the scale property of the given property based object, if it has
   * a positive one, to the number.
   * @param aPBased object holding the scale property
   * @param aObject number to scale
   * @param aNeedLong multiply into a Long if true, divide into a Double if false
   * @return the scaled number, or the original one
   * @suppress no doc needed
   */
  public static Number applyScale(Object aPBased,
                                  Number aObject, boolean aNeedLong)
  {
    Number out = aObject;
    if(aPBased!=null)
    {
      if(aPBased instanceof PBased)
      {
        Number scale = (Number)(((PBased)aPBased).getProperty("-16016"));
        if(scale!=null)
        {
          if (scale.intValue() > 0)
          {
            // The scale is a power of ten. With scale 2 and aNeedLong set, 5 becomes 500 as a
            // Long; otherwise 5 becomes 0.05 as a Double.
            double factor = Math.pow(10, scale.intValue());

            if (aNeedLong)
            {
              long tmp = aObject.longValue();
              // The integer multiply is done after longValue, so any fractional part of the input
              // is dropped before scaling.
              tmp = tmp * (long)factor;
              out = new Long(tmp);
            }
            else
            {
              double tmp = aObject.doubleValue();
              tmp = tmp / factor;
              out = new Double(tmp);
            }
          }
        }
      }
    }
    return out;
  }

  public Number applyScale(Number aObject, boolean aNeedLong)
  {
    Number out = null;

    Number scale = (Number)getProperty("-16016");
    // This instance version always applies the scale, even a zero one, which gives a factor of 1.
    // Unlike the static version, the result is always a new Long or Double.
    double factor = Math.pow(10, scale.intValue());

    if (aNeedLong)
    {
      double result = aObject.doubleValue();

      result = result * factor;
      // The product is computed in double and then truncated toward zero into the Long.
      out = new Long((long)result);
    }
    else
    {
      double result = aObject.doubleValue();
      result = result / factor;
      out = new Double(result);
    }

    return out;
  }

  public String applyPrintf(Number aObject,
                            boolean aIInteger, boolean aUseKomas)
  {
    String out = null;

    out = aObject.toString();

    if(_set.containsProperty("-16008"))
    {
      PropertySet ps = (PropertySet)getProperty("-16008");
      String options = null;
      String left    = null;
      String right   = null;

      if(!ps.isEmpty())
      {
        options= (String)ps.getProperty("-16018");
        left   = (String)ps.getProperty("-16019");
        right  = (String)ps.getProperty("-16020");
      }

      if(options.length()>0 && left.length()>=0 && right.length()>=0 && aObject!=null)
      {
        // The right-hand printf field is the number of fractional digits, and negative values are
        // clamped to zero. A zero scale formats the value as an integer.
        int scale = Long.valueOf(right).intValue();
        if (scale < 0)
          scale = 0;

        out = applyFormat(aObject, scale==0, aUseKomas, scale);
      }
    }

    return out;
  }

  public String applyPrintf(String aObject)
  {
    String out = aObject;

    if(_set.containsProperty("-16008"))
    {
      PropertySet ps = (PropertySet)getProperty("-16008");
      String options = null;
      String left    = null;
      String right   = null;

      if(!ps.isEmpty())
      {
        options= (String)ps.getProperty("-16018");
        left   = (String)ps.getProperty("-16019");
        right  = (String)ps.getProperty("-16020");
      }

      if(options!=null && options.length()>0
         && left!=null && left.length()>=0
         && right!=null && right.length()>=0
         && aObject!=null)
      {
        int scale = Long.valueOf(right).intValue();
        int area = Long.valueOf(left).intValue();
        if (scale < 0)
          scale = 0;

        // white space has arrived making this painfull
        aObject = aObject.trim();

        String tmpL  = null;
        String tmpR  = null;
        String tmpS  = null;

        int size = aObject.length();
        Number radix = (Number)getProperty("-16010");
        if (radix != null && radix.intValue() == 16)
        {
          // Without an x or X option, the hex text is decoded to a plain decimal string, so the
          // padding applies to decimal digits. For example, "0x1F" becomes "31".
          if (options.indexOf("x") < 0 && options.indexOf("X") < 0)
          {
            // lop off the prefix
            try
            {
              aObject = Long.decode(aObject).toString();
              size = aObject.length();
            }
            catch (Exception ex)
            {}
          }
          else if (aObject.startsWith("0x") || aObject.startsWith("0X"))
          {
            // With an x or X option, the "0x" prefix is set aside during padding and put back in
            // front afterwards.
            tmpS = aObject.substring(0, 2);
            aObject = aObject.substring(2);
            size -= 2;
          }
        }

        try
        {
          // If the digits hold at least area + scale characters, the value is cut down to the
          // rightmost area + scale digits. For example, with area 3 and scale 2, "12345" becomes
          // "123" + "." + "45".
          if (area+scale <= size)
          {
            // if the total length of what is needed is less or equal to
            // what is available, then shorten the field by truncation
            // (Note that area digits are non-fractional i.e. whole)
            if (scale>0)
            {
              tmpR = aObject.substring(size-scale, size);
              tmpL = aObject.substring(size-scale-area, size-scale);
            }
            else
            {
              tmpR = null;
              tmpL = aObject;
            }
          }
          else
          {
            // otherwise, pad the mantissa and fraction
            // to the stated length
            if (scale>0)
            {
              // If there are fewer digits than needed, the whole part is left-padded with zeros.
              // With area 4 and scale 2, "12345" becomes "0123.45".
              if (scale < size)
              {
                tmpR = aObject.substring(size-scale, size);
                if (area>0)
                {
                  tmpL = aObject.substring(0, size-scale);

                  for (int i=0; i<area-(size-scale); i++)
                    tmpL = "0" + tmpL;
                }
              }
              else
              {
                // If the scale is as long as or longer than the digits, everything goes into the
                // fraction, zero-padded on the left. With scale 2, "5" becomes "05", and the
                // output is "0.05".
                tmpR = aObject;

                for (int i=0; i<scale-size; i++)
                  tmpR = "0" + tmpR;
              }
            }
            else
            {
              // With no scale, the whole part is cut to the last area digits or zero-padded up to
              // area digits. With area 3, "7" becomes "007" and "12345" becomes "345".
              if (area <= size)
                tmpL = aObject.substring(size-area, size);
              else
              {
                tmpL = aObject;
                // otherwise, pad the mantissa and fraction
                // to required lengths
                for (int i=0; i<area-size; i++)
                  tmpL = "0" + tmpL;
              }
            }
          }

          if (tmpR!=null && tmpL!=null)
            out = tmpL + "." + tmpR;
          else
            if (tmpR==null)
              out = tmpL;
          else
            if (tmpL==null)
              out = "0." + tmpR;

          // The saved hex prefix goes back in front of the padded digits.
          if (tmpS!=null)
            out = tmpS + out;
        }
        catch (Exception ex)
        {
        }
      }
    }

    return out;
  }

  public int applyRounding(String aObject)
  {
    int result = -1;

    if (aObject != null)
    {
      Double tmp = Double.valueOf(aObject);
      result = tmp.intValue();
      // The value rounds up only when the fraction is strictly greater than one half. "2.7" gives
      // 3, while "2.5" gives 2.
      if ( (tmp.doubleValue() - result) > 0.5)
        result++;
    }

    return result;
  }

  /**
   * @suppress no doc requred
   */
  public PropertyElement getPropertyElement(String name)
  {
    return _set.getPropertyElement(name);
  }

  public Enumeration propertyElements()
  {
    return _set.propertyElements();
  }

  /* ===================================================================== */
  /* ===================  Main Use&Convience methods ===================== */
  /* ===================================================================== */

  public boolean validate(String value)
    throws InvalidObjException
  {
    PropertySet ps = (PropertySet)getProperty("-16016A");
    if(ps!=null)
    {
      String test = (String)ps.getProperty("TYPE");
      // A non-blank TYPE in the -16016A options delegates validation elsewhere, so every value is
      // accepted here.
      if(test!=null && test.trim().length()>0)
        return true;
    }

    boolean out  = false;

    Number l = (Number)getProperty("-16005");
    if(l==null)
      l = new Long(0);

    try
    {
      switch ((int)l.longValue())
      {
        case 2:
        case 16:
          {
            // Enumerated keys and values containing '#' pass without a range check. Any parse or
            // range failure becomes an InvalidObjException.
            if (isEnumerated() && getEnumText(value) != null)
              out = true;
            else if (value.indexOf('#')>=0)
              out = true;
            else
              out = rangeCheck((Number)toNumber(value, false));
            break;
          }

        case 8:
          {
            // Date text containing "#'" after its first character is accepted without parsing.
            if ((value instanceof String) && (value.indexOf("#'")>0))
              out = true;
            else
            {
              Date test = FW_Utility.toDate(value);
              if (test instanceof Date)
                out = true;
            }
            break;
          }

        default:
          out = true;
      }
    }
    catch (Exception ex)
    {
      throw new InvalidObjException(value);
    }

    return out;
  }

  public PBased getProperties()
  {
    return _set;
  }

  public PBased getOverridingProperties()
  {
    if (getProperties()!=null)
      return getProperties().getOverridingProperties();
    else
      return null;
  }


  String convertEnum(String value, boolean key)
  {
    String result = null;

    PropertySet ps  = (PropertySet)getProperty("-16015");
    if(ps!=null)
    {
      String tmp = value;
      Object pair = ps.getProperty(tmp);

      if (pair instanceof EnumPair)
        result = ((EnumPair)pair).getTranslated();
      else if (pair != null)
        result = pair.toString();

      // This scan uses the first entry whose text is non-null when the exact key has no text. If
      // key is set, the matching key is returned instead of the text.
      if(result==null)
      {
        Enumeration enumeration = ps.propertyNames();
        while(enumeration.hasMoreElements())
        {
          tmp = (String)enumeration.nextElement();
          pair = ps.getProperty(tmp);

          if (pair instanceof EnumPair)
            result = ((EnumPair)pair).getTranslated();
          else
            result = pair.toString();

          if(result!=null)
            break;
        }
      }
      if(key==true)
        result = tmp;
    }
    return result;
  }


  Object toNumber(String aValue, boolean aNeedLong)
    throws NumberFormatException, ParseException
  {
    Object out  = null;
    String value;

    Number scale  = new Long(0);

    Number t = (Number)_set.getProperty("-16005");

    scale = (Number)getProperty("-16016");
    if (scale == null)
      scale = new Long(0);

    value = aValue;

    // A "0x" or "0X" prefix parses this value with radix 16. The attribute's own radix property
    // stays as it is for later conversions and formatting.
    boolean hex = aValue.startsWith("0x") || aValue.startsWith("0X");

    if (t.longValue() == 2 && scale.longValue() == 0)
    {
      // For integer attributes with no scale, everything from the default-locale decimal separator
      // onward is dropped before parsing. With '.' as the separator, "12.7" parses as 12 and is
      // truncated, not rounded.
      int index = value.indexOf(decimalSep);
      if (index >= 0)
        value = value.substring(0, index);
    }

    try
    {
      // A nonzero scale means the stored value is fractional, so it is parsed as a Double and
      // rounded further below.
      if (scale.longValue() == 0)
      {
        Number radix = hex ? new Long(16) : (Number)getProperty("-16010");

        // Long.decode accepts the "0x" prefix, which Long.valueOf with radix 16 would reject.
        if (radix.longValue() == 16)
          out = Long.decode(value);
        else
          out = Long.valueOf(value, radix.intValue());
      }
      else
        out = Double.valueOf(value);
    }
    catch (Exception ex)
    {
      // If parsing fails, this fallback chain runs: the attribute's own NumberFormat, then a
      // default-locale DecimalFormat, then Float. A NumberFormatException is thrown only when all
      // of them fail.
      if (_format instanceof NumberFormat)
        out = ( (NumberFormat) _format).parse(value);
      else
      {
        DecimalFormat tmp = new DecimalFormat();
        try
        {
          out = tmp.parse(value);
        }
        catch (ParseException ex1)
        {
          try
          {
            out = new Float(value);
          }
          catch (Exception ex2)
          {
            throw new NumberFormatException();
          }
        }
      }
    }
    if (out instanceof Double)
    {
      // The Double is rounded half up (away from zero) at the attribute's scale. With scale 2,
      // "1.235" gives 1.24, shifted right to 124, so 124 is returned as a Long, or 1.24 as a
      // Double; "-12.34" stays -12.34.
      BigDecimal bd = new BigDecimal(out.toString()).setScale(scale.intValue(), BigDecimal.ROUND_HALF_UP).movePointRight(scale.intValue());
      Long rounded = new Long(bd.longValue());
      if (aNeedLong)
        out = rounded;
      else
      {
        // The rounded Long is shifted back by the scale, so the Double keeps exactly scale
        // fractional digits. For example, 124 becomes 1.24.
        bd = new BigDecimal(rounded.toString()).movePointLeft(scale.intValue());
        out = new Double(bd.doubleValue());
      }
    }

    return out;
  }


  /* ===================================================================== */
  /* =======================  Private Methods ========================== */
  /* ===================================================================== */

  /**
  * Inializes default fields in attribute if not set already, and creates the
  * shared default property sets for integer and string attributes on first use.
  */
  private void _initDefaults()
  {
    // -1020 holds "-16002.-16003". equals compares this value, so it has to be set for every
    // initialized attribute.
    _set.putProperty("-1020", new String((String)_set.getProperty("-16002")
                                            + "."    + (String)_set.getProperty("-16003")));

    _set.putProperty("-1021", getClass().getName());
    _set.putProperty("-1021A", "kfw.Attribute");

    String tmp = (String)_set.getProperty("-1022");
    // An empty or missing display name falls back to -16003.
    if (tmp==null || tmp.length()==0)
      _set.putProperty("-1022", _set.getProperty("-16003"));

    // The default sets are static and created by the first attribute initialized. Later attributes
    // share them, and they are registered with SingletonManager.
    if (_intDefSet==null)
    {
      _intDefSet = new PropertySet(10, (float)0.75);
      SingletonManager.add(_intDefSet);

      _intDefSet.putProperty("-1021",  this.getProperty("-1021"));
      _intDefSet.putProperty("-1021A", this.getProperty("-1021A"));
      _intDefSet.putProperty("-1022",  AsteriskAttribute);
      _intDefSet.putProperty("-16011", new Long(1));
      _intDefSet.putProperty("-16012", new Long(0));
      _intDefSet.putProperty("-16016", new Long(0));
      _intDefSet.putProperty("-16010", new Long(10));
      _intDefSet.putProperty("-16013", new Double(0));
      // The integer range defaults to 0 through Short.MAX_VALUE, which is 32767. rangeCheck
      // rejects values outside it unless the attribute sets its own bounds.
      _intDefSet.putProperty("-16014", new Double(Short.MAX_VALUE));

      PropertySet ps = new PropertySet();
      ps.putProperty("-16018", new String(""));
      ps.putProperty("-16019", new Long(0));
      ps.putProperty("-16020", new Long(0));
      _intDefSet.putProperty("-16008", ps);

      // The -16008 default set just above is overwritten here by an empty string, so an integer
      // attribute without its own -16008 reads back "".
      _intDefSet.putProperty("-16008", new String(""));
      _intDefSet.putProperty("-16019", new Long(0));
      _intDefSet.putProperty("-16020", new Long(0));
    }

    if (_strDefSet==null)
    {
      _strDefSet = new PropertySet(5, (float)0.75);
      SingletonManager.add(_strDefSet);

      _strDefSet.putProperty("-1021",  this.getProperty("-1021"));
      _strDefSet.putProperty("-1021A", this.getProperty("-1021A"));
      _strDefSet.putProperty("-1022",  AsteriskAttribute);
      _strDefSet.putProperty("-16011", new Long(0));
    }
  }

  /**
  * Configures class atributes for number formating.
  * <p>
  * Uses the type, printf, digits and scale properties to set up the number
  * format for integer attributes, and the date format for timestamps.
  * <p>
  */
  private void _initFormatString()
  {
    Object tmp = getProperty("-16005");
    Number t;
    if(tmp == null)
      t = new Long(0);
    else
      t = (Number) tmp;

    if (t.longValue() == 2)  // int type
    {
      _format = NumberFormat.getNumberInstance();
      NumberFormat nf = (NumberFormat)_format;
      int fractionalDigits = 0;

      _set.putProperty("-16040", longType);
      _set.putProperty("-16011", new Long(1));

      if (_set.containsProperty("-16008"))
      {
        PropertySet ps = (PropertySet)getProperty("-16008");
        String options = (String)ps.getProperty("-16018");
        Long   left    = Long.valueOf((String)ps.getProperty("-16019"));
        Long   right   = Long.valueOf((String)ps.getProperty("-16020"));
        String align   = (String)_set.getProperty("-16017", new String(" "));

        // Digit counts are applied only when options are present and both the whole and fractional
        // widths are positive. With align "0", the minimum integer digits equal left minus right,
        // so left 5 and right 2 zero-pads to 3 digits.
        if (options.length() > 0 && left > 0 && right > 0)
        {
          nf.setParseIntegerOnly(right.longValue()==0);

          nf.setMinimumFractionDigits(right.intValue());
          nf.setMaximumFractionDigits(right.intValue());
          nf.setMinimumIntegerDigits(1);

          if (align.equals("0"))
            nf.setMinimumIntegerDigits(left.intValue()-right.intValue());
        }
      }
      else if ((_set.containsProperty("-16012")) || (_set.containsProperty("-16016")))
      {
        Number digits = (Number)getProperty("-16012"); // mantissa digits
        Number scale  = (Number)getProperty("-16016"); // scale of fractional digits

        // Digits and scale set the format only when both are positive. Otherwise _format is
        // cleared and numbers keep their plain toString text.
        if (digits.longValue() > 0 && scale.longValue() > 0)
        {
          nf.setParseIntegerOnly(scale.longValue()==0);

          nf.setMinimumFractionDigits(scale.intValue());
          nf.setMaximumFractionDigits(scale.intValue());
          nf.setMinimumIntegerDigits(1);

          if (digits.longValue() > 0)
            nf.setMaximumIntegerDigits(digits.intValue() - scale.intValue());
        }
        else
          _format = null;
      }

    }
    else if (t.longValue() == 8) //date time type
    {
      _format = FW_Utility.dFormatShort;
      _set.putProperty("-16040", strType);
      _set.putProperty("-16011", new Long(2));
    }
    else
    {
      _format = null;
      _set.putProperty("-16040", strType);
    }
  }

  /**
  * Checks to find out if number is in range for attribute, if range is defined
  * <p>
  * @param num to check
  * @return boolean - if in range OK
  */
  private boolean rangeCheck(Number num)
    throws Exception
  {
    boolean out = false;

    Number l = null;
    l = (Number)getProperty("-16005");
    if (l.longValue() == 2 || l.longValue() == 16)
    {
      double value = num.doubleValue();
      Double lowerBound = (Double)getProperty("-16013");
      Double upperBound = (Double)getProperty("-16014");

      if (lowerBound != null && upperBound != null)
      {
        // The bounds are inclusive and checked as doubles. Failing the check throws an exception
        // rather than returning false.
        if (lowerBound<=value && upperBound>=value)
          out = true;
      }
      else
        out = true;

      if (out == false)
        throw new Exception("ERROR: range check failed for " + value + "  " + "min = " + lowerBound.toString() + "  max = " + upperBound.toString());

    }
    else
      out = true;

    return out;
  }

  private static void addSystemListener()
  {
    try
    {
      SystemStateMgr.getManager();

      SystemStateMgr.addStateListener
          (
            new PBasedModel.Listener()
            {
              public void propertyAdded(PBasedEvent e)
              {
                ;
              }

              public void propertyRemoved(PBasedEvent e)
              {
                ;
              }

              public void propertyChanged(PBasedEvent e)
              {

                // Only the found-attributes cache is cleared when the server becomes unavailable.
                // Names recorded as not found stay recorded.
                if (e != null && !SystemStateMgr.isServerAvailable())
                {
                  attributes.clear();
                }
              }
            }
            , new UnaryPredicate()
            {
              public boolean execute(Object data)
              {
                String propName = (String) ( (PBasedEvent) data).getProperty("-15030");
                // The listener reacts only to state events whose -15030 property is "-902".
                if (propName != null &&
                    propName.equals("-902"))
                  return true;

                return false;
              }
            }
          );
    }
    catch (Exception aEx)
    {
    }
  }

  private static final Bundle bundle = KfwBundle.getBundle();

  static public final String strType  = new String("");
  static public final Long longType = new Long(0);

  static public final String AttributeClass     = "candle.fw.model.Attribute";
  static public final String AsteriskAttribute  = "*";

  static public final String HiddenAttribute    = "H";
  static public final String InfoAttribute      = "I";
  static public final String ReservedAttribute  = "R";

  private MutablePBased  _set;
  private Format         _format;

  private static PropertySet _intDefSet;
  private static PropertySet _strDefSet;

}
