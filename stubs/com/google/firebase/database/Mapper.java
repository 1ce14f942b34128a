/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served):
 * not a class of the real library. Turns the values the app writes into tree nodes and tree values
 * back into the app's types, the way the real client does: numbers are stored as Long when whole
 * and as Double otherwise, lists become children "0", "1", ..., and model objects are read and
 * built through their public getters, setters and fields, skipping @Exclude. A getter getmName or
 * ismName gives the property "mName".
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    private static final int MAX_DEPTH = 500;

    private Mapper() {
    }

    /**
     * Writing
     */
    static Node toNode(Object value) {
        return toNode(value, 0);
    }

    private static Node toNode(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (value == null) {
            return Node.EMPTY;
        }
        if (value instanceof String || value instanceof Boolean) {
            return Node.leaf(value);
        }
        if (value instanceof Character) {
            return Node.leaf(value.toString());
        }
        if (value instanceof Number) {
            return Node.leaf(normalizeNumber((Number) value));
        }
        if (value instanceof Enum) {
            return Node.leaf(((Enum<?>) value).name());
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Map<String, Node> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) entry.getKey();
                validateKey(key);
                children.put(key, toNode(entry.getValue(), depth + 1));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                children.put(String.valueOf(i), toNode(list.get(i), depth + 1));
            }
        } else if (value instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        } else {
            for (Map.Entry<String, Object> entry : readProperties(value).entrySet()) {
                children.put(entry.getKey(), toNode(entry.getValue(), depth + 1));
            }
        }
        return Node.branch(children);
    }

    static Object normalizeNumber(Number number) {
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        double d = number.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new DatabaseException("Invalid number: " + number);
        }
        if (d == Math.rint(d) && Math.abs(d) < 9.2e18) {
            return (long) d;
        }
        return d;
    }

    static Object toPriority(Object priority) {
        if (priority == null || priority instanceof String) {
            return priority;
        }
        if (priority instanceof Number) {
            return normalizeNumber((Number) priority);
        }
        throw new DatabaseException("Invalid priority: " + priority);
    }

    /**
     * Keys may not be empty or hold '.', '#', '$', '[', ']', '/' or control characters.
     */
    static void validateKey(String key) {
        if (key.isEmpty()) {
            throw new DatabaseException("Invalid key: keys must not be empty");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid key: " + key
                        + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    /**
     * The seed file: JSON objects become branches and arrays become lists.
     */
    static Node fromJson(String text) throws JSONException {
        return toNode(fromJsonValue(new JSONObject(text)));
    }

    private static Object fromJsonValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJsonValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJsonValue(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * Reading
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object plain, Class<T> type) {
        return (T) convert(plain, (Type) type);
    }

    private static Object convert(Object plain, Type type) {
        if (plain == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(plain, arguments[1]);
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(plain, arguments[0]);
            }
            return convert(plain, raw);
        }
        if (type instanceof WildcardType) {
            return convert(plain, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return plain;
        }
        if (type instanceof GenericArrayType) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return plain;
        }
        if (cls == String.class) {
            return expect(plain, String.class, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            return expect(plain, Boolean.class, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            return toNumber((Number) expect(plain, Number.class, cls), cls);
        }
        if (cls.isEnum()) {
            return toEnum((String) expect(plain, String.class, cls), cls);
        }
        if (Map.class.isAssignableFrom(cls)) {
            return toMap(plain, Object.class);
        }
        if (Collection.class.isAssignableFrom(cls)) {
            return toList(plain, Object.class);
        }
        if (cls.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (!(plain instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + plain.getClass().getName()
                    + " to type " + cls.getName());
        }
        return toBean((Map<?, ?>) plain, cls);
    }

    private static Object expect(Object plain, Class<?> expected, Class<?> target) {
        if (!expected.isInstance(plain)) {
            throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName()
                    + " to " + target.getName());
        }
        return plain;
    }

    private static Object toNumber(Number number, Class<?> cls) {
        if (cls == Integer.class || cls == int.class) {
            if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + number);
            }
            return number.intValue();
        }
        if (cls == Long.class || cls == long.class) {
            // When a Double is read into a long, this stub takes longValue, which clamps values
            // beyond the long range. The real client checks the range and throws instead.
            return number.longValue();
        }
        if (cls == Double.class || cls == double.class) {
            return number.doubleValue();
        }
        if (cls == Float.class || cls == float.class) {
            return number.floatValue();
        }
        // Short and byte targets are filled here through shortValue and byteValue, which wrap
        // out-of-range values. The real client refuses both types and throws a "Deserializing
        // values to short/byte is not supported" error.
        if (cls == Short.class || cls == short.class) {
            return number.shortValue();
        }
        if (cls == Byte.class || cls == byte.class) {
            return number.byteValue();
        }
        if (cls == Number.class) {
            return number;
        }
        throw new DatabaseException("Deserializing values to " + cls.getName() + " is not supported");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(String name, Class<?> cls) {
        try {
            return Enum.valueOf((Class<? extends Enum>) cls, name);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + name + "\"");
        }
    }

    /**
     * A stored node whose keys are 0..n reads back as a list; it still converts to a map.
     */
    private static HashMap<String, Object> toMap(Object plain, Type valueType) {
        HashMap<String, Object> map = new HashMap<>();
        if (plain instanceof List) {
            List<?> list = (List<?>) plain;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    map.put(String.valueOf(i), convert(list.get(i), valueType));
                }
            }
            return map;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) expect(plain, Map.class, Map.class)).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static ArrayList<Object> toList(Object plain, Type elementType) {
        ArrayList<Object> list = new ArrayList<>();
        for (Object element : (List<?>) expect(plain, List.class, List.class)) {
            list.add(convert(element, elementType));
        }
        return list;
    }

    /**
     * Builds the object through its no-argument constructor, then sets each stored property through
     * its setter, its public field, or, when a getter names it, the field of that name. Properties
     * with no such member are skipped.
     */
    private static Object toBean(Map<?, ?> map, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Failed to create " + cls.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to create " + cls.getName(), e);
        }
        Map<String, Method> getters = getters(cls);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String property = (String) entry.getKey();
            try {
                Method setter = setter(cls, property);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A stored property with no matching setter or field is dropped silently here. The
                // real client logs a warning for it, or throws when the class carries
                // @ThrowOnExtraProperties.
                Field field = field(cls, property, getters.containsKey(property));
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            } catch (InvocationTargetException e) {
                throw new DatabaseException("Failed to set " + property + " on " + cls.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Failed to set " + property + " on " + cls.getName(), e);
            }
        }
        return bean;
    }

    /**
     * Model objects
     */
    private static Map<String, Object> readProperties(Object bean) {
        Map<String, Object> properties = new TreeMap<>();
        try {
            for (Map.Entry<String, Method> getter : getters(bean.getClass()).entrySet()) {
                properties.put(getter.getKey(), getter.getValue().invoke(bean));
            }
            for (Field field : bean.getClass().getFields()) {
                if (isProperty(field) && !properties.containsKey(field.getName())) {
                    properties.put(field.getName(), field.get(bean));
                }
            }
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Failed to read " + bean.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Failed to read " + bean.getClass().getName(), e);
        }
        for (String key : properties.keySet()) {
            validateKey(key);
        }
        return properties;
    }

    /**
     * Getters declared by the framework are left out: on a device the only one the models inherit,
     * Parcelable's hidden getStability, cannot be seen by reflection.
     */
    private static Map<String, Method> getters(Class<?> cls) {
        Map<String, Method> getters = new TreeMap<>();
        for (Method method : cls.getMethods()) {
            String name = method.getName();
            String prefix = name.startsWith("get") ? "get" : name.startsWith("is") ? "is" : null;
            if (prefix == null || name.length() == prefix.length() || method.getParameterTypes().length != 0
                    || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class
                    || method.getDeclaringClass().getName().startsWith("android.")
                    || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()
                    || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            getters.put(propertyName(name.substring(prefix.length())), method);
        }
        return getters;
    }

    private static Method setter(Class<?> cls, String property) {
        for (Method method : cls.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                    && !method.isAnnotationPresent(Exclude.class)
                    && propertyName(name.substring(3)).equals(property)) {
                return method;
            }
        }
        return null;
    }

    /**
     * A public field of the property's name, or any field of that name when a getter exists.
     */
    private static Field field(Class<?> cls, String property, boolean hasGetter) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && isProperty(field)
                        && (hasGetter || Modifier.isPublic(field.getModifiers()))) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && !field.isAnnotationPresent(Exclude.class);
    }

    private static String propertyName(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
