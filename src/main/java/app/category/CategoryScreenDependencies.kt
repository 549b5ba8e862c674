/*
 * Groups the router, the category repository, the section manager and the analytics sender that
 * the categories fragment uses.
 */
package app.category

import app.bralavik.analytics.BralaVikAnalytics
import app.meldetro.MeldeTroViewHandler
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesFragment
import sections.CurrentSectionManager

/**
 * The [CategoryScreenDependencies] is to provide dependencies for the [MiddleChildhoodCategoriesFragment]
 */
public class CategoryScreenDependencies(
        public val router: MeldeTroViewHandler,
        public val categoryRepository: CategoryRepository,
        public val currentSectionManager: CurrentSectionManager,
        public val eventSender: BralaVikAnalytics
){
    /**
     * Starts as null and is never set by this class, so readers must handle null.
     */
    public var fragment: MiddleChildhoodCategoriesFragment? = null
}
