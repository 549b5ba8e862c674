/*
 * Streams any object as JSON through an Android JsonWriter. encodeObject chooses a form by
 * testing, in order, null, Number, arrays, Collection, Map, an object encoder, a value encoder,
 * Enum, and last the fallback encoder. Object encoders write their fields back through the
 * add(FieldDescriptor, ...) methods, which reach encodeObject again via encodeField, so nested
 * values recurse. A field name is always written before its value, so these add methods need an
 * open JSON object, which encodeObject opens and closes around each object encoder. ensureActive
 * guards writes on the active flag, which the constructor sets to true.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class JsonEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
  // Whether this context may still be written to; checked before writes.
  public final boolean active;
  public final JsonWriter jsonWriter;
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;
  // When set, fields whose value is null are left out.
  public final boolean ignoreNulls;

  /**
   * The maps are stored by reference, not copied, so later changes to the config's maps are seen
   * by this context.
   */
  public JsonEncoderContext(
      Writer output,
      HashMap<Class<?>, ObjectEncoder<?>> objectEncoders,
      HashMap<Class<?>, ValueEncoder<?>> valueEncoders,
      MapEntryEncoder fallbackEncoder,
      boolean ignoreNulls) {
    this.active = true;
    this.jsonWriter = new JsonWriter(output);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNulls = ignoreNulls;
  }

  /** Add a double value to the JSON object. */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, double doubleValue) throws IOException {
    // The name goes to the writer before the value, so this only works inside an open JSON object.
    String name = field.getName();
    ensureActive();
    jsonWriter.name(name);
    ensureActive();
    jsonWriter.value(doubleValue);
    return this;
  }

  /** Add a long value to the JSON object. */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, long longValue) throws IOException {
    String name = field.getName();
    ensureActive();
    jsonWriter.name(name);
    ensureActive();
    jsonWriter.value(longValue);
    return this;
  }

  /** Add an int value to the JSON object. */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, int intValue) throws IOException {
    String name = field.getName();
    ensureActive();
    jsonWriter.name(name);
    ensureActive();
    jsonWriter.value(intValue);
    return this;
  }

  /** Add a boolean value to the JSON object. */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, boolean boolValue) throws IOException {
    String name = field.getName();
    ensureActive();
    jsonWriter.name(name);
    ensureActive();
    jsonWriter.value(boolValue);
    return this;
  }

  @Override
  public final ValueEncoderContext add(String value) throws IOException {
    ensureActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ValueEncoderContext add(boolean value) throws IOException {
    ensureActive();
    jsonWriter.value(value);
    return this;
  }

  /** Add an object value to the JSON object. */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor field, Object obj) throws IOException {
    // Going through encodeField means ignoreNulls applies to object fields as well.
    encodeField(obj, field.getName());
    return this;
  }

  public final JsonEncoderContext encodeObject(Object obj) throws IOException {
    // Null becomes JSON null here; encodeField decides earlier whether a null field is dropped.
    if (obj == null) {
      jsonWriter.nullValue();
      return this;
    }

    // Checked before every lookup, so any Number, for example the Integer 3, is written as 3 even
    // if an encoder is registered for its class.
    if (obj instanceof Number) {
      jsonWriter.value((Number) obj);
      return this;
    }

    Class<?> cls = obj.getClass();

    if (cls.isArray()) {
      // A byte array becomes one Base64 string with no line breaks; for example the bytes 1, 2, 3
      // give AQID.
      if (obj instanceof byte[]) {
        byte[] bytes = (byte[]) obj;
        ensureActive();
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        jsonWriter.value(base64);
        return this;
      }
      jsonWriter.beginArray();
      // Primitive arrays cannot be cast to Object[], so each kind is written element by element
      // with the matching value overload.
      if (obj instanceof int[]) {
        for (int i : (int[]) obj) {
          jsonWriter.value(i);
        }
      } else if (obj instanceof long[]) {
        for (long l : (long[]) obj) {
          ensureActive();
          jsonWriter.value(l);
        }
      } else if (obj instanceof double[]) {
        for (double d : (double[]) obj) {
          jsonWriter.value(d);
        }
      }  else if (obj instanceof boolean[]) {
        for (boolean b : (boolean[]) obj) {
          jsonWriter.value(b);
        }
      } else if (obj instanceof Number[]) {
        // Boxed numbers go through encodeObject, so a null element becomes JSON null.
        for (Number n : (Number[]) obj) {
          encodeObject(n);
        }
      } else {
        // Other reference arrays recurse per element, so nested arrays, collections and maps nest
        // in the output.
        for (Object o : (Object[]) obj) {
          encodeObject(o);
        }
      }
      jsonWriter.endArray();
      return this;
    }

    // A collection becomes a JSON array in its iteration order.
    if (obj instanceof Collection) {
      Collection<?> collection = (Collection<?>) obj;
      jsonWriter.beginArray();
      for (Object o : collection) {
        encodeObject(o);
      }
      jsonWriter.endArray();
      return this;
    }

    // Only String keys are accepted; a key of any other type fails the cast and is rethrown as an
    // EncodingException naming the key and its class.
    if (obj instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) obj;
      jsonWriter.beginObject();
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        Object key = entry.getKey();
        try {
          String name = (String) key;
          // Map values follow the same null rule as fields, so with ignoreNulls a null value drops
          // the whole entry.
          encodeField(entry.getValue(), name);
        } catch (ClassCastException e) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key, key.getClass()),
              e);
        }
      }
      jsonWriter.endObject();
      return this;
    }

    // The lookup uses the exact class, so a subclass of a registered class finds no entry here and
    // falls through to the later checks.
    ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(cls);
    if (objectEncoder != null) {
      // The braces are written here, so an object encoder only adds fields.
      jsonWriter.beginObject();
      objectEncoder.encode(obj, this);
      jsonWriter.endObject();
      return this;
    }

    // A value encoder writes one bare value and gets no braces.
    ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      valueEncoder.encode(obj, this);
      return this;
    }

    // An enum without a registered encoder is written as its id when it is a NumberedEnum, and as
    // its constant name otherwise.
    if (obj instanceof Enum<?>) {
      if (obj instanceof NumberedEnum) {
        int id = ((NumberedEnum) obj).getId();
        ensureActive();
        jsonWriter.value(id);
      } else {
        String name = ((Enum<?>) obj).name();
        ensureActive();
        jsonWriter.value(name);
      }
      return this;
    }

    // With the type 0 MapEntryEncoder that JsonEncoderConfig sets as fallback, this throws an
    // EncodingException after the opening brace is written.
    jsonWriter.beginObject();
    fallbackEncoder.encode(obj, this);
    jsonWriter.endObject();
    return this;
  }

  public final JsonEncoderContext encodeField(Object obj, String fieldName) throws IOException {
    // With ignoreNulls a null field writes neither name nor value; without it, the name is written
    // and then followed by null.
    if (ignoreNulls) {
      if (obj != null) {
        ensureActive();
        jsonWriter.name(fieldName);
        encodeObject(obj);
      }
      return this;
    }
    ensureActive();
    jsonWriter.name(fieldName);
    if (obj == null) {
      jsonWriter.nullValue();
    } else {
      encodeObject(obj);
    }
    return this;
  }

  public final void ensureActive() {
    if (!active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
