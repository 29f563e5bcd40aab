// Stand-in for the YouDao translator's key service, an outside service that is not reachable
// here: it never calls the network and hands every translation id the same stand-in key (the
// stand-in translators take any key).
package com.common.utils.youdao;

public class YouDaoKeyService {

    private static final String STAND_IN_KEY = "stand-in-key";

    /** Returns the translator key for translationId; here always the stand-in key. */
    public static String requestKey(String translationId) {
        return STAND_IN_KEY;
    }
}
