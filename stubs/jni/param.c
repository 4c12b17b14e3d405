/*
 * Replaces the native library "param" (libparam.so) that com.valmevik.param.ParamsConfig loads,
 * which is not in the sources. This stand-in holds none of the real values and decodes nothing:
 * each getter returns a plain local value that points at this machine's stand-ins.
 *
 *   getHuaWeiObsUploadURL   "http://" + app.network.ServerSetting.address() (the one server
 *                           setting, property diary.server), where the object-storage stand-in
 *                           (stubs/standin) runs
 *   getHuaWeiObsAk / Sk     system property standin.obs.ak / standin.obs.sk, default "local-ak" /
 *                           "local-sk"
 *   getHuaWeiImageHeaderKey system property standin.image.header, default "X-Local-Image"
 *   getHuaWeiImageReleaseHeader  system property standin.image.release, default "local-release"
 *   getHttpParamKey / IV    system property standin.http.key / standin.http.iv, default
 *                           "local-http-key" / "local-http-iv"
 *
 * The signature digest and the debug flag that ParamsConfig passes are not used.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/native/libparam.so stubs/jni/param.c
 */
#include <jni.h>

/* System.getProperty(name, def) */
static jstring property(JNIEnv *env, const char *name, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return NULL;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) {
        return NULL;
    }
    jstring jname = (*env)->NewStringUTF(env, name);
    jstring jdef = (*env)->NewStringUTF(env, def);
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, jname, jdef);
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHttpParamIV(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.http.iv", "local-http-iv");
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHttpParamKey(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.http.key", "local-http-key");
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHuaWeiImageHeaderKey(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.image.header", "X-Local-Image");
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHuaWeiImageReleaseHeader(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.image.release", "local-release");
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHuaWeiObsAk(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.obs.ak", "local-ak");
}

JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHuaWeiObsSk(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    return property(env, "standin.obs.sk", "local-sk");
}

/* "http://" + app.network.ServerSetting.address() */
JNIEXPORT jstring JNICALL
Java_com_valmevik_param_ParamsConfig_getHuaWeiObsUploadURL(JNIEnv *env, jobject self, jstring md5, jboolean debug) {
    jclass setting = (*env)->FindClass(env, "app/network/ServerSetting");
    if (setting == NULL) {
        return NULL;
    }
    jmethodID address = (*env)->GetStaticMethodID(env, setting, "address", "()Ljava/lang/String;");
    if (address == NULL) {
        return NULL;
    }
    jstring addr = (jstring) (*env)->CallStaticObjectMethod(env, setting, address);
    if (addr == NULL || (*env)->ExceptionCheck(env)) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, addr, NULL);
    if (chars == NULL) {
        return NULL;
    }
    char url[512] = "http://";
    int i = 7;
    for (const char *p = chars; *p != '\0' && i < (int) sizeof(url) - 1; p++) {
        url[i++] = *p;
    }
    url[i] = '\0';
    (*env)->ReleaseStringUTFChars(env, addr, chars);
    return (*env)->NewStringUTF(env, url);
}
