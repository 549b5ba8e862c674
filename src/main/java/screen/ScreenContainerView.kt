package screen

/** The view of a single-page container, under the name its helpers use. */
typealias ScreenContainerView = singlepage.PageContainerSinglePageView
