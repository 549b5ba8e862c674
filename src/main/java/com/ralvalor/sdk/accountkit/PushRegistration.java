package com.ralvalor.sdk.accountkit;

public class PushRegistration {

    @qa.i_2(name = "push_id")
    private String pushId;
}
