package fr.zenberel.modules.common.rest.httpconverter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import fr.zenberel.modules.common.rest.UnMarshallingErrorHandler;

import java.io.IOException;

import org.joda.time.DateTime;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Reads and writes the backend JSON with an ObjectMapper set up by configureObjectMapper.
 */
public class CustomJacksonHttpMessageConverter extends MappingJackson2HttpMessageConverter {

    public CustomJacksonHttpMessageConverter() {
        configureObjectMapper(getObjectMapper());
    }

    /**
     * Any JSON answer is read, so a model Jackson cannot map fails with Jackson's own message
     * rather than with "no suitable converter".
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return canRead(mediaType);
    }

    /**
     * Models are filled through their fields when they have no setter, unknown properties and
     * unknown enum values are skipped, enums are matched on toString() (their key, e.g.
     * "YOUTUBE"), and Joda DateTime is read from epoch milliseconds or an ISO-8601 string and
     * written as epoch milliseconds.
     */
    public static void configureObjectMapper(ObjectMapper objectMapper) {
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
        objectMapper.addHandler(new UnMarshallingErrorHandler());

        SimpleModule jodaModule = new SimpleModule("JodaDateTime");
        jodaModule.addDeserializer(DateTime.class, new DateTimeDeserializer());
        jodaModule.addSerializer(DateTime.class, new DateTimeSerializer());
        objectMapper.registerModule(jodaModule);
    }

    static class DateTimeDeserializer extends JsonDeserializer<DateTime> {
        @Override
        public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonToken token = p.getCurrentToken();
            if (token == JsonToken.VALUE_NUMBER_INT) {
                return new DateTime(p.getLongValue());
            }
            if (token == JsonToken.VALUE_STRING) {
                String text = p.getText().trim();
                if (text.isEmpty()) {
                    return null;
                }
                try {
                    return new DateTime(Long.parseLong(text));
                } catch (NumberFormatException notMillis) {
                    try {
                        // The instant is converted to the default time zone.
                        return new DateTime(text);
                    } catch (IllegalArgumentException e) {
                        return (DateTime) ctxt.handleWeirdStringValue(DateTime.class, text, e.getMessage());
                    }
                }
            }
            return (DateTime) ctxt.handleUnexpectedToken(DateTime.class, p);
        }
    }

    static class DateTimeSerializer extends JsonSerializer<DateTime> {
        @Override
        public void serialize(DateTime value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeNumber(value.getMillis());
        }
    }
}
