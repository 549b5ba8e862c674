package ui.seasons

import android.widget.ImageView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSeasonRowView

/** The badge a season row shows while the serie is for premium users. */
val MiddleChildhoodSeasonRowView.premiumBadge: ImageView
    get() = findViewById(R.id.premium_badge)
