/*
 * Stand-in for the native global hot key library: keeps the help and about key codes that
 * util.GlobalHotKeys sets, without hooking the system's keyboard.
 */
#include <jni.h>

static jint helpKey;
static jint aboutKey;

JNIEXPORT void JNICALL Java_com_ixnelix_panorama2flash_util_GlobalHotKeys_setHelpKey(JNIEnv *env, jclass cls, jint keycode)
{
	helpKey = keycode;
}

JNIEXPORT void JNICALL Java_com_ixnelix_panorama2flash_util_GlobalHotKeys_setAboutKey(JNIEnv *env, jclass cls, jint keycode)
{
	aboutKey = keycode;
}

JNIEXPORT jint JNICALL Java_com_ixnelix_panorama2flash_util_GlobalHotKeys_getHelpKey(JNIEnv *env, jclass cls)
{
	return helpKey;
}

JNIEXPORT jint JNICALL Java_com_ixnelix_panorama2flash_util_GlobalHotKeys_getAboutKey(JNIEnv *env, jclass cls)
{
	return aboutKey;
}
