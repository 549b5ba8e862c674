package childselection

import app.profile.ChildProfile

/** Whether the child may be offered content rated from 7 years. */
val ChildProfile.isContentAgeRating7Available: Boolean get() = contentAgeRating7Available

/** Whether the child navigates in the middle childhood zone, the one for 7 years and over. */
val ChildProfile.isNavigationAgeRating7Available: Boolean get() = navigationAgeRating7Available
