// Stand-in for the Microsoft translator client's Translate (microsoft.translate), an outside
// service that is not here: no translation service can be reached, so nothing is ever translated.
package microsoft.translate.translate;

import microsoft.translate.language.Language;

public class Translate {

    private Translate() {
    }

    /** Would translate text into the language to; here always null (no translation available). */
    public static String execute(String text, Language to) throws Exception {
        return null;
    }
}
