package com.ralvalor.sdk.accountkit;

interface MailApi {

    /**
     * Reply body is Void, so only success or failure matters.
     */
    @Ib.o_2("/user/me/mail/add")
    Gb.c_2<Void> addMail(@Ib.a_2 AddMailRequest body);

    class AddMailRequest {
        @qa.i_2(name = "email") private final String email;
        @qa.i_2(name = "password") private final String password;
        /**
         * Boxed Boolean, so it may be null.
         */
        @qa.i_2(name = "accept_terms") private final Boolean acceptTerms;

        public AddMailRequest(String email, String password, Boolean acceptTerms) {
            this.email = email;
            this.password = password;
            this.acceptTerms = acceptTerms;
        }
    }
}
