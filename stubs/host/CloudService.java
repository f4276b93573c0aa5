// Stand-in host: the SDK's cloud settings, from the "cloud" section of the settings file.
package host;

import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudService implements ICloudService {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /** Whole numbers become Integer (or Long when too big), other numbers Double; strings and booleans stay. */
    public CloudService() {
        for (Map.Entry<String, JsonElement> entry : SdkSettings.section("cloud").entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                values.put(entry.getKey(), toValue(entry.getValue().getAsJsonPrimitive()));
            }
        }
    }

    @Override
    public Object fetchValue(String key) {
        return key == null ? null : values.get(key);
    }

    private static Object toValue(JsonPrimitive primitive) {
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.intValueExact();
            } catch (ArithmeticException notInt) {
                try {
                    return number.longValueExact();
                } catch (ArithmeticException notLong) {
                    return number.doubleValue();
                }
            }
        }
        return primitive.getAsString();
    }
}
