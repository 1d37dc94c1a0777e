package y.base;

/**
 * Thrown when a graph does not have the structure an algorithm requires.
 */
public class WrongGraphStructure extends RuntimeException {
  /**
   * Unchecked, so algorithms need not declare it in their signatures.
   */
  public WrongGraphStructure(String message) {
    super(message);
  }
}
