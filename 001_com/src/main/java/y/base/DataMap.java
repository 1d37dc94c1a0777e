package y.base;

/**
 * Values that can be both read and written. An unset value reads as null, 0 or false.
 */
public interface DataMap extends DataProvider, DataAcceptor {
}
