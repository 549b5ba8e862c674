package signinscreen

/**
 * The welcome screen as its presenter sees it; SignInActivity implements it.
 */
interface SignInView
