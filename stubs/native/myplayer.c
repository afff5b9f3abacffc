/* Stand-in for the zennora player SDK's native "myplayer" library, which MyNativePlayer loads
 * (the natives NativePlayerSurface calls). It decodes nothing and keeps one player's plain state:
 * the opened source, playing/paused, and a position (seconds) that advances with a clock while
 * playing. Duration and video size are unknown: 0. */
#include <jni.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define F(name) Java_com_zennora_player_nativeplayer_MyNativePlayer_##name

static char source[4096];
static int opened, playing, paused, failed;
static double position, started; /* position at clock time `started` */

static double now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static double current(void)
{
	return playing ? position + now() - started : position;
}

static void copy_string(JNIEnv *env, jstring s, char *dst, size_t size)
{
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	strncpy(dst, c, size - 1);
	dst[size - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* A local file (a path or file:// URL) must be readable; a network URL is taken as given. */
static int set_source(JNIEnv *env, jstring url)
{
	const char *path;
	opened = playing = paused = failed = 0;
	position = 0;
	source[0] = 0;
	if (url == NULL)
		return -1;
	copy_string(env, url, source, sizeof source);
	path = strncmp(source, "file://", 7) == 0 ? source + 7 : source;
	if (source[0] == 0 || (strstr(path, "://") == NULL && access(path, R_OK) != 0)) {
		failed = 1;
		return -1;
	}
	opened = 1;
	return 0;
}

JNIEXPORT jint JNICALL F(open)(JNIEnv *env, jobject self, jstring url)
{
	return set_source(env, url);
}

JNIEXPORT jint JNICALL F(remodeOpen)(JNIEnv *env, jobject self, jstring url, jstring ip, jint port)
{
	if (ip == NULL)
		return -1;
	return set_source(env, url);
}

JNIEXPORT void JNICALL F(close)(JNIEnv *env, jobject self)
{
	opened = playing = paused = failed = 0;
	position = 0;
	source[0] = 0;
}

JNIEXPORT jint JNICALL F(play)(JNIEnv *env, jobject self, jdouble time, jint w, jint h, jint screen)
{
	if (!opened)
		return -1;
	position = time;
	started = now();
	playing = 1;
	paused = 0;
	return 0;
}

JNIEXPORT void JNICALL F(pause)(JNIEnv *env, jobject self)
{
	if (playing) {
		position = current();
		playing = 0;
		paused = 1;
	}
}

JNIEXPORT void JNICALL F(resume)(JNIEnv *env, jobject self)
{
	if (paused) {
		started = now();
		playing = 1;
		paused = 0;
	}
}

JNIEXPORT jint JNICALL F(seek)(JNIEnv *env, jobject self, jdouble time)
{
	if (!opened)
		return -1;
	position = time;
	started = now();
	return 0;
}

JNIEXPORT jdouble JNICALL F(getCurrentTime)(JNIEnv *env, jobject self)
{
	return current();
}

/* 1 playing, -1 the source could not be opened, 0 otherwise */
JNIEXPORT jint JNICALL F(isPlaying)(JNIEnv *env, jobject self)
{
	return failed ? -1 : playing;
}

JNIEXPORT jint JNICALL F(isvideoend)(JNIEnv *env, jobject self)
{
	return !opened;
}

JNIEXPORT jint JNICALL F(getDuration)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL F(getVideoWidth)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL F(getVideoHeight)(JNIEnv *env, jobject self) { return 0; }
/* nothing is decoded, so nothing is buffered */
JNIEXPORT jint JNICALL F(GetVideoBuffSize)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL F(attach)(JNIEnv *env, jobject self, jobject surface)
{
	return surface == NULL ? -1 : 0;
}

JNIEXPORT void JNICALL F(detach)(JNIEnv *env, jobject self) {}
/* nothing is read ahead, so there is nothing to hold back */
JNIEXPORT void JNICALL F(pauseRead)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL F(resumeRead)(JNIEnv *env, jobject self) {}

/* The background sound, when given, must be a readable file. */
JNIEXPORT jint JNICALL F(StartRecoder)(JNIEnv *env, jobject self, jstring bg_pcm)
{
	char path[4096] = "";
	if (bg_pcm != NULL)
		copy_string(env, bg_pcm, path, sizeof path);
	if (path[0] != 0 && access(path, R_OK) != 0)
		return -1;
	return 0;
}

JNIEXPORT jint JNICALL F(CancelRecord)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL F(setVideoMode)(JNIEnv *env, jobject self, jint mode) { return 0; }
JNIEXPORT jint JNICALL F(setDebugMod)(JNIEnv *env, jobject self, jint debug) { return 0; }
JNIEXPORT jint JNICALL F(setVfpFlag)(JNIEnv *env, jobject self, jint type) { return 0; }
