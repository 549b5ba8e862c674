package app.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/** Writes a {@link String} (type 0) or a {@link Boolean} (any other type) as a plain value. */
public final class PrimitiveEncoder implements ValueEncoder<Object> {
  public final int type;

  public PrimitiveEncoder(int type) {
    this.type = type;
  }

  @Override
  public final void encode(Object obj, ValueEncoderContext ctx) throws IOException {
    // A mismatched object fails its cast with ClassCastException, e.g. a non-String with type 0.
    switch (type) {
      case 0:
        {
          ctx.add((String) obj);
          return;
        }
      default:
        {
          ctx.add((Boolean) obj);
          return;
        }
    }
  }
}
