// Stand-in for io.realm (its native library has no build for a plain JVM), written for this app:
// filters and sorts a snapshot of the stored objects by numeric fields read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        objects.removeIf(object -> {
            Number value = readNumber(object, fieldName);
            if (isIntegral(value)) {
                return value.longValue() < from || value.longValue() > to;
            }
            return value.doubleValue() < from || value.doubleValue() > to;
        });
        return this;
    }

    /**
     * Only numeric fields can be sorted here, and a String field throws IllegalArgumentException,
     * unlike Realm, which also sorts strings.
     */
    public RealmQuery<E> sort(String fieldName) {
        objects.sort((a, b) -> {
            Number x = readNumber(a, fieldName);
            Number y = readNumber(b, fieldName);
            if (isIntegral(x) && isIntegral(y)) {
                return Long.compare(x.longValue(), y.longValue());
            }
            return Double.compare(x.doubleValue(), y.doubleValue());
        });
        return this;
    }

    /**
     * The results are a fixed copy, unlike Realm's RealmResults, which update live as the data
     * changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(objects));
    }

    private static boolean isIntegral(Number value) {
        return value instanceof Long || value instanceof Integer
                || value instanceof Short || value instanceof Byte;
    }

    private static Number readNumber(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(object);
                if (value instanceof Number) {
                    return (Number) value;
                }
                throw new IllegalArgumentException("Field '" + fieldName + "' is not numeric");
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Field '" + fieldName + "' cannot be read", e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName());
    }
}
