/*
 * STAND-IN for the native library cmProtocolIPC that Telvirel.jdbc.driver.cmProtocolIPC loads.
 * The real library belongs to the server's installation and can't be had. This one carries the
 * same packets and parts as the TCP transport (cmProtocolTCP, TelvirelOutputStream,
 * TelvirelInputStream) over a socket to the server on this machine's loopback at the given port,
 * so the stand-in server serves both transports. Where the Java IPC code reads a field otherwise
 * than the TCP code, the bridge is here: readNext skips the length of a block part (rows, out
 * parameters) and the error-number part (its number is in the low half of the result code);
 * readInt reads a metadata field's long value; readSTRNG gives a column name without its table
 * prefix; readShort is 2-byte aligned like the out-parameter records it reads. One connection's
 * state is kept per handle, the int that connect returns.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>
#include "Telvirel_jdbc_driver_cmProtocolIPC.h"

#define MAX_CONNS 256
#define PACKET_TYPE 1347571540
#define LONG_TYPE 1431064135
#define BLOCK_TYPE 1112100441
#define RESULT 1917143364
#define RC_OK 1917799263
#define MESSAGE 1917670215
#define ERROR_NO 1917013343

typedef struct {
    int fd;
    int bigEndian;
    int bufSize;                 /* the server's buffer size: the room a packet has */
    unsigned char *in;           /* body of the packet received last */
    int inCap, inCount, pos;
    int protocol, type;          /* of the current part */
    unsigned char *out;          /* packet being built */
    int outCap, count;
    short packId;
    int blockMark, rowsMark;
    int writing;                 /* a packet is being built, not yet sent */
} Conn;

static Conn *conns[MAX_CONNS];
static pthread_mutex_t connsLock = PTHREAD_MUTEX_INITIALIZER;

/* ---- exceptions ---- */

static void throwIO(JNIEnv *env, const char *msg)
{
    if (!(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

static void throwSQL(JNIEnv *env, const char *msg, int errorNo)
{
    if ((*env)->ExceptionCheck(env))
        return;
    jclass cls = (*env)->FindClass(env, "java/sql/SQLException");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;I)V");
    jstring jmsg = (*env)->NewStringUTF(env, msg);
    jstring state = (*env)->NewStringUTF(env, "HY000");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, cls, ctor, jmsg, state, errorNo));
}

static Conn *get(JNIEnv *env, jint h)
{
    Conn *c = (h > 0 && h < MAX_CONNS) ? conns[h] : NULL;
    if (c == NULL || c->fd < 0) {
        throwIO(env, "IPC connection is closed");
        return NULL;
    }
    return c;
}

/* ---- packet being built ---- */

static void ensure(Conn *c, int n)
{
    if (c->count + n > c->outCap) {
        c->outCap = (c->count + n) * 2;
        c->out = realloc(c->out, c->outCap);
    }
}

static void putByte(Conn *c, int v)
{
    ensure(c, 1);
    c->out[c->count++] = (unsigned char) v;
}

static void putZeros(Conn *c, int n)
{
    ensure(c, n);
    memset(c->out + c->count, 0, n);
    c->count += n;
}

static void putAlign(Conn *c, int n)
{
    putZeros(c, ((c->count + n - 1) & ~(n - 1)) - c->count);
}

static void putBytes(Conn *c, const void *b, int n)
{
    ensure(c, n);
    memcpy(c->out + c->count, b, n);
    c->count += n;
}

/* n bytes of v, big-endian, or in the server's order when e */
static void putNum(Conn *c, uint64_t v, int n, int e)
{
    for (int i = 0; i < n; i++) {
        int shift = (e && !c->bigEndian) ? 8 * i : 8 * (n - 1 - i);
        putByte(c, (int) (v >> shift));
    }
}

static void setLongAt(Conn *c, int at, uint64_t v)
{
    for (int i = 0; i < 8; i++)
        c->out[at + i] = (unsigned char) (v >> (56 - 8 * i));
}

static void beginPacket(Conn *c, int protocol)
{
    c->writing = 1;
    c->count = 0;
    putNum(c, protocol, 4, 0);
    putNum(c, PACKET_TYPE, 4, 0);
    putZeros(c, 8);
}

static void putPart(Conn *c, int protocol, int type)
{
    putAlign(c, 8);
    putNum(c, protocol, 4, 0);
    putNum(c, type, 4, 0);
}

static void putLongPart(Conn *c, int protocol, int64_t v)
{
    putPart(c, protocol, LONG_TYPE);
    putNum(c, (uint64_t) v, 8, 0);
}

static void putStringPart(Conn *c, int protocol, const void *s, int n)
{
    putPart(c, protocol, 20000);
    putNum(c, n, 8, 0);
    putBytes(c, s, n);
}

/* ---- socket ---- */

static int sendAll(Conn *c, const void *b, int n)
{
    const char *p = b;
    while (n > 0) {
        ssize_t w = send(c->fd, p, n, MSG_NOSIGNAL);
        if (w <= 0)
            return -1;
        p += w;
        n -= w;
    }
    return 0;
}

static int recvAll(Conn *c, void *b, int n)
{
    char *p = b;
    while (n > 0) {
        ssize_t r = recv(c->fd, p, n, 0);
        if (r <= 0)
            return -1;
        p += r;
        n -= r;
    }
    return 0;
}

static int sendPacket(Conn *c)
{
    c->writing = 0;
    putAlign(c, 8);
    c->packId++;
    c->out[8] = (unsigned char) (c->packId >> 8);
    c->out[9] = (unsigned char) c->packId;
    c->out[10] = c->out[11] = 0;
    uint32_t len = htonl(c->count - 16);
    memcpy(c->out + 12, &len, 4);
    return sendAll(c, c->out, c->count);
}

/* Reads the next packet into c->in; its protocol is left in c->protocol. */
static int recvPacket(Conn *c)
{
    unsigned char h[16];
    if (recvAll(c, h, 16) < 0)
        return -1;
    int length = (int) ntohl(*(uint32_t *) (h + 12));
    if (length < 0)
        return -1;
    if (length > c->inCap) {
        c->inCap = length + length / 4;
        c->in = realloc(c->in, c->inCap);
    }
    if (recvAll(c, c->in, length) < 0)
        return -1;
    c->inCount = length;
    c->pos = 0;
    c->protocol = (int) ntohl(*(uint32_t *) h);
    c->type = 0;
    return 0;
}

/* Sends the packet built and reads the answer; an I/O failure closes the socket. */
static int roundTrip(JNIEnv *env, Conn *c)
{
    if (sendPacket(c) < 0 || recvPacket(c) < 0) {
        close(c->fd);
        c->fd = -1;
        throwIO(env, "IPC connection lost");
        return -1;
    }
    return 0;
}

/* ---- packet received ---- */

static uint64_t getNum(Conn *c, int n, int e)
{
    uint64_t v = 0;
    if (c->pos + n > c->inCount)
        return 0;
    for (int i = 0; i < n; i++) {
        int shift = (e && !c->bigEndian) ? 8 * i : 8 * (n - 1 - i);
        v |= (uint64_t) c->in[c->pos++] << shift;
    }
    return v;
}

static void getAlign(Conn *c, int n)
{
    c->pos = (c->pos + n - 1) & ~(n - 1);
}

static int nextPart(Conn *c)
{
    for (;;) {
        getAlign(c, 8);
        if (c->pos + 16 > c->inCount)
            return 0;
        c->protocol = (int) getNum(c, 4, 0);
        c->type = (int) getNum(c, 4, 0);
        if (c->protocol == ERROR_NO) {
            c->pos += 8;
            continue;
        }
        if (c->type == BLOCK_TYPE)
            c->pos += 8;
        return 1;
    }
}

static jbyteArray byteArray(JNIEnv *env, const unsigned char *b, int n)
{
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) b);
    return a;
}

/* Reads a string part's value (a long length, then the bytes) into a C string. */
static char *getString(Conn *c)
{
    int n = (int) getNum(c, 8, 0);
    if (n < 0 || c->pos + n > c->inCount)
        n = 0;
    char *s = malloc(n + 1);
    memcpy(s, c->in + c->pos, n);
    s[n] = 0;
    c->pos += n;
    return s;
}

/* Checks an answer that ends in a result code: throws the server's error; returns the count. */
static int64_t checkAnswer(JNIEnv *env, Conn *c, const char *prefix)
{
    int64_t count = 0;
    int rc = RC_OK, errorNo = 0;
    char msg[2048];
    snprintf(msg, sizeof msg, "%s", prefix);
    while (nextPart(c)) {
        if (c->protocol == RESULT) {
            rc = (int) getNum(c, 4, 0);
            errorNo = (int) getNum(c, 4, 0);
        } else if (c->protocol == MESSAGE) {
            char *s = getString(c);
            strncat(msg, s, sizeof msg - strlen(msg) - 1);
            free(s);
        } else if (c->protocol == 1683117907) {
            count = (int64_t) getNum(c, 8, 0);
        }
    }
    if (rc != RC_OK) {
        throwSQL(env, msg, errorNo);
        return -1;
    }
    return count;
}

static void freeConn(int h)
{
    Conn *c = conns[h];
    if (c->fd >= 0)
        close(c->fd);
    free(c->in);
    free(c->out);
    free(c);
    conns[h] = NULL;
}

/* ---- connection ---- */

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_connect(JNIEnv *env, jobject self, jstring user,
        jstring passwd, jint port)
{
    jclass constants = (*env)->FindClass(env, "Telvirel/jdbc/driver/Constants");
    jbyteArray greeting = (*env)->GetStaticObjectField(env, constants,
            (*env)->GetStaticFieldID(env, constants, "IDC_INET", "[B"));
    int h;
    pthread_mutex_lock(&connsLock);
    for (h = 1; h < MAX_CONNS && conns[h] != NULL; h++)
        ;
    if (h == MAX_CONNS) {
        pthread_mutex_unlock(&connsLock);
        throwIO(env, "too many IPC connections");
        return 0;
    }
    Conn *c = conns[h] = calloc(1, sizeof(Conn));
    pthread_mutex_unlock(&connsLock);
    c->bufSize = 32768;

    struct sockaddr_in addr = { 0 };
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    int one = 1;
    c->fd = socket(AF_INET, SOCK_STREAM, 0);
    setsockopt(c->fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
    char ready[10] = { 0 };
    int n = (*env)->GetArrayLength(env, greeting);
    jbyte *g = (*env)->GetByteArrayElements(env, greeting, NULL);
    int failed = c->fd < 0 || connect(c->fd, (struct sockaddr *) &addr, sizeof addr) < 0 || sendAll(c, g, n) < 0
            || recvAll(c, ready, 9) < 0 || strcmp(ready, "IDC_READY") != 0;
    (*env)->ReleaseByteArrayElements(env, greeting, g, JNI_ABORT);
    if (failed) {
        freeConn(h);
        throwIO(env, "Cannot make IPC connect to the server");
        return 0;
    }

    beginPacket(c, 1397051990); /* handshake */
    if (roundTrip(env, c) < 0 || checkAnswer(env, c, "") < 0) {
        freeConn(h);
        return 0;
    }

    const char *u = (*env)->GetStringUTFChars(env, user, NULL);
    const char *p = (*env)->GetStringUTFChars(env, passwd, NULL);
    char prefix[256];
    snprintf(prefix, sizeof prefix, " %s", u);
    beginPacket(c, 1129270862);
    putPart(c, 1666598226, LONG_TYPE);
    putNum(c, 3, 2, 0);
    putNum(c, 3, 2, 0);
    putNum(c, 0, 4, 0);
    putStringPart(c, 1665354825, "JDBC", 4);
    putStringPart(c, 1665417806, "mydb", 4);
    putStringPart(c, 1666536274, u, strlen(u));
    putStringPart(c, 1666209604, p, strlen(p));
    putLongPart(c, 1666469204, 0);
    (*env)->ReleaseStringUTFChars(env, user, u);
    (*env)->ReleaseStringUTFChars(env, passwd, p);
    if (roundTrip(env, c) < 0) {
        freeConn(h);
        return 0;
    }
    int start = c->pos;
    while (nextPart(c)) {
        if (c->protocol == 1665483844)
            c->bigEndian = getNum(c, 8, 0) == 1;
        else if (c->protocol == 1665291590)
            c->bufSize = (int) getNum(c, 8, 0);
    }
    c->pos = start;
    if (checkAnswer(env, c, prefix) < 0) {
        freeConn(h);
        return 0;
    }
    return h;
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_disconnect(JNIEnv *env, jobject self, jint h)
{
    if (h <= 0 || h >= MAX_CONNS || conns[h] == NULL)
        return;
    Conn *c = conns[h];
    if (c->fd >= 0) {
        beginPacket(c, 1145652046);
        sendPacket(c);
    }
    freeConn(h);
}

JNIEXPORT jboolean JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_isClosed(JNIEnv *env, jobject self, jint h)
{
    Conn *c = (h > 0 && h < MAX_CONNS) ? conns[h] : NULL;
    if (c == NULL || c->fd < 0)
        return JNI_TRUE;
    beginPacket(c, 1094929998); /* ping */
    if (sendPacket(c) < 0 || recvPacket(c) < 0 || c->protocol != 1094929998) {
        close(c->fd);
        c->fd = -1;
        return JNI_TRUE;
    }
    return JNI_FALSE;
}

/* ---- requests ---- */

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_execDirect(JNIEnv *env, jobject self, jint h,
        jbyteArray sql, jint order)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    jbyte *s = (*env)->GetByteArrayElements(env, sql, NULL);
    beginPacket(c, 1162103122);
    putStringPart(c, 1683180884, s, (*env)->GetArrayLength(env, sql));
    (*env)->ReleaseByteArrayElements(env, sql, s, JNI_ABORT);
    putLongPart(c, 1683179844, 0);
    if (roundTrip(env, c) < 0)
        return 0;
    return (jint) checkAnswer(env, c, "");
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_execSQL(JNIEnv *env, jobject self, jint h,
        jbyteArray sql, jint id, jint fetchSize)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    jbyte *s = (*env)->GetByteArrayElements(env, sql, NULL);
    beginPacket(c, 1162103122);
    putStringPart(c, 1683180884, s, (*env)->GetArrayLength(env, sql));
    (*env)->ReleaseByteArrayElements(env, sql, s, JNI_ABORT);
    putLongPart(c, 1683179844, id);
    putLongPart(c, 1716672339, fetchSize);
    return roundTrip(env, c);
}

/* Prepares; answers the parameter count and leaves the whole answer for readNext. */
JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_setPrepareStatement(JNIEnv *env, jobject self,
        jint h, jbyteArray sql, jint id)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    jbyte *s = (*env)->GetByteArrayElements(env, sql, NULL);
    beginPacket(c, 1347568976);
    putPart(c, 1884507476, 20000);
    putNum(c, (*env)->GetArrayLength(env, sql), 8, 0);
    putBytes(c, s, (*env)->GetArrayLength(env, sql));
    (*env)->ReleaseByteArrayElements(env, sql, s, JNI_ABORT);
    putLongPart(c, 1884506436, id);
    if (roundTrip(env, c) < 0)
        return 0;
    int params = 0;
    while (nextPart(c))
        if (c->protocol == 1883458633)
            params = (int) getNum(c, 8, 0);
    c->pos = 0;
    return params;
}

/* Starts an execute prepared packet; answers the room left in it. */
JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_execPrepareStatement(JNIEnv *env, jobject self,
        jint h, jint id, jint prefetchRows)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    beginPacket(c, 1163412803);
    putLongPart(c, 1699957060, id);
    if (prefetchRows >= 0)
        putLongPart(c, 1716672339, prefetchRows);
    putLongPart(c, 1699895123, 0);
    c->rowsMark = c->count - 8;
    return c->bufSize - c->count;
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeRowsBacket(JNIEnv *env, jobject self, jint h,
        jint rows)
{
    Conn *c = get(env, h);
    if (c != NULL)
        setLongAt(c, c->rowsMark, rows);
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_beginBINARY(JNIEnv *env, jobject self, jint h,
        jint protocol)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    putPart(c, protocol, BLOCK_TYPE);
    c->blockMark = c->count;
    putZeros(c, 8);
    return c->bufSize - c->count;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_endBINARY(JNIEnv *env, jobject self, jint h,
        jint protocol)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    setLongAt(c, c->blockMark, c->count - c->blockMark - 8);
    return c->bufSize - c->count;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_flush(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    return c == NULL ? -1 : roundTrip(env, c);
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_execFetch(JNIEnv *env, jobject self, jint h,
        jint id, jint fetchSize)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    beginPacket(c, 1179927368);
    putLongPart(c, 1716734276, id);
    putLongPart(c, 1716672339, fetchSize);
    if (sendPacket(c) < 0) {
        throwIO(env, "IPC connection lost");
        return 0;
    }
    return fetchSize;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readFetch(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    if (recvPacket(c) < 0) {
        throwIO(env, "IPC connection lost");
        return 0;
    }
    return c->inCount;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_close(JNIEnv *env, jobject self, jint h, jint id,
        jint mode)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    beginPacket(c, 1179796805);
    putLongPart(c, mode, id);
    if (roundTrip(env, c) < 0)
        return 0;
    checkAnswer(env, c, "");
    return 0;
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_sendAckOfPRINT(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return;
    beginPacket(c, 1934643796);
    roundTrip(env, c);
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_doXID(JNIEnv *env, jobject self, jint h, jint cmd,
        jint rmId, jlong flags, jint formatId, jbyteArray global, jbyteArray branch)
{
    throwIO(env, "XA is not carried by the IPC stand-in");
    return 0;
}

JNIEXPORT jobjectArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_processXArecover(JNIEnv *env, jobject self,
        jint h, jint rmId, jlong flags, jint total)
{
    throwIO(env, "XA is not carried by the IPC stand-in");
    return NULL;
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_write(JNIEnv *env, jobject self, jbyteArray b)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsupportedOperationException"),
            "write needs a connection handle");
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_dump(JNIEnv *env, jobject self, jint h, jint length)
{
    Conn *c = get(env, h);
    for (int i = 0; c != NULL && i < length && c->pos + i < c->inCount; i++)
        fprintf(stderr, "%02X%s", c->in[c->pos + i], (i & 15) == 15 ? "\n" : " ");
    fprintf(stderr, "\n");
}

/* ---- parts and values of the answer ---- */

/* n bytes, after aligning the read position to align bytes (1: no alignment) */
static uint64_t getValue(JNIEnv *env, jint h, int align, int n, int e)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    getAlign(c, align);
    return getNum(c, n, e);
}

JNIEXPORT jboolean JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readNext(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    return c != NULL && nextPart(c) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_getProtocol(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    return c == NULL ? 0 : c->protocol;
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_align8(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c != NULL)
        getAlign(c, 8);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_skip(JNIEnv *env, jobject self, jint h, jint n)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return;
    /* the Java side skips on whichever packet it is reading or writing */
    if (c->writing)
        putZeros(c, n);
    else
        c->pos += n;
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readByte(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    return c == NULL ? 0 : (jbyte) getNum(c, 1, 0);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readBytes(JNIEnv *env, jobject self, jint h,
        jbyteArray buf, jint len)
{
    Conn *c = get(env, h);
    if (c == NULL || c->pos + len > c->inCount)
        return;
    (*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *) c->in + c->pos);
    c->pos += len;
}

/* A metadata field: the part's long value, as an int. */
JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readInt(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    return c == NULL ? 0 : (jint) getNum(c, 8, 0);
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readIntE(JNIEnv *env, jobject self, jint h)
{
    return (jint) getValue(env, h, 1, 4, 1);
}

JNIEXPORT jlong JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readLong(JNIEnv *env, jobject self, jint h)
{
    return (jlong) getValue(env, h, 1, 8, 0);
}

JNIEXPORT jlong JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readLongE(JNIEnv *env, jobject self, jint h)
{
    return (jlong) getValue(env, h, 1, 8, 1);
}

JNIEXPORT jshort JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readShort(JNIEnv *env, jobject self, jint h)
{
    return (jshort) getValue(env, h, 2, 2, 0);
}

JNIEXPORT jshort JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readShortE(JNIEnv *env, jobject self, jint h)
{
    return (jshort) getValue(env, h, 1, 2, 1);
}

JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSTRNG(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    int n = (int) getNum(c, 8, 0);
    if (n < 0 || c->pos + n > c->inCount)
        n = 0;
    int from = 0;
    /* a column name: the Java side keeps the bytes as the name, so the table prefix goes here */
    if (c->protocol == 1682132051 || c->protocol == 1883458643)
        for (int i = 0; i < n; i++)
            if (c->in[c->pos + i] == '.')
                from = i + 1;
    jbyteArray a = byteArray(env, c->in + c->pos + from, n - from);
    c->pos += n;
    return a;
}

JNIEXPORT jshort JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLShort(JNIEnv *env, jobject self, jint h)
{
    return (jshort) getValue(env, h, 2, 2, 1);
}

JNIEXPORT jint JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLInteger(JNIEnv *env, jobject self, jint h)
{
    return (jint) getValue(env, h, 4, 4, 1);
}

JNIEXPORT jlong JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLLong(JNIEnv *env, jobject self, jint h)
{
    return (jlong) getValue(env, h, 8, 8, 1);
}

JNIEXPORT jfloat JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLReal(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    getAlign(c, 4);
    uint32_t bits = (uint32_t) getNum(c, 4, 1);
    float f;
    memcpy(&f, &bits, 4);
    return f;
}

JNIEXPORT jdouble JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLDouble(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    getAlign(c, 8);
    uint64_t bits = getNum(c, 8, 1);
    double d;
    memcpy(&d, &bits, 8);
    return d;
}

JNIEXPORT jdouble JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLTimeInterval(JNIEnv *env, jobject self,
        jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return 0;
    getAlign(c, 8);
    double days = (double) (int64_t) getNum(c, 8, 1) / 86400.0;
    return days + ((double) (int64_t) getNum(c, 8, 1) * 0.00001) / 86400.0;
}

/* A NUMERIC: its length byte, then that many bytes (exponent and base-100 digits); NULL for 0. */
JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLNumber(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL || c->pos >= c->inCount)
        return NULL;
    int size = (signed char) c->in[c->pos];
    if (size <= 0) {
        c->pos++;
        return NULL;
    }
    jbyteArray a = byteArray(env, c->in + c->pos, size + 1);
    c->pos += size + 1;
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLChar(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    getAlign(c, 2);
    int size = (int) getNum(c, 2, 1);
    if (size == 0)
        return NULL;
    jbyteArray a = byteArray(env, c->in + c->pos, c->in[c->pos] == 0 ? 0 : size);
    c->pos += size;
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQL_1BINARY(JNIEnv *env, jobject self,
        jint h, jint len)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    getAlign(c, 4);
    int size = (int) getNum(c, 4, 1);
    if (size <= 0)
        return NULL;
    jbyteArray a = byteArray(env, c->in + c->pos, size);
    c->pos += size;
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQL_1BYTES(JNIEnv *env, jobject self,
        jint h, jint len)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    getAlign(c, 4);
    int i = 0;
    while (i < len && c->in[c->pos + i] == 0xFF)
        i++;
    jbyteArray a = i == len ? NULL : byteArray(env, c->in + c->pos, len);
    c->pos += len;
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQL_1NIBBLE(JNIEnv *env, jobject self,
        jint h, jint len)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    int size = c->in[c->pos++];
    if (size == 0xFF)
        return NULL;
    size = (size + 1) >> 1;
    jbyteArray a = byteArray(env, c->in + c->pos, size);
    c->pos += size;
    return a;
}

JNIEXPORT jobject JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQL_1NULL(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c != NULL)
        getAlign(c, 8);
    return NULL;
}

JNIEXPORT jobject JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_readSQLTimestamp(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return NULL;
    getAlign(c, 4);
    int year = (jshort) getNum(c, 2, 1);
    int month = (int) getNum(c, 1, 0), day = (int) getNum(c, 1, 0), hour = (int) getNum(c, 1, 0);
    int minute = (int) getNum(c, 1, 0), second = (int) getNum(c, 1, 0);
    c->pos++;
    int micro = (jint) getNum(c, 4, 1);
    if (year == -32768)
        return NULL;
    jclass cls = (*env)->FindClass(env, "java/sql/Timestamp");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIIIII)V");
    return (*env)->NewObject(env, cls, ctor, year - 1900, month - 1, day, hour, minute, second, micro * 1000);
}

/* ---- values of the packet being built ---- */

/* n bytes of v, after aligning the packet to align bytes (1: no alignment) */
static void putValue(JNIEnv *env, jint h, int align, uint64_t v, int n, int e)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return;
    putAlign(c, align);
    putNum(c, v, n, e);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeByte(JNIEnv *env, jobject self, jint h, jbyte v)
{
    Conn *c = get(env, h);
    if (c != NULL)
        putByte(c, v);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeShort(JNIEnv *env, jobject self, jint h, jshort v)
{
    putValue(env, h, 1, (uint16_t) v, 2, 0);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeShortE(JNIEnv *env, jobject self, jint h, jshort v)
{
    putValue(env, h, 1, (uint16_t) v, 2, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeInt(JNIEnv *env, jobject self, jint h, jint v)
{
    putValue(env, h, 1, (uint32_t) v, 4, 0);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeIntE(JNIEnv *env, jobject self, jint h, jint v)
{
    putValue(env, h, 1, (uint32_t) v, 4, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeLong(JNIEnv *env, jobject self, jint h, jlong v)
{
    putValue(env, h, 1, (uint64_t) v, 8, 0);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeLongE(JNIEnv *env, jobject self, jint h, jlong v)
{
    putValue(env, h, 1, (uint64_t) v, 8, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQLShort(JNIEnv *env, jobject self, jint h, jshort v)
{
    putValue(env, h, 2, (uint16_t) v, 2, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQLInt(JNIEnv *env, jobject self, jint h, jint v)
{
    putValue(env, h, 4, (uint32_t) v, 4, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQLLong(JNIEnv *env, jobject self, jint h, jlong v)
{
    putValue(env, h, 8, (uint64_t) v, 8, 1);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQL_1NULL(JNIEnv *env, jobject self, jint h)
{
    Conn *c = get(env, h);
    if (c != NULL)
        putAlign(c, 8);
}

/* The bytes of a Java array, or NULL with n = -1 for a null array. */
static jbyte *elements(JNIEnv *env, jbyteArray b, int *n)
{
    *n = b == NULL ? -1 : (*env)->GetArrayLength(env, b);
    return b == NULL ? NULL : (*env)->GetByteArrayElements(env, b, NULL);
}

static void release(JNIEnv *env, jbyteArray b, jbyte *e)
{
    if (b != NULL)
        (*env)->ReleaseByteArrayElements(env, b, e, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQL_1CHAR(JNIEnv *env, jobject self, jint h,
        jbyteArray b)
{
    Conn *c = get(env, h);
    int n;
    if (c == NULL)
        return;
    jbyte *e = elements(env, b, &n);
    putAlign(c, 2);
    putNum(c, n < 0 ? 0 : n, 2, 1);
    if (n > 0)
        putBytes(c, e, n);
    release(env, b, e);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQL_1BINARY(JNIEnv *env, jobject self, jint h,
        jbyteArray b)
{
    Conn *c = get(env, h);
    int n;
    if (c == NULL)
        return;
    jbyte *e = elements(env, b, &n);
    putAlign(c, 4);
    putNum(c, n < 0 ? 0 : n, 4, 1);
    if (n > 0)
        putBytes(c, e, n);
    release(env, b, e);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQL_1BYTES(JNIEnv *env, jobject self, jint h,
        jbyteArray b)
{
    Conn *c = get(env, h);
    int n;
    if (c == NULL)
        return;
    jbyte *e = elements(env, b, &n);
    putAlign(c, 4);
    if (n < 0)
        putByte(c, 0xFF);
    else
        putBytes(c, e, n);
    release(env, b, e);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQL_1NIBBLE(JNIEnv *env, jobject self, jint h,
        jbyteArray b)
{
    Conn *c = get(env, h);
    int n;
    if (c == NULL)
        return;
    jbyte *e = elements(env, b, &n);
    putByte(c, n < 0 ? 0xFF : n * 2);
    if (n > 0)
        putBytes(c, e, n);
    release(env, b, e);
}

JNIEXPORT void JNICALL Java_Telvirel_jdbc_driver_cmProtocolIPC_writeSQLTimestamp(JNIEnv *env, jobject self, jint h,
        jshort year, jshort month, jshort day, jshort hour, jshort minute, jshort second, jint micro)
{
    Conn *c = get(env, h);
    if (c == NULL)
        return;
    putAlign(c, 4);
    putNum(c, (uint16_t) year, 2, 1);
    putByte(c, month);
    putByte(c, day);
    putByte(c, hour);
    putByte(c, minute);
    putByte(c, second);
    putByte(c, 0);
    putNum(c, (uint32_t) micro, 4, 1);
}
