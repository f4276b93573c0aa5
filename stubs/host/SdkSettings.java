// Stand-in host: reads the host's settings file host/sdk-settings.json from the class path.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class SdkSettings {
    public static final String RESOURCE = "/host/sdk-settings.json";

    private static JsonObject cached;

    private SdkSettings() {
    }

    /** A fresh copy of the whole settings file. */
    public static synchronized JsonObject load() {
        if (cached == null) {
            InputStream in = SdkSettings.class.getResourceAsStream(RESOURCE);
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                cached = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
        }
        return cached.deepCopy();
    }

    /** A fresh copy of one section, or an empty object when the file has no such section. */
    public static JsonObject section(String name) {
        JsonObject all = load();
        return all.has(name) && all.get(name).isJsonObject() ? all.getAsJsonObject(name) : new JsonObject();
    }
}
