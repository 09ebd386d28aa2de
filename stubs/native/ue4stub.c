/*
 * Stand-in for the game engine's native side (the engine is not rebuilt): the seven native
 * methods the game's Java helpers call. Each prints its call with its arguments through Java's
 * System.out, so a run shows what the engine would receive.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void print(JNIEnv *env, const char *method, const char *args)
{
	size_t size = strlen(method) + strlen(args) + 3;
	char *line = malloc(size);
	snprintf(line, size, "%s(%s)", method, args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
	free(line);
}

static void printCode(JNIEnv *env, const char *method, jint code, jstring message)
{
	const char *text = message ? (*env)->GetStringUTFChars(env, message, NULL) : "null";
	size_t size = strlen(text) + 16;
	char *args = malloc(size);
	snprintf(args, size, "%d, %s", (int) code, text);
	if (message)
	{
		(*env)->ReleaseStringUTFChars(env, message, text);
	}
	print(env, method, args);
	free(args);
}

static void printFlags(JNIEnv *env, const char *method, jboolean completed, jboolean didComplete, jboolean didCancel)
{
	char args[32];
	snprintf(args, sizeof args, "%s, %s, %s", completed ? "true" : "false",
		didComplete ? "true" : "false", didCancel ? "true" : "false");
	print(env, method, args);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_BackgroundDownloader_nativeOnDownloadChunk(JNIEnv *env, jobject self, jstring filename)
{
	const char *text = filename ? (*env)->GetStringUTFChars(env, filename, NULL) : "null";
	print(env, "nativeOnDownloadChunk", text);
	if (filename)
	{
		(*env)->ReleaseStringUTFChars(env, filename, text);
	}
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookHelper_nativeFacebookOnShareLinkContentComplete(JNIEnv *env, jobject self, jboolean completed, jboolean didComplete, jboolean didCancel)
{
	printFlags(env, "nativeFacebookOnShareLinkContentComplete", completed, didComplete, didCancel);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookHelper_nativeFacebookOnSharePhotoContentComplete(JNIEnv *env, jobject self, jboolean completed, jboolean didComplete, jboolean didCancel)
{
	printFlags(env, "nativeFacebookOnSharePhotoContentComplete", completed, didComplete, didCancel);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookLogin_nativeLoginComplete(JNIEnv *env, jobject self, jint errorCode, jstring errorMessage)
{
	printCode(env, "nativeLoginComplete", errorCode, errorMessage);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookLogin_nativeRequestPublishPermissionsComplete(JNIEnv *env, jobject self, jint errorCode, jstring errorMessage)
{
	printCode(env, "nativeRequestPublishPermissionsComplete", errorCode, errorMessage);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookLogin_nativeRequestReadPermissionsComplete(JNIEnv *env, jobject self, jint errorCode, jstring errorMessage)
{
	printCode(env, "nativeRequestReadPermissionsComplete", errorCode, errorMessage);
}

JNIEXPORT void JNICALL Java_com_evrivel_ue4_FacebookLogin_nativeLogoutComplete(JNIEnv *env, jobject self, jint errorCode)
{
	char args[16];
	snprintf(args, sizeof args, "%d", (int) errorCode);
	print(env, "nativeLogoutComplete", args);
}
