/*
 * Builds, once at class load, the ordered list of AttributeInflater handlers that apply string
 * attributes to views. Two TintViewInflater instances get the same four state rows before being
 * added, and the rest are setters, adapters and text inflaters chosen by integer kind. The list is
 * filled in a single Collections.addAll call, so its order is exactly the argument order.
 */
package app.tint;

import app.tint.inflaters.SolleVikViewAttributeAdapter;
import app.tint.inflaters.TextInflater;

import java.util.ArrayList;
import java.util.Collections;

public abstract class InflaterRegistry {

    /**
     * Public and mutable; the entries sit in the order given to addAll below.
     */
    public static final ArrayList<AttributeInflater> handlers;

    static {
        // Kind 0 handles AppCompatImageView. Its four state rows line up with the four equal
        // colors TintViewInflater builds for a '#' tint, so '#FF0000' gives the same red in the
        // enabled, disabled, unchecked and pressed states.
        TintViewInflater appCompatImageInflater = new TintViewInflater(0);
        appCompatImageInflater.stateColors = new int[][]{
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled},
                {-android.R.attr.state_checked},
                {android.R.attr.state_pressed}
        };
        // Kind 1 handles any ImageView with the same state rows. Since AppCompatImageView is an
        // ImageView, both tint inflaters match such a view, and the kind-0 one sits earlier in the
        // list.
        TintViewInflater imageInflater = new TintViewInflater(1);
        imageInflater.stateColors = new int[][]{
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled},
                {-android.R.attr.state_checked},
                {android.R.attr.state_pressed}};
        // Capacity 65 is exactly the number of entries added below. That is 28 leading setters
        // plus 2 tint inflaters, then 30 SolleVikViewAttributeAdapter entries, then 5
        // trailing entries. Adding more only makes the list grow.
        handlers = new ArrayList<>(65);
        // The kinds do not run in numeric order. Setters go 5, 0, 4, then the two tint inflaters,
        // then 1, 6, 2, 3, 19 and onward; adapters 5 and 6 precede 4; and setters 18 and 7 are
        // interleaved with the text inflaters at the end.
        Collections.addAll(handlers,
                new ViewAttributeSetter(5),
                new ViewAttributeSetter(0),
                new ViewAttributeSetter(4),
                appCompatImageInflater,
                imageInflater,
                new ViewAttributeSetter(1),
                new ViewAttributeSetter(6),
                new ViewAttributeSetter(2),
                new ViewAttributeSetter(3),
                new ViewAttributeSetter(19),
                new ViewAttributeSetter(9),
                new ViewAttributeSetter(10),
                new ViewAttributeSetter(11),
                new ViewAttributeSetter(12),
                new ViewAttributeSetter(13),
                new ViewAttributeSetter(14),
                new ViewAttributeSetter(15),
                new ViewAttributeSetter(16),
                new ViewAttributeSetter(8),
                new ViewAttributeSetter(17),
                new ViewAttributeSetter(20),
                new ViewAttributeSetter(21),
                new ViewAttributeSetter(22),
                new ViewAttributeSetter(23),
                new ViewAttributeSetter(24),
                new ViewAttributeSetter(25),
                new ViewAttributeSetter(26),
                new ViewAttributeSetter(27),
                new ViewAttributeSetter(28),
                new ViewAttributeSetter(29),
                new SolleVikViewAttributeAdapter(0),
                new SolleVikViewAttributeAdapter(1),
                new SolleVikViewAttributeAdapter(2),
                new SolleVikViewAttributeAdapter(3),

                new SolleVikViewAttributeAdapter(5),
                new SolleVikViewAttributeAdapter(6),

                new SolleVikViewAttributeAdapter(4),
                new SolleVikViewAttributeAdapter(7),
                new SolleVikViewAttributeAdapter(8),
                new SolleVikViewAttributeAdapter(9),
                new SolleVikViewAttributeAdapter(10),
                new SolleVikViewAttributeAdapter(11),
                new SolleVikViewAttributeAdapter(12),
                new SolleVikViewAttributeAdapter(13),
                new SolleVikViewAttributeAdapter(14),
                new SolleVikViewAttributeAdapter(15),
                new SolleVikViewAttributeAdapter(16),
                new SolleVikViewAttributeAdapter(17),
                new SolleVikViewAttributeAdapter(18),
                new SolleVikViewAttributeAdapter(19),
                new SolleVikViewAttributeAdapter(20),
                new SolleVikViewAttributeAdapter(21),
                new SolleVikViewAttributeAdapter(22),
                new SolleVikViewAttributeAdapter(23),
                new SolleVikViewAttributeAdapter(24),
                new SolleVikViewAttributeAdapter(25),
                new SolleVikViewAttributeAdapter(26),
                new SolleVikViewAttributeAdapter(27),
                new SolleVikViewAttributeAdapter(28),
                new SolleVikViewAttributeAdapter(29),

                new TextInflater(0),
                new TextInflater(1),
                new ViewAttributeSetter(18),
                new TextInflater(2),
                new ViewAttributeSetter(7));
    }
}
