package y.base;

/**
 * Write access to values bound to data holders such as nodes and edges.
 */
public interface DataAcceptor {
  /**
   * Binds value to dataHolder; the typed setters do the same for primitive values.
   */
  void set(Object dataHolder, Object value);

  void setInt(Object dataHolder, int value);

  void setDouble(Object dataHolder, double value);

  void setBool(Object dataHolder, boolean value);
}
