package app.launcher;

import java.lang.reflect.Constructor;

public final class ProtoSchemas {
    public static final SchemaBase fullSchema;
    public static final SchemaBase liteSchema;

    static {
        // Any reflective failure leaves fullSchema null; callers must handle null, while
        // liteSchema is always set.
        SchemaBase schema = null;

        // The full protobuf runtime is optional; stays null when it is missing
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            Object instance = constructor.newInstance();
            schema = (SchemaBase) instance;
        } catch (Exception e) {
        }

        fullSchema = schema;
        liteSchema = new SchemaBase();
    }

}
