package presenters

/** Kind 1 builds the resume episode presenter. */
typealias PresenterFactory = childselection.ChildSelectionDependencies
