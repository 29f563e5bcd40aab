// Stand-in for the YouDao translator's key service, an outside service that is not reachable
// here: it never calls the network and answers that no key is available.
package com.common.utils.youdao;

public class YouDaoKeyService {

    /** Returns the translator key for translationId; here always null (no key available). */
    public static String requestKey(String translationId) {
        return null;
    }
}
