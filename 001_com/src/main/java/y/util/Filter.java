package y.util;

/**
 * Decides whether an object is accepted.
 */
public interface Filter {
  /**
   * Returns true to accept o and false to reject it.
   */
  boolean accept(Object o);
}
