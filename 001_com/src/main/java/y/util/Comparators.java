package y.util;

import java.util.Comparator;

import y.base.DataProvider;
import y.base.Edge;

/**
 * Factories for comparators.
 */
public final class Comparators {

  private Comparators() {
  }

  /** The natural order of Comparable objects. */
  public static Comparator createComparableComparator() {
    return new Comparator() {
      public int compare(Object a, Object b) {
        // Throws ClassCastException unless a is Comparable.
        return ((Comparable) a).compareTo(b);
      }
    };
  }

  /** Ascending by the provider's double value of each object. */
  public static Comparator createDoubleDataComparator(final DataProvider dp) {
    return new Comparator() {
      public int compare(Object a, Object b) {
        // Double.compare gives NaN a fixed place after all numbers, which keeps the order
        // consistent.
        return Double.compare(dp.getDouble(a), dp.getDouble(b));
      }
    };
  }

  /** Compares edges, ascending by the provider's int value of each edge's target. */
  public static Comparator createIntDataTargetComparator(final DataProvider dp) {
    return new Comparator() {
      public int compare(Object a, Object b) {
        // Integer.compare avoids the overflow that subtraction would hit, for example MIN_VALUE
        // minus 1.
        return Integer.compare(dp.getInt(((Edge) a).target()), dp.getInt(((Edge) b).target()));
      }
    };
  }
}
