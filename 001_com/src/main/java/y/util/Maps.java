/*
 * Builds data maps of two kinds: IndexMap reads and writes an array at the index of the node or
 * edge given as key, and HashedMap keeps values in a HashMap keyed by the object itself. Each
 * class implements both NodeMap and EdgeMap, so the factory's return type only narrows the view.
 */
package y.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;

/**
 * Factories for data maps.
 */
public final class Maps {

  private Maps() {
  }

  /** A view over the array, keyed by node index; writes land in the array. */
  public static NodeMap createIndexNodeMap(int[] data) {
    return new IndexMap(data);
  }

  public static NodeMap createIndexNodeMap(boolean[] data) {
    return new IndexMap(data);
  }

  public static NodeMap createIndexNodeMap(Object[] data) {
    return new IndexMap(data);
  }

  /** A view over the array, keyed by edge index; writes land in the array. */
  public static EdgeMap createIndexEdgeMap(int[] data) {
    return new IndexMap(data);
  }

  public static EdgeMap createIndexEdgeMap(boolean[] data) {
    return new IndexMap(data);
  }

  /** A map for any keys; an unset value reads as null, 0 or false. */
  public static DataMap createHashedDataMap() {
    return new HashedMap();
  }

  /**
   * Holding the array as an Object lets one class serve int, boolean and Object arrays through
   * java.lang.reflect.Array, which widens where it can (getDouble on an int array) and throws
   * IllegalArgumentException where it cannot (getInt on a boolean array); a key whose index is
   * past the array's end throws ArrayIndexOutOfBoundsException.
   */
  private static final class IndexMap implements NodeMap, EdgeMap {
    private final Object array;

    IndexMap(Object array) {
      this.array = array;
    }

    private static int index(Object key) {
      // Any key that is not an Edge is cast to Node, so other keys throw ClassCastException.
      return key instanceof Edge ? ((Edge) key).index() : ((Node) key).index();
    }

    public Object get(Object key) {
      return Array.get(array, index(key));
    }

    public int getInt(Object key) {
      return Array.getInt(array, index(key));
    }

    public double getDouble(Object key) {
      return Array.getDouble(array, index(key));
    }

    public boolean getBool(Object key) {
      return Array.getBoolean(array, index(key));
    }

    public void set(Object key, Object value) {
      Array.set(array, index(key), value);
    }

    public void setInt(Object key, int value) {
      Array.setInt(array, index(key), value);
    }

    public void setDouble(Object key, double value) {
      Array.setDouble(array, index(key), value);
    }

    public void setBool(Object key, boolean value) {
      Array.setBoolean(array, index(key), value);
    }
  }

  private static final class HashedMap implements NodeMap, EdgeMap {
    private final Map<Object, Object> values = new HashMap<>();

    public Object get(Object key) {
      return values.get(key);
    }

    /**
     * The typed setters store boxed values, so after setInt(v, 3), getDouble(v) gives 3.0 through
     * Number, while getBool(v) throws ClassCastException.
     */
    public int getInt(Object key) {
      Object value = values.get(key);
      return value == null ? 0 : ((Number) value).intValue();
    }

    public double getDouble(Object key) {
      Object value = values.get(key);
      return value == null ? 0 : ((Number) value).doubleValue();
    }

    public boolean getBool(Object key) {
      Object value = values.get(key);
      return value != null && (Boolean) value;
    }

    public void set(Object key, Object value) {
      values.put(key, value);
    }

    public void setInt(Object key, int value) {
      values.put(key, value);
    }

    public void setDouble(Object key, double value) {
      values.put(key, value);
    }

    public void setBool(Object key, boolean value) {
      values.put(key, value);
    }
  }
}
