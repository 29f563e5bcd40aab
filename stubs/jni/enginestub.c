/*
 * Stands in for the native map engine library (not here) behind the native methods of
 * com.common.JniMethods and com.dorlanor.OnlineMapJniMethods: each call is handed to the static
 * method of the same name and signature in the Java stand-in com.synoria.EngineNatives.
 * Loaded by com.synoria.CTopWnd with System.loadLibrary("enginestub").
 */
#include <jni.h>

#define STAND_IN "com/synoria/EngineNatives"

/* Finds the stand-in's static method; NULL (with a Java exception pending) if it is missing. */
static jmethodID stand_in(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, STAND_IN);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

static jint call_int(JNIEnv *env, const char *name) {
    jclass c;
    jmethodID m = stand_in(env, &c, name, "()I");
    return m ? (*env)->CallStaticIntMethod(env, c, m) : 0;
}

JNIEXPORT jintArray JNICALL Java_com_common_JniMethods_SplitMergedPoiType(JNIEnv *env, jclass cls, jint mergedPoiType) {
    jclass c;
    jmethodID m = stand_in(env, &c, "SplitMergedPoiType", "(I)[I");
    return m ? (jintArray) (*env)->CallStaticObjectMethod(env, c, m, mergedPoiType) : NULL;
}

JNIEXPORT jint JNICALL Java_com_common_JniMethods_GetOnlineLocalLangType(JNIEnv *env, jclass cls, jint langType) {
    jclass c;
    jmethodID m = stand_in(env, &c, "GetOnlineLocalLangType", "(I)I");
    return m ? (*env)->CallStaticIntMethod(env, c, m, langType) : 0;
}

JNIEXPORT jobject JNICALL Java_com_common_JniMethods_FormatOnlineResultNames(JNIEnv *env, jclass cls, jobject names,
        jint defaultLang, jint userLangType) {
    jclass c;
    jmethodID m = stand_in(env, &c, "FormatOnlineResultNames", "(Ljava/util/HashMap;II)Ljava/util/HashMap;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, names, defaultLang, userLangType) : NULL;
}

JNIEXPORT jint JNICALL Java_com_common_JniMethods_GetCountryIdByMapCenter(JNIEnv *env, jclass cls) {
    return call_int(env, "GetCountryIdByMapCenter");
}

JNIEXPORT jint JNICALL Java_com_common_JniMethods_GetAdminIdByMapCenter(JNIEnv *env, jclass cls) {
    return call_int(env, "GetAdminIdByMapCenter");
}

JNIEXPORT jint JNICALL Java_com_common_JniMethods_GetProvinceIdByMapCenter(JNIEnv *env, jclass cls) {
    return call_int(env, "GetProvinceIdByMapCenter");
}

JNIEXPORT jobjectArray JNICALL Java_com_common_JniMethods_ParseTravelBookLinks(JNIEnv *env, jclass cls, jstring zipFileName,
        jlong tipsSeq) {
    jclass c;
    jmethodID m = stand_in(env, &c, "ParseTravelBookLinks", "(Ljava/lang/String;J)[Lcom/common/jnibean/TravelBookLinkBean;");
    return m ? (jobjectArray) (*env)->CallStaticObjectMethod(env, c, m, zipFileName, tipsSeq) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_common_JniMethods_Search(JNIEnv *env, jclass cls, jstring query,
        jboolean isDestination, jboolean isNetworkSearching, jint maxItems) {
    jclass c;
    jmethodID m = stand_in(env, &c, "Search", "(Ljava/lang/String;ZZI)[Lcom/common/jnibean/SearchResultItem;");
    return m ? (jobjectArray) (*env)->CallStaticObjectMethod(env, c, m, query, isDestination, isNetworkSearching, maxItems)
             : NULL;
}

JNIEXPORT void JNICALL Java_com_dorlanor_OnlineMapJniMethods_onNewGetDataFlow(JNIEnv *env, jclass cls, jint x, jint y, jint z,
        jint version) {
    jclass c;
    jmethodID m = stand_in(env, &c, "onNewGetDataFlow", "(IIII)V");
    if (m) {
        (*env)->CallStaticVoidMethod(env, c, m, x, y, z, version);
    }
}

JNIEXPORT void JNICALL Java_com_dorlanor_OnlineMapJniMethods_onLandMarkFileLoaded(JNIEnv *env, jclass cls, jint version,
        jint adminId, jstring objName, jstring unzipFilePath) {
    jclass c;
    jmethodID m = stand_in(env, &c, "onLandMarkFileLoaded", "(IILjava/lang/String;Ljava/lang/String;)V");
    if (m) {
        (*env)->CallStaticVoidMethod(env, c, m, version, adminId, objName, unzipFilePath);
    }
}
