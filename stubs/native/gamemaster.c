/*
 * Stand-in for libgamemaster.so, the accelerator's native engine (the JNI side of
 * com.dalvolin.vpn.VPNJni). It accelerates nothing: it exports each native method of VPNJni that Java calls,
 * keeps only what its getters answer from (int fields, node list, user token, proxy mode, VIP end
 * time). init answers 0, proxyLoop returns after a short sleep,
 * startProxy/stopProxy/setMode/setNodelist/putSupportGame succeed. The engine's
 * calls back into Java (onGetToken, switchAccel, onLinkMessage, ...) are made by the tests and the start.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>

#define SLOTS 256

static int int_values[SLOTS];
static int nodelist_length;
static int user_token_length;
static int proxy_mode = -1; /* -1: stopped, else the mode startProxy was given */
static char vip_valid_time[128]; /* the user's acceleration end, from the last user-status result */

static int slot(int index) {
    return index >= 0 && index < SLOTS ? index : 0;
}

static int length_of(JNIEnv *env, jbyteArray array) {
    return array == NULL ? 0 : (*env)->GetArrayLength(env, array);
}

#define VPNJNI(ret, name) JNIEXPORT ret JNICALL Java_com_dalvolin_vpn_VPNJni_##name

VPNJNI(jint, init)(JNIEnv *env, jclass c, jbyteArray data_dir, jbyteArray token, jint mark, jint os_version, jbyteArray ips) {
    nodelist_length = length_of(env, ips);
    return 0;
}

VPNJNI(void, onGetTokenResult)(JNIEnv *env, jclass c, jbyteArray user_id, jbyteArray token, jint token_length, jint expires_in, jboolean ok, jint reason) {
}

VPNJNI(void, onGetJWTTokenResult)(JNIEnv *env, jclass c, jbyteArray token, jint remain, jbyteArray user, jint vip, jbyteArray ips, jboolean ok, jint reason) {
}

VPNJNI(void, onGetUserAccelStatusResult)(JNIEnv *env, jclass c, jbyteArray short_id, jint status, jbyteArray expired_time, jboolean ok, jint reason) {
    int length = length_of(env, expired_time);
    if (ok && length < (int) sizeof(vip_valid_time)) {
        if (length > 0) {
            (*env)->GetByteArrayRegion(env, expired_time, 0, length, (jbyte *) vip_valid_time);
        }
        vip_valid_time[length] = 0;
    }
}

VPNJNI(void, onGetUserConfigResult)(JNIEnv *env, jclass c, jbyteArray cfg, jboolean ok, jint reason) {
}

VPNJNI(void, setUserToken)(JNIEnv *env, jclass c, jbyteArray user_id, jbyteArray token, jbyteArray app_id) {
    user_token_length = length_of(env, token);
}

VPNJNI(jint, proxyLoop)(JNIEnv *env, jclass c) {
    usleep(5000);
    return 0;
}

VPNJNI(void, setIntValue)(JNIEnv *env, jclass c, jint index, jint value) {
    int_values[slot(index)] = value;
}

VPNJNI(void, setStrValue)(JNIEnv *env, jclass c, jint index, jbyteArray value) {
}

VPNJNI(jboolean, setNodelist)(JNIEnv *env, jclass c, jbyteArray list) {
    nodelist_length = length_of(env, list);
    return JNI_TRUE;
}

VPNJNI(jboolean, putSupportGame)(JNIEnv *env, jclass c, jint id, jbyteArray pkg, jint policy, jint delay, jbyteArray foreign, jbyteArray only) {
    return JNI_TRUE;
}

/* Nodes count as detected for uid when the engine holds a node list and uid is the game in the
 * foreground (int field 2, -1 in the background). */
VPNJNI(jboolean, isNodeAlreadyDetected)(JNIEnv *env, jclass c, jint uid) {
    return nodelist_length > 0 && int_values[2] == uid ? JNI_TRUE : JNI_FALSE;
}

VPNJNI(void, setRecommendationGameIP)(JNIEnv *env, jclass c, jbyteArray ip, jint port) {
}

VPNJNI(jint, getAccelRecommendation)(JNIEnv *env, jclass c) {
    return proxy_mode >= 0 ? 1 : 0;
}

VPNJNI(jboolean, setMode)(JNIEnv *env, jclass c, jint mode) {
    return JNI_TRUE;
}

VPNJNI(jboolean, startProxy)(JNIEnv *env, jclass c, jint mode) {
    proxy_mode = mode;
    return JNI_TRUE;
}

VPNJNI(void, stopProxy)(JNIEnv *env, jclass c) {
    proxy_mode = -1;
}

VPNJNI(void, onNewMobileNetworkFD)(JNIEnv *env, jclass c, jint fd) {
}

VPNJNI(void, setSDKMode)(JNIEnv *env, jclass c, jint mode) {
}

VPNJNI(void, setBoolValue)(JNIEnv *env, jclass c, jint index, jboolean value) {
}

VPNJNI(void, clearUDPCache)(JNIEnv *env, jclass c) {
}

/* 1 while the proxy runs, else 0. */
VPNJNI(jint, getAccelerationStatus)(JNIEnv *env, jclass c) {
    return proxy_mode >= 0 ? 1 : 0;
}

VPNJNI(void, modifyQosAccelResult)(JNIEnv *env, jclass c, jint key, jint value, jint error) {
}

VPNJNI(jstring, getWebUIUrl)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}

VPNJNI(jstring, getVIPValidTime)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, vip_valid_time);
}

VPNJNI(void, closeQosAccelResult)(JNIEnv *env, jclass c, jint key, jint error) {
}

VPNJNI(void, onUDPDelay)(JNIEnv *env, jclass c, jint delay) {
}

/* UDP goes through the proxy while it runs for a user whose token was set. */
VPNJNI(jboolean, getSDKUdpIsProxy)(JNIEnv *env, jclass c) {
    return proxy_mode >= 0 && user_token_length > 0 ? JNI_TRUE : JNI_FALSE;
}

VPNJNI(void, openQosAccelResult)(JNIEnv *env, jclass c, jint key, jbyteArray token, jint error) {
}
