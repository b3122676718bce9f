package com.obsalia.login;

/** ActivityFactory.Type.SIGNUP: the login screen in sign-up mode. */
public class SignupActivity extends LoginActivity {

    @Override
    protected boolean isSignup() {
        return true;
    }
}
