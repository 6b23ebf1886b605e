package weblogic.tools.maven.plugins.webservices;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import weblogic.tools.maven.plugins.annotations.Parameter;

/*
 * Builds a flat argument map from the fields of an object that carry the Parameter annotation.
 * Nested objects are flattened with "." separated keys, arrays and lists get an index suffix
 * and an additional "Size" entry.
 */
public class ParametersUtil
{

    /**
     * Field types written straight into the map with toString; String counts as one of them. Any
     * other type that is not a list or array is walked as a nested object.
     */
    private static Class[] primitiveTypeArray = new Class[] {
        int.class, Integer.class, char.class, Character.class, float.class, double.class, byte.class, Byte.class,
        short.class, Short.class, long.class, Long.class, boolean.class, Boolean.class,
        String.class,
    };

    /**
     * Only fields declared exactly as List or ArrayList are indexed; another collection type, such
     * as LinkedList, is walked as a nested object instead.
     */
    private static Class[] listTypeArray = new Class[] {
        List.class, ArrayList.class,
    };

    private static List<String> primitiveTypeNameList = new ArrayList<String>() {
        {
            for (Class cl : primitiveTypeArray) {
                add(cl.getName());
            }
        }
    };

    private static List<String> listTypeNameList = new ArrayList<String>() {
        {
            for (Class cl : listTypeArray) {
                add(cl.getName());
            }
        }
    };

    // objects already visited, mapped to the key prefix they were first written under
    private static Map<Object, String> pushObjMap = new IdentityHashMap<>();

    /**
     * Writes every Parameter field of obj, including inherited ones, into args with keys starting
     * with pre. obj must not be null. The visited map is static and cleared here, so it holds
     * state for one run at a time, and runs are synchronized.
     */
    public static synchronized void pushToMap(String pre, Map<String, String> args, Object obj)
    {
        Class objClass = obj.getClass();
        pushObjMap.clear();
        // Objects are told apart by identity, not by equals or their hash codes.
        // The root is registered first so that a field pointing back to it is written as pre
        // instead of being walked again.
        pushObjMap.put(obj, pre);
        pushToMapProcess(pre, args, obj, objClass);

    }

    private static void pushToMapProcess(String pre, Map<String, String> args, Object obj, Class objClass)
    {
        if (obj != null) {
            if (objClass.getName().equals("java.lang.Object")) {
                return;
            }

            // getDeclaredFields returns only this class's own fields; inherited ones are handled
            // by the superclass step below, under the same prefix.
            Field[] fields = objClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.getAnnotation(Parameter.class) != null) {
                    boolean fieldAccessible = field.isAccessible();
                    field.setAccessible(true);
                    String type = field.getType().getName();
                    try {

                        if (primitiveTypeNameList.contains(type)) {
                            // A null value is stored as a null entry, not skipped.
                            args.put(pre.concat(field.getName()), (field.get(obj) == null) ? null : field.get(obj).toString());
                        } else if (listTypeNameList.contains(type) || type.startsWith("[")) {
                            dealWithArrayAndListType(pre, args, field, obj, objClass);
                        } else {
                            Object fieldObject = field.get(obj);
                            if (fieldObject == null) {
                                continue;
                            }
                            dealWithComplex(pre, args, field, fieldObject, "");
                        }
                    } catch (Exception e) {
                        // Any reflection failure aborts building the whole map.
                        throw new RuntimeException(e);
                    }

                    field.setAccessible(fieldAccessible);
                }
            }

            Class superClass = objClass.getSuperclass();
            pushToMapProcess(pre, args, obj, superClass);
        }

    }

    /*
     * Drops empty list elements and merges the matching singular field (e.g. "binding" for "bindings")
     * into the list. Setting both the singular field and the list is an error.
     */
    private static void validateListField(Field listField, Object obj, Object objClass, List listObject)
    {
        // Only the first element's type decides whether empty elements are removed.
        if (listObject.size() > 0) {
            if (listObject.get(0) instanceof BaseListElement) {
                removeListEmpty(listObject);
            }
        }

        String listFieldName = listField.getName();
        // "bindings" becomes "binding"; "jwses" needs its own case because dropping the "s" gives
        // "jwse". A list field ending in "s" needs that singular field in its class or a
        // superclass, otherwise singularField is null and the call throws.
        if (listFieldName.endsWith("s")) {
            String singularFieldName = listFieldName.substring(0, listFieldName.length() - 1);
            if (listFieldName.equals("jwses")) {
                singularFieldName = "jws";
            }

            try {
                Field singularField = getDeclaredField(obj.getClass(), singularFieldName);
                Object singularFieldObj = singularField.get(obj);
                if (singularFieldObj instanceof BaseListElement && isEmpty(singularFieldObj)) {
                    singularFieldObj = null;
                }

                if (singularFieldObj != null && listObject.size() > 0) {
                    throw new RuntimeException("error list");
                } else if (singularFieldObj != null) {
                    // The singular value is appended to the object's own list, so a second run
                    // over the same object finds both set and throws.
                    listObject.add(singularFieldObj);
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void removeListEmpty(List list)
    {
        for (int i = 0; i < list.size(); i++) {
            Object element = list.get(i);
            if (element instanceof BaseListElement && ((BaseListElement) element).isAllPropertiesNull()) {
                list.remove(i);
                // Step back after removing, so the element that shifted into slot i is not
                // skipped.
                i--;
            }
        }
    }

    private static boolean isEmpty(Object obj)
    {
        // Callers check for BaseListElement before calling this.
        return ((BaseListElement) obj).isAllPropertiesNull();
    }

    // looks the field up in the class and its superclasses, null if not found
    private static Field getDeclaredField(Class klass, String fieldName)
    {
        Field field = null;
        try {
            field = klass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            if (klass != Object.class) {
                field = getDeclaredField(klass.getSuperclass(), fieldName);
            }
        } catch (Exception ignore) {
        } catch (Throwable e) {

        } finally {
            // Returning from finally also swallows every other exception, so any failure comes out
            // as null.
            return field;
        }

    }

    private static void dealWithComplex(String pre, Map<String, String> args, Field field, Object fieldObject, String suffix)
    {
        // An object seen before becomes one entry holding its first key, e.g. "transports1" ->
        // "transports0". This also stops cycles.
        if (pushObjMap.containsKey(fieldObject)) {
            args.put(pre.concat(field.getName()).concat(suffix), pushObjMap.get(fieldObject));
        } else {
            pushObjMap.put(fieldObject, pre.concat(field.getName()).concat(suffix));
            // Nested keys extend the path, e.g. "transports0.type".
            pushToMapProcess(pre.concat(field.getName()).concat(suffix).concat("."), args, fieldObject, fieldObject.getClass());
        }
    }

    private static void dealWithArrayAndListType(String pre, Map<String, String> args, Field field, Object obj, Class objClass)
    {
        String type = field.getType().getName();
        Object arrayObject = null;
        try {
            arrayObject = field.get(obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (arrayObject != null) {
            int size = 0;
            if (listTypeNameList.contains(type)) {
                // Validation runs before the size is read, so dropped empty elements and the
                // merged singular value are reflected in the count.
                validateListField(field, obj, objClass, (List) arrayObject);
                size = ((List) arrayObject).size();

            } else {
                size = Array.getLength(arrayObject);

            }
            if (size > 0) {
                // Two bindings give "bindingsSize"="2", "bindings0" and "bindings1". An empty list
                // writes no Size key.
                args.put(pre.concat(field.getName()).concat("Size"), String.valueOf(size));
            }

            for (int i = 0; i < size; i++) {
                Object element = null;
                if (listTypeNameList.contains(type)) {
                    element = ((List) arrayObject).get(i);

                } else {
                    // Array.get boxes primitive elements, so an int[] element arrives as an
                    // Integer and is written directly.
                    element = Array.get(arrayObject, i);
                }

                // A null element writes no key but still counts in Size, which leaves a gap in the
                // indexes.
                if (element == null) {
                    continue;
                }

                String elementType = element.getClass().getName();
                if (primitiveTypeNameList.contains(elementType)) {
                    args.put(pre.concat(field.getName()).concat(String.valueOf(i)), String.valueOf(element));
                } else {
                    dealWithComplex(pre, args, field, element, String.valueOf(i));
                }
            }
        }
    }

}
