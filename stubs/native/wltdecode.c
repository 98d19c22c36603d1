/*
 * Stand-in for the native library "wltdecode" of the ivsign ID-card photo decoder, which
 * IdCardUtils loads by name. Built from here with gcc by build/android-prepare.sh.
 * wltInit checks the decoder's licence file; no licence exists for this build, so it always
 * refuses, and wltGetBMP decodes nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ivsign_android_IDCReader_IDCReaderSDK_wltInit(JNIEnv *env, jclass cls, jstring path) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_ivsign_android_IDCReader_IDCReaderSDK_wltGetBMP(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray key) {
    return -1;
}
