package y.util;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that allows to delegate the serialization of properties to a bean.
 */
public class BeanSerializer implements ObjectStore {

  /**
   * Properties are resolved against this class, so every registered name must have a getter and
   * setter on it.
   */
  private Class beanClass;
  // maps store keys to PropertyDescriptor instances - used internally
  private Map descriptors = new HashMap();

  private Map pendingFields = new HashMap();

  /**
   * Creates a new instance of BeanSerializer for the provided
   * bean class.
   */
  public BeanSerializer(Class beanClass) {
    this.beanClass = beanClass;
  }
  
  /**
   * Registers a property to be serialized as a field
   * this serializer's object store. The value of this field
   * is determined by the bean property accessor/reader method
   * when a {@link #store(Object,java.util.Map,ObjectStringConverter) store
   * operation} is performed and it will be set in the bean object
   * with the bean property mutator/write method when a 
   * {@link #restore(Object,java.util.Map,ObjectStringConverter) restore
   * operation} is performed.
   * 
   * @param propertyName the name of the property that serves as
   * source and destination for serialization.
   * @param key the key that is used to add the bean property value
   * to this serializer's object store as well as to read the property
   * value from the same object store.
   * @exception IntrospectionException if the accessor/mutator methods
   * for <code>propertyName</code> could not be determined.
   */
  public void addSerializedField(String propertyName, String key) throws IntrospectionException {
    // Throws IntrospectionException if the getter/setter pair for propertyName cannot be found on
    // beanClass. Registering an existing key again replaces its descriptor.
    PropertyDescriptor descriptor = new PropertyDescriptor(propertyName, beanClass);
    descriptors.put(key, descriptor);
  }
  
  private void rebuildDescriptors() throws IntrospectionException {
    descriptors.clear();
    for (Iterator it = pendingFields.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      addSerializedField((String)entry.getKey(), (String) entry.getValue());
    }
  }

  /**
   * Writes one string per registered key into map. A failing getter is reported through D.bug and
   * skipped, so the remaining properties are still stored.
   */
  public void store(Object bean, Map map, ObjectStringConverter converter) {
    for (Iterator it = descriptors.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      PropertyDescriptor descriptor = (PropertyDescriptor) entry.getValue();
      String key = (String) entry.getKey();
      try {
        // The declared property type is passed along so the converter can choose the string form
        // for that type.
        map.put(key, converter.convertToString(
                descriptor.getReadMethod().invoke(bean, NO_ARGS),
                descriptor.getPropertyType()));
      } catch (InvocationTargetException ite) {
        D.bug(ite);
      } catch (IllegalAccessException iae) {
        D.bug(iae);
      } catch (IllegalArgumentException iae) {
        D.bug(iae);
      }
    }
  }

  /**
   * Reads the string stored under each registered key and converts it to the property type. When
   * the converter yields null, the setter is not called and the bean keeps its current value.
   */
  public void restore(Object bean, Map map, ObjectStringConverter converter) {
    for (Iterator it = descriptors.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      PropertyDescriptor descriptor = (PropertyDescriptor) entry.getValue();
      String key = (String) entry.getKey();
      Object val = converter.convertToObject((String) map.get(key), descriptor.getPropertyType());
      if (val != null) {
        try {
          // A setter failure is reported through D.bug and does not stop the remaining properties.
          descriptor.getWriteMethod().invoke(bean, val);
        } catch (InvocationTargetException ite) {
          D.bug(ite);
        } catch (IllegalAccessException iae) {
          D.bug(iae);
        } catch (IllegalArgumentException iae) {
          D.bug(iae);
        }
      }
    }
  }
  
  /**
   * The returned listener converts each changed value and writes it into target through the
   * registered setter.
   */
  public PropertyChangeListener createPropertyAdapter(Object target, Map map, ObjectStringConverter converter) {
    return new PropertyChangeAdapter(target, map, converter);
  }
  
  private final class PropertyChangeAdapter implements PropertyChangeListener {
    private Object target;
    private Map map;
    private ObjectStringConverter converter;

    PropertyChangeAdapter(Object target, Map map, ObjectStringConverter converter) {
      this.target = target;
      this.converter = converter;
    }
     
    public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      // The event's property name is used as the lookup key. Events whose name has no registered
      // descriptor are ignored.
      PropertyDescriptor descriptor = (PropertyDescriptor) descriptors.get(propertyName);
      if (descriptor != null) {
        Object newValue = event.getNewValue();
        Method m = descriptor.getWriteMethod();
        
        // The new value must be a String, or the cast fails. The conversion target is the setter's
        // first parameter type.
        Object val = converter.convertToObject((String)newValue, m.getParameterTypes()[0]);
        try {
          if (val != null) {
            m.invoke(target, val);
          }
        } catch (InvocationTargetException ite) {
          D.bug(ite);
        } catch (IllegalAccessException iae) {
          D.bug(iae);
        } catch (IllegalArgumentException iae) {
          D.bug(iae);
        }
      }
    }
  }
  
  /**
   * Shared empty argument array for the no-argument getter calls.
   */
  private static final Object[] NO_ARGS = new Object[0];
}
