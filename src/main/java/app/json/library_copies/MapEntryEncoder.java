/*
 * Encodes an object in a way fixed by a type number: type 1 writes a Map.Entry as two fields, KEY
 * and VALUE, and every other type throws an EncodingException naming the object's class. The
 * context that calls it writes the surrounding braces.
 */
package app.json;

import app.encoding.MapEntryDescriptors;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder<Object> {
  // 1 encodes a map entry as key and value fields; any other type rejects the object.
  public final int type;

  public MapEntryEncoder(int type) {
    this.type = type;
  }

  @Override
  public final void encode(Object obj, ObjectEncoderContext ctx) throws IOException {
    switch (type) {
      case 0:
        {
          throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
      case 1:
        {
          // A type 1 encoder given anything other than a Map.Entry fails here with a
          // ClassCastException.
          Map.Entry entry = (Map.Entry) obj;
          Object key = entry.getKey();
          // Key and value go through add(FieldDescriptor, Object), so either may be any encodable
          // object and a null follows the context's null rule.
          ctx.add(MapEntryDescriptors.KEY, key);
          ctx.add(MapEntryDescriptors.VALUE, entry.getValue());
          return;
        }
      default:
        {
          throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
  }
}
