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
    public static final String RESOURCE = "host/sdk-settings.json";

    private static JsonObject cached;

    private SdkSettings() {
    }

    /** A JSON object resource of the stand-ins (this file, the server's and the store's settings). */
    public static JsonObject read(String resource) {
        InputStream in = SdkSettings.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** A fresh copy of one section, or an empty object when the file has no such section. */
    public static synchronized JsonObject section(String name) {
        if (cached == null) {
            cached = read(RESOURCE);
        }
        return cached.has(name) && cached.get(name).isJsonObject() ? cached.getAsJsonObject(name).deepCopy() : new JsonObject();
    }
}
