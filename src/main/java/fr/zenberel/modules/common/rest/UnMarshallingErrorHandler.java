/*
 * Jackson problem handler for tokens that do not fit the target type. It logs the mismatch and
 * lets the base handler decide first. Otherwise it substitutes a value, so deserialization
 * continues instead of failing.
 */
package fr.zenberel.modules.common.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.databind.util.ClassUtil;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;

public class UnMarshallingErrorHandler extends DeserializationProblemHandler {

    @Override
    public Object handleUnexpectedToken(DeserializationContext ctxt, Class<?> targetType, JsonToken t, JsonParser p, String failureMsg) throws IOException {
        Logger.error("can't unmarshal " + targetType + " " + t);
        // The base DeserializationProblemHandler returns NOT_HANDLED by default; any other value
        // it gives is used as is.
        Object ret = super.handleUnexpectedToken(ctxt, targetType, t, p, failureMsg);
        if (ret != DeserializationProblemHandler.NOT_HANDLED)
            return ret;
        Logger.error(failureMsg);
        // Returning a value rather than NOT_HANDLED marks the problem as handled. Jackson would
        // not accept null for a primitive target, so for example an object token for an int field
        // yields 0. For any non-primitive type such as String, the field becomes null.
        ret = null;
        // The default of the primitive in its own wrapper type (false, 0, 0L, 0.0f, 0.0...).
        if (targetType.isPrimitive()) {
            ret = ClassUtil.defaultValue(targetType);
        }
        return ret;
    }
}
