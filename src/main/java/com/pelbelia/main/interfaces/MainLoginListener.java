package com.pelbelia.main.interfaces;

public interface MainLoginListener {

    /**
     * Asks the host to run a password login with the given type and keys.
     */
    void loginPassword(int type, String quickKey, String other);
}
