// Stand-in for the app's hidden-address decoder: it decodes nothing. It returns the address of the
// ad-config stand-in set for this machine by the system property "adconfig.url", null when unset.
package com.zentemex.xnxvideoplayer;

class encrpted {
    public String decrypted(String hidden) {
        return System.getProperty("adconfig.url");
    }
}
