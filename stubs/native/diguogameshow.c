/*
 * Stand-in for the maker's native library "diguogameshow", which can't be had: GlobalApplication
 * loads it first thing at start. It holds no code of the original; it only lets the load succeed.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
