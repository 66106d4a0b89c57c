/*
 * Stand-in for libversionInfo, the Wi-Fi chip's driver library, for a machine with no such chip.
 * It reads the device's state on every call from the key=value file that the environment
 * variable WL_DEVICE names (keys driver, firmware, rssi, channel and channels) and answers null
 * where a key is absent, as a chip that gives nothing would. The settings handed to the chip are
 * appended to the file that WL_DEVICE_RECORD names, one line a call: the method's name, then
 * every argument in order.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "com_example_users_wi_fisettings_Connection_Status.h"
#include "com_example_users_wi_fisettings_Logging.h"
#include "com_example_users_wi_fisettings_MainActivity.h"
#include "com_example_users_wi_fisettings_Roaming.h"

#define MAX_CHANNELS 64

/* Copies the value of key in the WL_DEVICE file into out; 0 when the file or the key is absent. */
static int device_value(const char *key, char *out, size_t size) {
    const char *path = getenv("WL_DEVICE");
    FILE *file = path ? fopen(path, "r") : NULL;
    size_t key_length = strlen(key);
    char line[1024];
    int found = 0;

    if (file == NULL) {
        return 0;
    }
    while (!found && fgets(line, sizeof line, file) != NULL) {
        if (strncmp(line, key, key_length) == 0 && line[key_length] == '=') {
            line[strcspn(line, "\r\n")] = '\0';
            snprintf(out, size, "%s", line + key_length + 1);
            found = 1;
        }
    }
    fclose(file);
    return found;
}

static jobjectArray string_array(JNIEnv *env, int count, char **values) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray array = (*env)->NewObjectArray(env, count, string_class, NULL);
    int i;

    for (i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, values[i]));
    }
    return array;
}

/* Appends one line to the WL_DEVICE_RECORD file. */
static void record(const char *format, ...) {
    const char *path = getenv("WL_DEVICE_RECORD");
    FILE *file = path ? fopen(path, "a") : NULL;
    va_list arguments;

    if (file == NULL) {
        return;
    }
    va_start(arguments, format);
    vfprintf(file, format, arguments);
    va_end(arguments);
    fputc('\n', file);
    fclose(file);
}

static const char *flag(jboolean value) {
    return value ? "true" : "false";
}

/* {driver, firmware}; the firmware value is its version and date, split by a space. */
JNIEXPORT jobjectArray JNICALL Java_com_example_users_wi_1fisettings_MainActivity_getVersion_1info
        (JNIEnv *env, jclass clazz) {
    char driver[256], firmware[256];
    char *values[] = {driver, firmware};

    if (!device_value("driver", driver, sizeof driver) || !device_value("firmware", firmware, sizeof firmware)) {
        return NULL;
    }
    return string_array(env, 2, values);
}

/* {rssi, channel} of the current association. */
JNIEXPORT jintArray JNICALL Java_com_example_users_wi_1fisettings_Connection_1Status_getRssi_1Channel
        (JNIEnv *env, jobject self) {
    char rssi[32], channel[32];
    jint values[2];
    jintArray array;

    if (!device_value("rssi", rssi, sizeof rssi) || !device_value("channel", channel, sizeof channel)) {
        return NULL;
    }
    values[0] = atoi(rssi);
    values[1] = atoi(channel);
    array = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, array, 0, 2, values);
    return array;
}

/* The channel names that the chip supports, from a comma-separated list. */
JNIEXPORT jobjectArray JNICALL Java_com_example_users_wi_1fisettings_Roaming_getChannels
        (JNIEnv *env, jobject self) {
    char channels[1024];
    char *names[MAX_CHANNELS];
    int count = 0;
    char *name;

    if (!device_value("channels", channels, sizeof channels)) {
        return NULL;
    }
    for (name = strtok(channels, ","); name != NULL && count < MAX_CHANNELS; name = strtok(NULL, ",")) {
        names[count++] = name;
    }
    return string_array(env, count, names);
}

JNIEXPORT void JNICALL Java_com_example_users_wi_1fisettings_Roaming_roaming_1Parameters
        (JNIEnv *env, jobject self, jint rssi, jstring channel, jint min_connection_time, jint data_rate,
         jint scan_interval, jint max_retries, jint rssi_diff, jint key_caching, jboolean ccx, jboolean tkip) {
    const char *channels = (*env)->GetStringUTFChars(env, channel, NULL);

    record("roaming_Parameters %d %s %d %d %d %d %d %d %s %s", rssi, channels, min_connection_time, data_rate,
           scan_interval, max_retries, rssi_diff, key_caching, flag(ccx), flag(tkip));
    (*env)->ReleaseStringUTFChars(env, channel, channels);
}

JNIEXPORT void JNICALL Java_com_example_users_wi_1fisettings_Logging_logging_1Opted
        (JNIEnv *env, jobject self, jstring log_level, jboolean enable, jboolean supplicant, jboolean driver,
         jboolean interface_present, jboolean driver_scan, jboolean driver_roam, jboolean driver_power_save,
         jboolean driver_de_init, jboolean driver_ccx, jboolean firmware, jboolean firmware_roam,
         jboolean firmware_scan, jboolean firmware_power_save, jint supplicant_zones) {
    const char *level = (*env)->GetStringUTFChars(env, log_level, NULL);

    record("logging_Opted %s %s %s %s %s %s %s %s %s %s %s %s %s %s %d", level, flag(enable), flag(supplicant),
           flag(driver), flag(interface_present), flag(driver_scan), flag(driver_roam), flag(driver_power_save),
           flag(driver_de_init), flag(driver_ccx), flag(firmware), flag(firmware_roam), flag(firmware_scan),
           flag(firmware_power_save), supplicant_zones);
    (*env)->ReleaseStringUTFChars(env, log_level, level);
}
