// Stand-in for the Microsoft translator client's Translate (microsoft.translate), an outside
// service that is not here: with no service to ask, the text given comes back as its translation.
package microsoft.translate.translate;

import microsoft.translate.language.Language;

public class Translate {

    /** Answers text itself as its translation into the language to (no translator service here). */
    public static String execute(String text, Language to) throws Exception {
        return text;
    }
}
