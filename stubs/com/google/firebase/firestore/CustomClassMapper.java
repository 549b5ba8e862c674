// Part of the firebase-firestore stand-in: turns the app's objects into document fields and back,
// by getter/setter/field name, honouring @PropertyName.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomClassMapper {
    private CustomClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> encodeDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a suitable POJO object, but it was " + data);
        }
        return (Map<String, Object>) encoded;
    }

    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte are accepted here, and every integer type is stored as a long;
        // Firestore's mapper rejects Short and Byte when serializing.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Firestore's mapper rejects Characters; here they become one-character strings.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Non-string keys are turned into strings here; Firestore rejects maps with
                // non-string keys.
                result.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                result.add(encode(item));
            }
            return result;
        }
        // Arrays become lists here; Firestore's mapper refuses to serialize arrays.
        if (value instanceof Object[]) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Object[]) value) {
                result.add(encode(item));
            }
            return result;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Method method : value.getClass().getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = decapitalize(name.substring(3));
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = decapitalize(name.substring(2));
            } else {
                continue;
            }
            PropertyName annotation = method.getAnnotation(PropertyName.class);
            if (annotation != null) {
                property = annotation.value();
            }
            try {
                result.put(property, encode(method.invoke(value)));
            } catch (Exception e) {
                throw new RuntimeException("Could not serialize property " + property + " of " + value.getClass(), e);
            }
        }
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            PropertyName annotation = field.getAnnotation(PropertyName.class);
            String property = annotation != null ? annotation.value() : field.getName();
            if (!result.containsKey(property)) {
                try {
                    result.put(property, encode(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T decode(Object value, Class<T> type) {
        return (T) decode(value, (Type) type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object decode(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> result = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    result.add(decode(item, arguments[0]));
                }
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> result = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    result.put((String) entry.getKey(), decode(entry.getValue(), arguments[1]));
                }
                return result;
            }
            return decode(value, raw);
        }
        if (type instanceof java.lang.reflect.WildcardType) {
            return decode(value, ((java.lang.reflect.WildcardType) type).getUpperBounds()[0]);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> clazz = (Class<?>) type;
        if (clazz == Object.class) {
            return value;
        }
        if (clazz == String.class) {
            // Non-string values are turned into strings here, where Firestore fails the
            // conversion.
            return value instanceof String ? value : String.valueOf(value);
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            return (Boolean) value;
        }
        if (clazz == int.class || clazz == Integer.class) {
            // Longs out of the int range wrap silently here; Firestore throws for values outside
            // the 32-bit range.
            return ((Number) value).intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            return ((Number) value).longValue();
        }
        if (clazz == double.class || clazz == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            return ((Number) value).floatValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            return ((Number) value).shortValue();
        }
        if (clazz == byte.class || clazz == Byte.class) {
            return ((Number) value).byteValue();
        }
        if (Date.class.isAssignableFrom(clazz)) {
            return new Date(((Date) value).getTime());
        }
        if (clazz.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) clazz, (String) value);
        }
        if (Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz)) {
            return value instanceof Map ? deepCopy((Map<String, Object>) value) : new ArrayList<Object>((List<?>) value);
        }
        if (!(value instanceof Map)) {
            throw new RuntimeException("Could not deserialize object. Can't convert " + value.getClass().getName()
                    + " to " + clazz.getName());
        }
        return decodeBean((Map<String, Object>) value, clazz);
    }

    private static Object decodeBean(Map<String, Object> data, Class<?> clazz) {
        Object bean;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Could not deserialize object. Class " + clazz.getName()
                    + " does not define a no-argument constructor.", e);
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                    || !name.startsWith("set") || name.length() <= 3) {
                continue;
            }
            PropertyName annotation = method.getAnnotation(PropertyName.class);
            setters.put(annotation != null ? annotation.value() : decapitalize(name.substring(3)), method);
        }
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            PropertyName annotation = field.getAnnotation(PropertyName.class);
            fields.put(annotation != null ? annotation.value() : field.getName(), field);
        }
        // Keys with no matching setter or public field are skipped silently; Firestore logs a
        // warning for each unknown property.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            try {
                Method setter = setters.get(entry.getKey());
                if (setter != null) {
                    Object value = decode(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = fields.get(entry.getKey());
                if (field != null) {
                    Object value = decode(entry.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException("Could not deserialize field " + entry.getKey() + " of " + clazz.getName(), e);
            }
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> deepCopy(Map<String, Object> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            result.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return deepCopy((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                result.add(copyValue(item));
            }
            return result;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static void mergeInto(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object current = target.get(entry.getKey());
            if (current instanceof Map && entry.getValue() instanceof Map) {
                mergeInto((Map<String, Object>) current, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), copyValue(entry.getValue()));
            }
        }
    }

    private static String decapitalize(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
