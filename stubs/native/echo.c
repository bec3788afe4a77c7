/*
 * Stand-in for the native "Echo" library (libEcho.so, an acoustic echo canceller that no registry
 * serves), loaded by com.elneren.echo.SHIXEcho with System.loadLibrary("Echo"). It has the four
 * natives of SHIXEcho: open and openInit keep the debug flag and the frame size, DataEcho hands the
 * captured samples on unchanged (one frame at most; it cancels no echo), Reset clears the state.
 * The build compiles it with gcc into target/native; surefire puts that folder on java.library.path.
 */
#include <jni.h>

static int debug_on = 0;
static int frame_size = 0;
static int delay_len = 0;
static int sample_rate = 0;

JNIEXPORT jint JNICALL Java_com_elneren_echo_SHIXEcho_open(JNIEnv *env, jclass cls, jint debug)
{
	debug_on = debug;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_elneren_echo_SHIXEcho_openInit(JNIEnv *env, jclass cls, jint size, jint delay, jint output_sr)
{
	if (size <= 0)
		return -1;
	frame_size = size;
	delay_len = delay;
	sample_rate = output_sr;
	return 0;
}

/* Copies the captured samples to the output; returns how many, -1 before openInit. */
JNIEXPORT jint JNICALL Java_com_elneren_echo_SHIXEcho_DataEcho(JNIEnv *env, jclass cls, jshortArray capture, jshortArray played, jshortArray out, jint mtype)
{
	jsize n;
	jshort *samples;

	if (frame_size <= 0 || capture == NULL || out == NULL)
		return -1;
	n = (*env)->GetArrayLength(env, capture);
	if ((*env)->GetArrayLength(env, out) < n)
		n = (*env)->GetArrayLength(env, out);
	if (n > frame_size)
		n = frame_size;
	samples = (*env)->GetShortArrayElements(env, capture, NULL);
	if (samples == NULL)
		return -1;
	(*env)->SetShortArrayRegion(env, out, 0, n, samples);
	(*env)->ReleaseShortArrayElements(env, capture, samples, JNI_ABORT);
	return n;
}

JNIEXPORT void JNICALL Java_com_elneren_echo_SHIXEcho_Reset(JNIEnv *env, jclass cls)
{
	frame_size = 0;
	delay_len = 0;
	sample_rate = 0;
}
