package util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Creates ObjectMapper instances with default typing turned off in order to
 * prevent typing issues when deserializing user provided
 * JSON to typed data classes.
 * 
 * <p>
 * Do not use a default ObjectMapper instance, use this to instantiate
 * an ObjectMapper.
 * </p>
 */
public class ObjectMapperFactory {
	
	/**
	 * Creates an ObjectMapper with default typing disabled.
	 * @return ObjectMapper with default typing disabled
	 */
	public static ObjectMapper getDefaultObjectMapper() {
		// Each call returns a new mapper, so enabling features on one never alters another
		// caller's mapper.
		ObjectMapper objectMapper = new ObjectMapper();
		// Prevents user JSON input from being assigned a type
		objectMapper.disableDefaultTyping();
		return objectMapper;
	}
	
	/**
	 * Creates an ObjectMapper with the provided deserialization
	 * features enabled.
	 * @param deserializationFeatures the features to enable
	 * @return ObjectMapper with given features enabled
	 */
	public static ObjectMapper getObjectMapper(DeserializationFeature... deserializationFeatures) {
		ObjectMapper mapper = new ObjectMapper();
		// An empty varargs array leaves the mapper with Jackson's default deserialization
		// features.
		for (DeserializationFeature deserializationFeature : deserializationFeatures) {
			mapper.enable(deserializationFeature);
		}
		// Prevents user JSON input from being assigned a type
		mapper.disableDefaultTyping();
		return mapper;
	}
	
	/**
	 * Creates an ObjectMapper with the provided serialization
	 * features enabled.
	 * @param serializationFeatures the features to enable
	 * @return ObjectMapper with given features enabled
	 */
	public static ObjectMapper getObjectMapper(SerializationFeature... serializationFeatures) {
		// Separate overload for serialization features; calling with no arguments is ambiguous
		// between the two overloads and does not compile.
		ObjectMapper mapper = new ObjectMapper();
		for (SerializationFeature serializationFeature : serializationFeatures) {
			mapper.enable(serializationFeature);
		}
		// Prevents user JSON input from being assigned a type
		mapper.disableDefaultTyping();
		return mapper;
	}

}
