/*
 * Stand-in for the native game engine (libOFAndroidApp), which is not rebuilt here.
 * It implements every native method of com.dalbelio.openframeworks.OFAndroidApp and of
 * com.dalbelio.cppevent.CppEventProxy: each prints the call and its arguments on standard output
 * and appends the same line to engine.log in the document folder that init hands it, so that a
 * test can read what the engine received; what comes before init (events go to the engine on the
 * caller's thread, init on the GL thread) is kept until init, and destroy ends the record.
 * backPressed answers false. It calls nothing back in Java.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <pthread.h>
#include <string.h>

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_record[4096];
static char g_early[65536];

static void record(const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);
	printf("engine: %s\n", line);
	fflush(stdout);
	pthread_mutex_lock(&g_lock);
	if (g_record[0] == '\0') {
		size_t used = strlen(g_early);
		snprintf(g_early + used, sizeof(g_early) - used, "%s\n", line);
	} else {
		FILE *file = fopen(g_record, "a");
		if (file != NULL) {
			fprintf(file, "%s\n", line);
			fclose(file);
		}
	}
	pthread_mutex_unlock(&g_lock);
}

/* copies a Java string, or "null", into buffer */
static const char *text(JNIEnv *env, jobject value, char *buffer, size_t size)
{
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	if (value == NULL) {
		snprintf(buffer, size, "null");
	} else if ((*env)->IsInstanceOf(env, value, stringClass)) {
		const char *chars = (*env)->GetStringUTFChars(env, (jstring)value, NULL);
		snprintf(buffer, size, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, (jstring)value, chars);
	} else {
		snprintf(buffer, size, "<object>");
	}
	return buffer;
}

#define APP(name) Java_com_dalbelio_openframeworks_OFAndroidApp_##name
#define PROXY(name) Java_com_dalbelio_cppevent_CppEventProxy_##name

JNIEXPORT void JNICALL APP(init)(JNIEnv *env, jclass cls, jobject android, jstring path, jobject am)
{
	char buffer[2048];
	text(env, path, buffer, sizeof(buffer));
	record("init %s", buffer);
	pthread_mutex_lock(&g_lock);
	snprintf(g_record, sizeof(g_record), "%s/engine.log", buffer);
	FILE *file = fopen(g_record, "a");
	if (file != NULL) {
		fputs(g_early, file);
		fclose(file);
	}
	g_early[0] = '\0';
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL APP(destroy)(JNIEnv *env, jclass cls)
{
	record("destroy");
	pthread_mutex_lock(&g_lock);
	g_record[0] = '\0';
	pthread_mutex_unlock(&g_lock);
}
JNIEXPORT void JNICALL APP(pause)(JNIEnv *env, jclass cls) { record("pause"); }
JNIEXPORT void JNICALL APP(resume)(JNIEnv *env, jclass cls, jboolean login) { record("resume %s", login ? "true" : "false"); }
JNIEXPORT void JNICALL APP(surfaceCreated)(JNIEnv *env, jclass cls, jboolean reload) { record("surfaceCreated %s", reload ? "true" : "false"); }
JNIEXPORT void JNICALL APP(surfaceChanged)(JNIEnv *env, jclass cls, jint w, jint h) { record("surfaceChanged %d %d", w, h); }
JNIEXPORT void JNICALL APP(render)(JNIEnv *env, jclass cls) { record("render"); }
JNIEXPORT void JNICALL APP(touchDown)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { record("touchDown %d %g %g", id, x, y); }
JNIEXPORT void JNICALL APP(touchMoved)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { record("touchMoved %d %g %g", id, x, y); }
JNIEXPORT void JNICALL APP(touchUp)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) { record("touchUp %d %g %g", id, x, y); }
JNIEXPORT void JNICALL APP(playerCompleted)(JNIEnv *env, jclass cls, jlong player) { record("playerCompleted %lld", (long long)player); }

JNIEXPORT jboolean JNICALL APP(backPressed)(JNIEnv *env, jclass cls)
{
	record("backPressed");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL APP(changeUser)(JNIEnv *env, jclass cls, jstring path)
{
	char buffer[2048];
	record("changeUser %s", text(env, path, buffer, sizeof(buffer)));
}

JNIEXPORT void JNICALL PROXY(attachListener)(JNIEnv *env, jobject proxy, jstring event)
{
	char buffer[1024];
	record("attachListener %s", text(env, event, buffer, sizeof(buffer)));
}

JNIEXPORT void JNICALL PROXY(detachListener)(JNIEnv *env, jobject proxy, jstring event)
{
	char buffer[1024];
	record("detachListener %s", text(env, event, buffer, sizeof(buffer)));
}

JNIEXPORT void JNICALL PROXY(proxyEvent)(JNIEnv *env, jobject proxy, jstring event, jobject userData)
{
	char name[1024], data[2048];
	record("proxyEvent %s %s", text(env, event, name, sizeof(name)), text(env, userData, data, sizeof(data)));
}
