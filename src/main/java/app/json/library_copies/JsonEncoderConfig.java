/*
 * Holds the encoder registry for JSON output: object encoders and value encoders keyed by class, a
 * fallback and a null-handling flag. The constructor seeds value encoders for String, Boolean and
 * Date; registerEncoder adds an object encoder for a class and drops any value encoder for it.
 */
package app.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import java.util.Date;
import java.util.HashMap;

public final class JsonEncoderConfig implements EncoderConfig {
  /**
   * Type 0 makes every encode call throw an EncodingException naming the object's class.
   */
  public static final MapEntryEncoder unsupportedEncoder = new MapEntryEncoder(0);
  public static final PrimitiveEncoder stringEncoder = new PrimitiveEncoder(0);
  public static final PrimitiveEncoder booleanEncoder = new PrimitiveEncoder(1);
  public static final DateEncoder dateEncoder = new DateEncoder();

  public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  /**
   * The fallback always rejects, so an object that matches no other rule fails to encode.
   */
  public final MapEntryEncoder fallbackEncoder = JsonEncoderConfig.unsupportedEncoder;
  public boolean ignoreNulls = false;

  public JsonEncoderConfig() {
    valueEncoders.put(String.class, stringEncoder);
    // Each removal keeps a class out of the other map; on a fresh config nothing is there to
    // remove.
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, booleanEncoder);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, dateEncoder);
    objectEncoders.remove(Date.class);
  }

  public final EncoderConfig registerEncoder(Class<?> clazz, ObjectEncoder<?> encoder) {
    objectEncoders.put(clazz, encoder);
    // Dropping the value encoder keeps the two maps disjoint for this class; returning this allows
    // chained registrations.
    valueEncoders.remove(clazz);
    return this;
  }
}
