/*
 * Converts JSON text to Java objects and back through fastjson, and applies this package's
 * JSONField rules itself. When writing, two serialize filters rename properties and drop those
 * marked not to be written. When reading, the text is parsed into a raw tree, and adapt walks that
 * tree against the target type, renaming JSON keys to Java names and removing keys marked not to
 * be read. The changed tree is then written back to text for fastjson to bind. Both directions
 * look up annotations through fieldsOf, which caches one map per class in FIELDS.
 */
package com.galdarix.library.json;

import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.galdarix.library.json.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSON text to Java objects and back, handed on to fastjson. Beans name their keys with
 * {@link JSONField}: the names are applied by filters when writing and by renaming the keys to
 * the Java names before fastjson reads a tree into a bean.
 */
public abstract class JSON {

    /** Per bean class: Java property name to its annotation. */
    private static final Map<Class<?>, Map<String, JSONField>> FIELDS = new ConcurrentHashMap<>();

    /**
     * fastjson calls this for each property it writes. Map entries keep their keys; a bean
     * property with a non-empty annotation name is written under that name, e.g. Java deviceId
     * with name "device_id" comes out as "device_id".
     */
    private static final NameFilter NAME_FILTER = new NameFilter() {
        @Override
        public String process(Object object, String name, Object value) {
            if (object == null || object instanceof Map) {
                return name;
            }
            JSONField field = fieldsOf(object.getClass()).get(name);
            return field == null || field.name().isEmpty() ? name : field.name();
        }
    };

    /**
     * Returning false leaves the property out of the output when its annotation sets serialize to
     * false; map entries and unannotated properties are always written.
     */
    private static final PropertyFilter SERIALIZE_FILTER = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            if (object == null || object instanceof Map) {
                return true;
            }
            JSONField field = fieldsOf(object.getClass()).get(name);
            return field == null || field.serialize();
        }
    };

    private static final SerializeFilter[] FILTERS = {NAME_FILTER, SERIALIZE_FILTER};

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object, FILTERS);
    }

    /** A Java object as a tree of {@link JSONObject}, {@link JSONArray} and plain values. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null) {
            return null;
        }
        // The value is turned into text so the filters apply, then parsed again, and wrap swaps
        // fastjson's maps and lists for this package's types.
        return wrap(com.alibaba.fastjson.JSON.parse(toJSONString(javaObject)));
    }

    public static JSONObject parseObject(String text) {
        try {
            // fastjson's exception is rethrown as this package's JSONException, a subclass, so a
            // catch of either type still catches it.
            return asObject(com.alibaba.fastjson.JSON.parseObject(text));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parse(text, clazz);
    }

    /** The cloud's base64-decoded payloads come as UTF-8 bytes. */
    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        // Null bytes give null instead of an exception.
        return bytes == null ? null : parse(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        // getType() carries the full generic type, e.g. List<Device>, which lets adapt reach the
        // element class.
        return parse(text, type.getType());
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        // Null or empty text gives null, as does text that parses to a null tree.
        if (text == null || text.isEmpty()) {
            return null;
        }
        Object tree = read(text);
        if (tree == null) {
            return null;
        }
        if (!(tree instanceof List)) {
            throw new JSONException("not a JSON array: " + text);
        }
        // Each element is adapted in place against clazz; the changed tree is then turned back
        // into text so fastjson binds the renamed keys.
        for (Object item : (List<?>) tree) {
            adapt(item, clazz, null);
        }
        return com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(tree), clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, Type type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // adapt changes the freshly parsed tree in place. Writing that tree back to text lets
        // fastjson do the binding against the Java names. SupportNonPublicField lets fastjson fill
        // private fields that have no setter.
        Object tree = read(text);
        if (tree == null) {
            return null;
        }
        try {
            return (T) com.alibaba.fastjson.JSON.parseObject(
                    com.alibaba.fastjson.JSON.toJSONString(adapt(tree, type, null)), type,
                    com.alibaba.fastjson.parser.Feature.SupportNonPublicField);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object read(String text) {
        try {
            return com.alibaba.fastjson.JSON.parse(text);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /**
     * Turns whatever a container holds into a JSONObject. A wrapped object is returned as is, a
     * plain map is wrapped, and a string is parsed as JSON text. Any other value goes through
     * toJSON, and the cast throws ClassCastException when that does not give an object, e.g. for a
     * number.
     */
    static JSONObject asObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return new JSONObject(map);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    /**
     * Works like asObject for arrays: a list is wrapped, and a string is parsed and its tree
     * wrapped.
     */
    static JSONArray asArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) value;
            return new JSONArray(list);
        }
        if (value instanceof String) {
            return (JSONArray) wrap(read((String) value));
        }
        return (JSONArray) toJSON(value);
    }

    /** Fastjson's objects and arrays as this package's, all the way down. */
    @SuppressWarnings("unchecked")
    private static Object wrap(Object value) {
        // Rebuilds each map and list level by level, so nested values come out as this package's
        // JSONObject and JSONArray too; anything else is returned unchanged.
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                object.put(entry.getKey(), wrap(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<Object>) value) {
                array.add(wrap(item));
            }
            return array;
        }
        return value;
    }

    /**
     * Renames the keys of a parsed tree to the Java names of the bean properties of {@code type},
     * drops the ones marked not to be read, and goes on into the values.
     */
    @SuppressWarnings("unchecked")
    private static Object adapt(Object node, Type type, Map<TypeVariable<?>, Type> bindings) {
        // A null node or type leaves the node untouched.
        if (node == null || type == null) {
            return node;
        }
        // A type variable, such as T in a field of Page<T>, is looked up in the enclosing type's
        // bindings; when it is unbound, the node stays as parsed. bind has already resolved the
        // bound type against outer types, so it is adapted without bindings.
        if (type instanceof TypeVariable) {
            Type bound = bindings == null ? null : bindings.get(type);
            return bound == null ? node : adapt(node, bound, null);
        }
        Class<?> raw = rawClass(type);
        if (raw == null) {
            return node;
        }
        // Holds the type variables of raw and its superclasses; every nested value below is
        // adapted with it.
        Map<TypeVariable<?>, Type> own = bind(type, raw, bindings);
        // For a JSON array, the element type comes from the array's component type or from the
        // first argument of a parameterized Collection. A raw List leaves the elements as parsed;
        // otherwise each element is replaced in place.
        if (node instanceof List) {
            Type element = null;
            if (raw.isArray()) {
                element = type instanceof GenericArrayType
                        ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
            } else if (Collection.class.isAssignableFrom(raw) && type instanceof ParameterizedType) {
                element = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            if (element == null) {
                return node;
            }
            List<Object> list = (List<Object>) node;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, adapt(list.get(i), element, own));
            }
            return node;
        }
        // Numbers, strings and booleans need no renaming.
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        // For a map target, the keys are data rather than property names, so they are never
        // renamed; only the values are adapted, against the map's second type argument.
        if (Map.class.isAssignableFrom(raw)) {
            if (type instanceof ParameterizedType) {
                Type value = ((ParameterizedType) type).getActualTypeArguments()[1];
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    entry.setValue(adapt(entry.getValue(), value, own));
                }
            }
            return node;
        }
        // JDK classes such as java.util.Date are not scanned for annotations.
        if (raw.getName().startsWith("java.")) {
            return node;
        }
        Map<String, JSONField> fields = fieldsOf(raw);
        // Renaming pass. The JSON key is the annotation name, or the Java name when that is empty:
        // {"device_id":"a1"} becomes {"deviceId":"a1"} for a field deviceId named "device_id".
        // When deserialize is false, both spellings are removed, so fastjson can fill the field by
        // neither name.
        for (Map.Entry<String, JSONField> entry : fields.entrySet()) {
            String javaName = entry.getKey();
            JSONField field = entry.getValue();
            String key = field.name().isEmpty() ? javaName : field.name();
            if (!field.deserialize()) {
                map.remove(key);
                map.remove(javaName);
            } else if (!key.equals(javaName) && map.containsKey(key)) {
                map.put(javaName, map.remove(key));
            }
        }
        // This second pass runs after renaming, so the keys are Java names that propertyType can
        // look up. Keys with no matching field or setter stay as they are for fastjson.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Type propertyType = propertyType(raw, entry.getKey());
            if (propertyType != null) {
                entry.setValue(adapt(entry.getValue(), propertyType, own));
            }
        }
        return node;
    }

    /**
     * Gives null for wildcards and type variables. A generic array such as List<String>[] gives
     * List[].class.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            return component == null ? null : java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        return null;
    }

    /** The type variables of {@code raw} and its superclasses bound to the arguments in {@code type}. */
    private static Map<TypeVariable<?>, Type> bind(Type type, Class<?> raw, Map<TypeVariable<?>, Type> outer) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            // Stops at the shorter of the two arrays, so a count mismatch does not overflow.
            for (int i = 0; i < vars.length && i < args.length; i++) {
                Type arg = args[i];
                if (arg instanceof TypeVariable && outer != null && outer.containsKey(arg)) {
                    arg = outer.get(arg);
                }
                bindings.put(vars[i], arg);
            }
        }
        Class<?> current = raw;
        while (current != null && current != Object.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType && superClass != null) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            }
            current = superClass;
        }
        return bindings;
    }

    /**
     * Looks for a non-static field by name, first in raw and then in each superclass. Failing
     * that, it looks for a public one-argument setter, e.g. "deviceId" finds setDeviceId. Gives
     * null when neither exists.
     */
    private static Type propertyType(Class<?> raw, String name) {
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    return field.getGenericType();
                }
            } catch (NoSuchFieldException ignored) {
                // looked up in the superclass next
            }
        }
        if (name.isEmpty()) {
            return null;
        }
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : raw.getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                return method.getGenericParameterTypes()[0];
            }
        }
        return null;
    }

    /** The annotated properties of a bean class and its superclasses, by Java property name. */
    static Map<String, JSONField> fieldsOf(Class<?> clazz) {
        Map<String, JSONField> fields = FIELDS.get(clazz);
        if (fields != null) {
            return fields;
        }
        fields = new HashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                JSONField annotation = method.getAnnotation(JSONField.class);
                String property = propertyOf(method.getName());
                if (annotation != null && property != null && !fields.containsKey(property)) {
                    fields.put(property, annotation);
                }
            }
            for (Field field : c.getDeclaredFields()) {
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation != null && !fields.containsKey(field.getName())) {
                    fields.put(field.getName(), annotation);
                }
            }
        }
        // Two threads may build the same class's map at once; the later put replaces it with an
        // equal one.
        FIELDS.put(clazz, fields);
        return fields;
    }

    /**
     * Examples: "getDeviceId" gives "deviceId", "isOnline" gives "online", and "get" or "toString"
     * gives null.
     */
    private static String propertyOf(String methodName) {
        int prefix;
        if (methodName.startsWith("get") || methodName.startsWith("set")) {
            prefix = 3;
        } else if (methodName.startsWith("is")) {
            prefix = 2;
        } else {
            return null;
        }
        if (methodName.length() == prefix) {
            return null;
        }
        return Character.toLowerCase(methodName.charAt(prefix)) + methodName.substring(prefix + 1);
    }
}
