// Stand-in for the Microsoft translator client's Language (microsoft.translate), an outside
// service that is not here: the target languages the app asks for.
package microsoft.translate.language;

public enum Language {
    ENGLISH, CHINESE_SIMPLIFIED, FRENCH
}
