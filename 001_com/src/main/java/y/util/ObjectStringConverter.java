package y.util;

/**
 * Converts values to and from text.
 */
public interface ObjectStringConverter {
  /**
   * The text standing for value, read as being of the given type.
   */
  String convertToString(Object value, Class type);

  /** The value of the given type that the text stands for, or null when it cannot convert. */
  Object convertToObject(String value, Class type);
}
