/*
 * Builds, once at class load, a fixed set of type adapter factories for serialization, each tying
 * a Java type to an AdapterSpec picked by an int code. Single-type factories match one class, and
 * pair factories match two, such as a primitive with its boxed class or Calendar with
 * GregorianCalendar. Some specs are kept bare instead of wrapped, so other code can use them
 * directly.
 */
package typeadapters;

import serialization.RecoveryFragment;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Abstract with only static members, so it is never instantiated; its fields are set in
 * declaration order when the class is first used.
 */
public abstract class TypeAdapters {
  // define adapter for Class
  public static final SingleTypeFactory classAdapter = newAdapter(Class.class,
                                                                  new serialization.AdapterSpec(11).create());

  // define adapter for BitSet
  public static final SingleTypeFactory bitSetAdapter =
      newAdapter(BitSet.class, new serialization.AdapterSpec(21).create());

  // define adapter for Boolean
  public static final serialization.AdapterSpec booleanFactory = new serialization.AdapterSpec(23);
  /**
   * Boolean.TYPE is the primitive boolean, so one factory covers both boolean and Boolean fields,
   * using spec 22 rather than booleanFactory's 23.
   */
  public static final PairTypeFactory booleanPairAdapter = newPairAdapter(Boolean.TYPE, Boolean.class, new serialization.AdapterSpec(22));

  // define adapter for Byte
  public static final PairTypeFactory bytePairAdapter = newPairAdapter(Byte.TYPE, Byte.class, new serialization.AdapterSpec(24));

  // define adapter for Short
  public static final PairTypeFactory shortPairAdapter = newPairAdapter(Short.TYPE, Short.class, new serialization.AdapterSpec(25));

  // define adapter for Integer
  public static final PairTypeFactory intPairAdapter = newPairAdapter(Integer.TYPE, Integer.class, new serialization.AdapterSpec(26));

  // define adapter for AtomicInteger
  public static final SingleTypeFactory atomicIntegerAdapter = newAdapter(AtomicInteger.class,
                                                                          new serialization.AdapterSpec(27).create());

  // define adapter for AtomicBoolean
  public static final SingleTypeFactory atomicBooleanAdapter = newAdapter(AtomicBoolean.class,
                                                                          new serialization.AdapterSpec(28).create());

  // define adapter for AtomicIntegerArray
  public static final SingleTypeFactory atomicIntegerArrayAdapter = newAdapter(AtomicIntegerArray.class,
                                                                               new serialization.AdapterSpec(1).create());

  /**
   * Kept as a bare spec here and not wrapped in a factory in this class.
   */
  public static final serialization.AdapterSpec numberFactory = new serialization.AdapterSpec(2);

  // define adapter for Character
  public static final PairTypeFactory charPairAdapter = newPairAdapter(Character.TYPE, Character.class, new serialization.AdapterSpec(5));

  /**
   * These three bare specs are separate instances from those the StringBuilder, StringBuffer and
   * URL factories below use, which have codes 10, 12 and 13.
   */
  public static final serialization.AdapterSpec stringBuilderFactory = new serialization.AdapterSpec(7);

  public static final serialization.AdapterSpec stringBufferFactory = new serialization.AdapterSpec(8);

  public static final serialization.AdapterSpec urlFactory = new serialization.AdapterSpec(9);

  // define adapter for String
  public static final SingleTypeFactory stringAdapter = newAdapter(String.class, new serialization.AdapterSpec(6));

  // define adapter for StringBuilder
  public static final SingleTypeFactory stringBuilderAdapter = newAdapter(StringBuilder.class,
                                                                          new serialization.AdapterSpec(10));

  // define adapter for StringBuffer
  public static final SingleTypeFactory stringBufferAdapter = newAdapter(StringBuffer.class,
                                                                         new serialization.AdapterSpec(12));

  // define adapter for URL
  public static final SingleTypeFactory urlAdapter = newAdapter(URL.class,
                                                                new serialization.AdapterSpec(13));

  // define adapter for URI
  public static final SingleTypeFactory uriAdapter = newAdapter(URI.class,
                                                                new serialization.AdapterSpec(14));

  // define adapter for InetAddress
  public static final SingleTypeFactory inetAddressAdapter = new SingleTypeFactory(InetAddress.class, new serialization.AdapterSpec(15), 1);

  // define adapter for UUID
  public static final SingleTypeFactory uuidAdapter = newAdapter(UUID.class,
                                                                 new serialization.AdapterSpec(16));

  // define adapter for Currency
  public static final SingleTypeFactory currencyAdapter = newAdapter(Currency.class,
                                                                     new serialization.AdapterSpec(17).create());

  // define adapter for Calendar
  public static final PairTypeFactory calendarAdapter = new PairTypeFactory(Calendar.class, GregorianCalendar.class, new serialization.AdapterSpec(18), 1);

  // define adapter for Locale
  public static final SingleTypeFactory localeAdapter = newAdapter(Locale.class,
                                                                   new serialization.AdapterSpec(19));

  public static final serialization.AdapterSpec jsonElementFactory = new serialization.AdapterSpec(20);
  /**
   * Must stay below jsonElementFactory: static fields initialise top to bottom, so moving this
   * line up would pass null. Like the InetAddress and Calendar factories, it is built directly
   * with a trailing 1 rather than the 0 newAdapter supplies.
   */
  public static final SingleTypeFactory jsonElementAdapter = new SingleTypeFactory(f2.p_2.class, jsonElementFactory, 1);

  /**
   * Built from an int code alone, with no target class.
   */
  public static final ObjectFactory enumAdapter = new ObjectFactory(2);

  public static SingleTypeFactory newAdapter(
    Class<?> type, RecoveryFragment adapter) {
    // Always passes 0 as the last constructor argument; factories needing another value call the
    // constructor directly.
    return new SingleTypeFactory(type, adapter, 0);
  }
  public static PairTypeFactory newPairAdapter(
    Class<?> type, Class<?> otherType, RecoveryFragment adapter) {
    // Pair counterpart of newAdapter, and likewise always passes 0.
    return new PairTypeFactory(type, otherType, adapter, 0);
  }
}
