package app.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sun.misc.Unsafe;

/**
 * Stand-in for the app's hidden-string table. It decodes nothing: {@link #decode(int)} gives a
 * stable opaque token for each id, never the hidden text, and the (Class, N) calls fill the
 * class's static fields that are still at their default: a resource-id holder's int fields with
 * the id of the resource of the same name in sdk.core.R, and String fields with opaque tokens.
 */
public final class StringDecoder {
    private static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StringDecoder() {
    }

    /** A token that stands for hidden string {@code id}: the same for the same id, distinct per id. */
    public static String decode(int id) {
        return "s" + id;
    }

    public static void initClass(Class<?> owner, int table) {
        fill(owner, "s" + table + "_");
    }

    public static void init(Class<?> owner, int table) {
        initClass(owner, table);
    }

    public static void initialize(Class<?> owner, int table) {
        initClass(owner, table);
    }

    public static void load(Class<?> owner, int table) {
        initClass(owner, table);
    }

    public static void register(Class<?> owner, int table) {
        initClass(owner, table);
    }

    /**
     * Fills each static int or String field of {@code owner} that is still 0 or null: ints with
     * the id of the same-named resource of the holder's resource type, Strings with
     * {@code prefix} and the field's position.
     */
    public static void fill(Class<?> owner, String prefix) {
        Class<?> resources = resourceType(owner);
        Field[] fields = owner.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object base = UNSAFE.staticFieldBase(field);
            long offset = UNSAFE.staticFieldOffset(field);
            if (field.getType() == int.class && resources != null && UNSAFE.getInt(base, offset) == 0) {
                try {
                    UNSAFE.putInt(base, offset, resources.getField(field.getName()).getInt(null));
                } catch (ReflectiveOperationException noSuchResource) {
                    // Not a resource of this app or its libraries: the field stays 0.
                }
            } else if (field.getType() == String.class && UNSAFE.getObject(base, offset) == null) {
                UNSAFE.putObject(base, offset, prefix + i);
            }
        }
    }

    private static Class<?> resourceType(Class<?> owner) {
        switch (owner.getSimpleName()) {
            case "ViewIds":
                return sdk.core.R.id.class;
            case "SupportStringIds":
                return sdk.core.R.string.class;
            case "DrawableIds":
                return sdk.core.R.drawable.class;
            case "DimenIds":
                return sdk.core.R.dimen.class;
            case "IntegerValues":
                return sdk.core.R.integer.class;
            case "ContentIds":
                return sdk.core.R.plurals.class;
            default:
                return null;
        }
    }
}
