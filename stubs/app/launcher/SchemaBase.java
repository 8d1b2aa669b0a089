package app.launcher;

/** Stand-in for protobuf's NewInstanceSchema (package-private in the library): makes new message instances. */
public class SchemaBase {
}
