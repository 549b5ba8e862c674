package app.actions

/** The survey store under the name the page lifecycle uses: its listeners are told of answer changes. */
typealias ActionDispatcher = survey.SurveyInternalManagerImpl
