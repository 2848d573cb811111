package com.pelbelia.main.interfaces;

public interface MainLoginListener {

    /**
     * Passes a form action to the host: type 0 is a code login (pwd holds the code), 3 a password
     * login, 2, 4 and 5 switch screens.
     */
    void loginPassword(int type, String phone, String pwd);
}
