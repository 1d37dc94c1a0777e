/*
 * Builds a provider that ignores its key and always gives one fixed value, read as an object, int,
 * double or boolean.
 */
package y.util;

import y.base.DataProvider;

/**
 * Factories for data providers.
 */
public final class DataProviders {

  private DataProviders() {
  }

  /** A provider that gives value for every key. */
  public static DataProvider createConstantDataProvider(final Object value) {
    return new DataProvider() {
      public Object get(Object dataHolder) {
        return value;
      }

      public int getInt(Object dataHolder) {
        // The typed getters cast on each call, so a value that is not a Number throws
        // ClassCastException, and a null value throws NullPointerException.
        return ((Number) value).intValue();
      }

      public double getDouble(Object dataHolder) {
        return ((Number) value).doubleValue();
      }

      public boolean getBool(Object dataHolder) {
        return (Boolean) value;
      }
    };
  }
}
