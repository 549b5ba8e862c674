/*
 * Four sign-in providers that an account can use.
 */
package app.analytics2;

public enum LoginProvider {
    APPLE, FACEBOOK, GOOGLE, MWM
}
