package y.base;

/**
 * Read access to values bound to data holders such as nodes and edges.
 */
public interface DataProvider {
  /**
   * The value bound to dataHolder.
   */
  Object get(Object dataHolder);

  int getInt(Object dataHolder);

  double getDouble(Object dataHolder);

  boolean getBool(Object dataHolder);
}
