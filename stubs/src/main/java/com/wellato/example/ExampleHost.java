/*
 * Stands in for the adapter host, as an example only: it loads one connection from a JSON file,
 * runs one operation through the adapter's annotated controller methods, as the host would, and
 * prints the answer as JSON.
 */
package com.wellato.example;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.connection.Destroy;
import com.wellato.adapter.annotations.connection.Initialize;
import com.wellato.adapter.annotations.connection.ValidateConnection;
import com.wellato.adapter.annotations.entity.EntityController;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Delete;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.annotations.entity.operations.Update;
import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.model.Context;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExampleHost {

    private static final String USAGE = "usage: <connection file> create|upload|commit|update|read|download|delete"
            + " [<request file>] [<file>]";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setPrettyPrinting()
            .disableHtmlEscaping().create();

    private final JsonObject connection;

    private final Object connectionManager;

    private ExampleHost(JsonObject connection) throws ReflectiveOperationException {
        this.connection = connection;
        this.connectionManager = newInstance("connectionManager");
    }

    public static void main(String[] args) {
        try {
            if (args.length < 2) {
                throw new IllegalArgumentException(USAGE);
            }
            ExampleHost host = new ExampleHost(JsonParser.parseString(Files.readString(Path.of(args[0])))
                    .getAsJsonObject());
            host.connect();
            try {
                host.run(args[1], Arrays.copyOfRange(args, 2, args.length));
            } finally {
                host.call(host.connectionManager, Destroy.class);
            }
        } catch (Exception e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                System.err.println((cause == e ? "Error: " : "  caused by: ") + cause);
            }
            System.exit(1);
        }
    }

    /**
     * Sets the form fields from the connection file's properties, then initializes and validates.
     */
    private void connect() throws Exception {
        for (Map.Entry<String, JsonElement> property : connection.getAsJsonObject("properties").entrySet()) {
            Field field = formField(connectionManager.getClass(), property.getKey());
            JsonElement value = property.getValue();
            field.setAccessible(true);
            field.set(connectionManager, value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        call(connectionManager, Initialize.class);
        call(connectionManager, ValidateConnection.class);
    }

    private static Field formField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> owner = type; owner != null; owner = owner.getSuperclass()) {
            for (Field field : owner.getDeclaredFields()) {
                if (field.getName().equals(name) && field.isAnnotationPresent(ConnectionInputProperty.class)) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("No connection form field " + name + " in " + type.getName());
    }

    private void run(String operation, String[] files) throws Exception {
        Object entityController = newInstance("entityController");
        Object binaryController = newInstance("binaryController");
        Context context = newContext();
        Object result;
        switch (operation) {
            case "create":
                result = read(files, 0, entityClass(entityController));
                call(entityController, Create.class, context, result);
                break;
            case "commit":
            case "update":
                result = read(files, 0, entityClass(entityController));
                context.put("ADAPTER_OPERATION_TYPE", operation);
                call(entityController, Update.class, context, result);
                break;
            case "read":
                result = call(entityController, Read.class, context, criteria(files));
                break;
            case "upload":
                Path upload = Path.of(file(files, 1));
                BinaryData binaryData = new BinaryData(Files.newInputStream(upload));
                binaryData.setTotalBytes(Files.size(upload));
                binaryData.setOriginalFileName(upload.getFileName().toString());
                result = params(files);
                call(binaryController, Create.class, context, result, binaryData);
                break;
            case "download":
                BinaryData download = (BinaryData) call(binaryController, Read.class, context, params(files));
                try (InputStream content = download.getInputStream()) {
                    Files.copy(content, Path.of(file(files, 1)), StandardCopyOption.REPLACE_EXISTING);
                }
                result = Map.of("original_file_name", String.valueOf(download.getOriginalFileName()),
                        "mime_type", String.valueOf(download.getMimeType()));
                break;
            case "delete":
                context.put("CriteriaObject", criteria(files));
                call(entityController, Delete.class, context, read(files, 0, entityClass(entityController)));
                print(null, context);
                // A delete that outlasts the host's wait answers with POLL_INFO; follow it to the end.
                while (context.get("POLL_INFO") != null && !"false".equals(responseInfo(context).get("poll_status"))) {
                    Thread.sleep(1000);
                    Context poll = newContext();
                    poll.put("POLL_INFO", context.get("POLL_INFO"));
                    call(entityController, Read.class, poll, new Criteria());
                    print(null, poll);
                    context.put("RESPONSE_INFO", poll.get("RESPONSE_INFO"));
                }
                return;
            default:
                throw new IllegalArgumentException(USAGE);
        }
        print(result, context);
    }

    private static ResponseInfo responseInfo(Context context) {
        ResponseInfo info = (ResponseInfo) context.get("RESPONSE_INFO");
        return info != null ? info : new ResponseInfo();
    }

    private static void print(Object result, Context context) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (result != null) {
            answer.put("result", result);
        }
        if (context.get("RESPONSE_INFO") != null) {
            answer.put("response_info", context.get("RESPONSE_INFO"));
        }
        System.out.println(GSON.toJson(answer));
    }

    private Context newContext() {
        Context context = new Context();
        if (connection.has("tenant")) {
            context.put("TENANT_IDENTIFIER", connection.get("tenant").getAsString());
        }
        return context;
    }

    private Object newInstance(String key) throws ReflectiveOperationException {
        return Class.forName(connection.get(key).getAsString()).getDeclaredConstructor().newInstance();
    }

    private static Class<?> entityClass(Object entityController) {
        return entityController.getClass().getAnnotation(EntityController.class).forEntity();
    }

    private static String file(String[] files, int index) {
        if (files.length <= index) {
            throw new IllegalArgumentException(USAGE);
        }
        return files[index];
    }

    private static <T> T read(String[] files, int index, Class<T> type) throws Exception {
        return GSON.fromJson(Files.readString(Path.of(file(files, index))), type);
    }

    private static Map<String, Object> params(String[] files) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        read(files, 0, JsonObject.class).entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        return params;
    }

    /**
     * Each key and value of the request file becomes an EQ filter.
     */
    private static Criteria criteria(String[] files) throws Exception {
        Criteria criteria = new Criteria();
        for (Map.Entry<String, Object> filter : params(files).entrySet()) {
            criteria.addFilter(new Filter(filter.getKey(), (String) filter.getValue(), Filter.FilterType.EQ));
        }
        return criteria;
    }

    /**
     * Calls the method that carries the annotation, with arguments picked by parameter type from
     * the values given; null where none fits, as for the table and column metadata.
     */
    public static Object invoke(Object target, Class<? extends Annotation> annotation, Object... values)
            throws Exception {
        Method method = Arrays.stream(target.getClass().getMethods()).filter(m -> m.isAnnotationPresent(annotation))
                .findFirst().orElseThrow(() -> new NoSuchMethodException(
                        target.getClass().getName() + " has no @" + annotation.getSimpleName() + " method"));
        Object[] arguments = new Object[method.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            arguments[i] = Arrays.stream(values).filter(type::isInstance).findFirst().orElse(null);
        }
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Calls the annotated method with the connection manager and the values given.
     */
    private Object call(Object target, Class<? extends Annotation> annotation, Object... values) throws Exception {
        Object[] arguments = Arrays.copyOf(values, values.length + 1);
        arguments[values.length] = connectionManager;
        return invoke(target, annotation, arguments);
    }
}
