/*
 * Copies values between JSON objects and the @Serializable fields of a bean's class and each
 * superclass below Object, skipping static and synthetic fields. convJSONToObject sets scalar
 * fields by their type. convObjectToJSON writes every marked field and recurses into values whose
 * class is marked or has marked fields. Both take keys from keyOf and wrap access errors in
 * IllegalStateException.
 */
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Maps the @Serializable fields of a bean, its superclasses' included, to and from JSON.
 */
public class ReflectionUtils {

    /**
     * Only called on fields that carry the annotation. Example: a field deviceSerial marked with
     * no name maps to "deviceSerial", and one marked name = "params" maps to "params".
     */
    private static String keyOf(Field field) {
        String name = field.getAnnotation(Serializable.class).name();
        return name.length() == 0 ? field.getName() : name;
    }

    private static boolean mapped(Field field) {
        return field.isAnnotationPresent(Serializable.class) && !field.isSynthetic()
                && !Modifier.isStatic(field.getModifiers());
    }

    /** Sets each @Serializable field of {@code object} that {@code json} holds, by the field's type. */
    public static void convJSONToObject(JSONObject json, Object object) {
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String key;
                // A key that is absent or holds JSON null leaves the field at its current value.
                if (!mapped(field) || !json.has(key = keyOf(field)) || json.isNull(key)) {
                    continue;
                }
                field.setAccessible(true);
                // A field of any other type, nested beans included, is left unchanged.
                Class<?> type = field.getType();
                try {
                    if (type == String.class) {
                        field.set(object, json.optString(key));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(object, json.optInt(key));
                    } else if (type == long.class || type == Long.class) {
                        field.set(object, json.optLong(key));
                    } else if (type == double.class || type == Double.class) {
                        field.set(object, json.optDouble(key));
                    } else if (type == float.class || type == Float.class) {
                        field.set(object, (float) json.optDouble(key));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // A number is read as a flag, so 1 sets true and 0 sets false; any other
                        // value goes through optBoolean.
                        Object value = json.opt(key);
                        field.set(object, value instanceof Number ? ((Number) value).intValue() != 0 : json.optBoolean(key));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The @Serializable fields of {@code object} as JSON, nested beans as nested objects. */
    public static JSONObject convObjectToJSON(Object object) {
        JSONObject json = new JSONObject();
        // Subclass fields are put before superclass ones, so when two fields share a key the
        // superclass value is kept.
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!mapped(field)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    // Example: the params field of EZAddDeviceBySerialInfo holds a Params, whose
                    // class is marked, so it becomes a nested object under "params".
                    if (value != null && (value.getClass().isAnnotationPresent(Serializable.class)
                            || hasMappedFields(value.getClass()))) {
                        value = convObjectToJSON(value);
                    }
                    // A null value removes the key, so unset fields are left out; a NaN or
                    // infinite double raises JSONException.
                    json.put(keyOf(field), value);
                } catch (IllegalAccessException | JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return json;
    }

    /**
     * Uses the same walk and the same test as the converters and returns at the first match. A
     * class whose only marked fields are static or synthetic gives false.
     */
    private static boolean hasMappedFields(Class<?> cls) {
        for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (mapped(field)) {
                    return true;
                }
            }
        }
        return false;
    }
}
