package com.ralvalor.sdk.accountkit;

class TermsAcceptance {

    @qa.i_2(name = "accept_terms") private boolean acceptTerms;
}
