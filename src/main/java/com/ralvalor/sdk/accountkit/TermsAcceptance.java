/*
 * Moshi model with a single boolean, serialized as accept_terms.
 */
package com.ralvalor.sdk.accountkit;

class TermsAcceptance {

    @com.squareup.moshi.Json(name = "accept_terms") private boolean acceptTerms;
}
