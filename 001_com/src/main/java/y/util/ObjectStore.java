package y.util;

import java.util.Map;

/**
 * Stores the state of an object into a map of strings and restores it from one.
 */
public interface ObjectStore {
  /**
   * Writes the bean's state into map, with converter turning values into text.
   */
  void store(Object bean, Map map, ObjectStringConverter converter);

  void restore(Object bean, Map map, ObjectStringConverter converter);
}
