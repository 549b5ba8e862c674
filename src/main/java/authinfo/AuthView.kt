package authinfo

/**
 * The screen that shows the signed-in account and offers to wipe its data.
 */
interface AuthView
