/*
 * Decodes the H.264 frames of one stream on its own HandlerThread, rendering them to a Surface
 * when one is bound and discarding the output otherwise. The public setters, configure,
 * releaseSurface and release only post work to the thread's handler, so the codec, surface, size
 * and callback fields are used on that single thread, in posting order. Frames are pulled from
 * LiveControlImpl by stream id whenever an EVENT_NOTIFY_VIDEO_DATA or a self-posted
 * MSG_PLAY_MEDIA_DATA message arrives. The codec is reconfigured whenever it is not started or the
 * frame size changes. A decoded frame goes back to LiveControlImpl's pool and the next decode is
 * scheduled 1 ms later, so decoding runs on while frames keep coming.
 */
package com.alverio.livecontrol.control;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.model.VideoData;

import java.nio.ByteBuffer;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class VideoDecoder extends HandlerThread {
    // The constructor replaces this with "VideoDecoder:<streamID>", for example "VideoDecoder:s1",
    // so log lines show which stream they belong to.
    private String TAG = CLASS_NAME;
    private static final String CLASS_NAME = "VideoDecoder";

    // Posted by the decoder to itself after each decoded frame; it always decodes for mStreamId.
    private static final int MSG_PLAY_MEDIA_DATA = 0x06;

    private MediaCodec mMediaCodec = null;
    // Size of the last configuration; 0 means the codec has not been configured yet. Each frame's
    // size is compared against it.
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    // When null, decoded buffers are released without rendering, so the stream keeps draining
    // while nothing is shown.
    private Surface mSurface = null;
    private String mStreamId = null;
    private static final String MIME_TYPE = "video/avc";
    private Handler mVideoHandler = null;
    // Set only after start() succeeds and cleared by every stop or release; decodeVideoData feeds
    // the codec only while it is true.
    private boolean mBMediaCodecStarted = false;
    private Handler.Callback mVideoThreadCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PLAY_MEDIA_DATA: {
                    decodeVideoData(mStreamId);
                    break;
                }
                // 外部投递的播放消息，obj 为 streamID
                case LiveControlImpl.EVENT_NOTIFY_VIDEO_DATA: {
                    String streamId = (String) msg.obj;
                    decodeVideoData(streamId);
                    break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }

    };

    // Called on the decoder thread with the configured width and height.
    public interface ConfigCallback {
        public void updateVideoSize(int width, int height);
    }

    private ConfigCallback mConfigCallback = null;

    public VideoDecoder(String streamID) {
        super(CLASS_NAME);
        // The thread must be started before getLooper(), which gives null for a thread that is not
        // alive. Creating the codec through a post keeps it on the decoder thread.
        start();
        mStreamId = streamID;
        TAG = String.format("%s:%s", CLASS_NAME, streamID);
        mVideoHandler = new Handler(getLooper(), mVideoThreadCallback);

        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                createMediaCodec();
            }
        });
    }

    // Assigning inside a post orders the change after any work queued earlier and keeps the field
    // on the decoder thread.
    public void setConfigCallback(final ConfigCallback configCallback) {
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConfigCallback != configCallback) {
                    mConfigCallback = configCallback;
                }
            }
        });
    }

    // Messages sent through this handler reach mVideoThreadCallback on the decoder thread;
    // EVENT_NOTIFY_VIDEO_DATA carries the stream id in obj.
    public Handler getVideoHandler() {
        return mVideoHandler;
    }

    // Ends the decoder once its stream has gone: after the work already queued, the codec is
    // released and the thread quits, dropping whatever comes later.
    public void release() {
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseMediaCodec();
                quit();
            }
        });
    }

    // With the same surface, only the known size is reported again. A new surface forces a full
    // reconfigure with the last size. If the size is still 0, the codec is just stopped, and the
    // first frame configures it.
    public void configure(final Surface surface) {
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSurface == surface) {
                    if (null != mConfigCallback && null != surface && mVideoWidth > 0 && mVideoHeight > 0 ) {
                        mConfigCallback.updateVideoSize(mVideoWidth, mVideoHeight);
                    }
                } else {
                    mSurface = surface;
                    configure(mSurface, mVideoWidth, mVideoHeight);
                }
            }
        });
    }

    // Lets go of the surface and callback only while they are still the given ones, so a view
    // that has moved to another stream does not undo the binding of a view now showing this one.
    public void releaseSurface(final Surface surface, final ConfigCallback configCallback) {
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConfigCallback == configCallback) {
                    mConfigCallback = null;
                }
                if (mSurface == surface) {
                    mSurface = null;
                    // With a null surface the codec is reconfigured with no output, so frames are
                    // still consumed but not drawn.
                    configure(null, mVideoWidth, mVideoHeight);
                }
            }
        });
    }

    // Always stops or resets the codec first, even when the size is not positive. If configure or
    // start throws, for example because a failed creation left the codec null, it is released and
    // recreated with the started flag false, so the next frame tries again.
    private void configure(Surface surface, int width, int height) {
        stopMediaCodec();

        if (width > 0 && height > 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            String st = " surface:" + surface;
            CRLog.debug(TAG, String.format("configure StreamID:%s %s width:%d height:%d", mStreamId, st, width, height));
            try{
                mMediaCodec.configure(mediaFormat, surface, null, 0);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if(!mBMediaCodecStarted ) {
                    mMediaCodec.start();
                }
                CRLog.debug(TAG, "configure success");

                // A freshly configured AVC decoder cannot output pictures until it gets a key
                // frame, so one is requested when there is a surface to show it.
                if (null != mSurface) {
                    LiveControlImpl.getInstance().startRequestIFrame(mStreamId);
                }

                mBMediaCodecStarted = true;

                if (mConfigCallback != null) {
                    mConfigCallback.updateVideoSize(width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
                releaseMediaCodec();
                createMediaCodec();
            }
        }
    }
    // Example: configured at 1280x720, a 1920x1080 frame triggers configure(mSurface, 1920, 1080)
    // before decoding. Only a frame that went through the codec is pooled and followed by the next
    // MSG_PLAY_MEDIA_DATA. A null frame, a null buffer, an unstarted codec or an exception ends
    // the self-posted loop until another message arrives.
    private void decodeVideoData(String streamId){

        boolean isQueueFinished = false;
        VideoData data = LiveControlImpl.getInstance().getStreamVideoData(streamId);

        if (data != null) {
            if (data.buffer != null &&
                    (!mBMediaCodecStarted || mVideoWidth != data.width || mVideoHeight != data.height)) {
                configure(mSurface, data.width, data.height);
            }
            if (mBMediaCodecStarted && data.buffer != null) {
                if (data.isIFrame) {
                    String log = String.format("decodeVideoData iFrame, surface %s null, StreamID:%s bufferSize:%d", (mSurface == null ? "is" : "not"), mStreamId, data.buffer.length);
                    CRLog.debug(TAG, log);
                }
                try {
                    // Waits with no timeout for a free input buffer, blocking the decoder thread
                    // meanwhile.
                    int inputIndex = mMediaCodec.dequeueInputBuffer(-1);
                    if (inputIndex >= 0) {
                        ByteBuffer[] buffers;
                        ByteBuffer dataBuffer;
                        buffers = mMediaCodec.getInputBuffers();
                        dataBuffer = buffers[inputIndex];
                        dataBuffer.clear();
                        dataBuffer.put(data.buffer, 0, data.buffer.length);
                        mMediaCodec.queueInputBuffer(inputIndex, 0, data.buffer.length, System.currentTimeMillis(), 0);
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    //从输出队列中取出已经解码的数据并释放（有surface时渲染），每次最多等待10微秒
                    int outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 10);

                    while (outIndex >= 0) {
                            // Renders only when a surface is bound. Any negative index from
                            // dequeueOutputBuffer ends the drain.
                            mMediaCodec.releaseOutputBuffer(outIndex, null != mSurface);
                        outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 10);
                    }
                    //输出队列已取空
                    isQueueFinished = true;
                } catch (Exception e) {
                    // Leaves the codec unconfigured and unstarted, so the next frame with a buffer
                    // reconfigures it at its own size.
                    resetMediaCodec();
                }
            }
        }
        if (isQueueFinished) {
            LiveControlImpl.getInstance().poolVideoData(streamId, data);
            // The 1 ms delay posts the next decode behind any messages already queued, such as
            // surface changes.
            mVideoHandler.sendEmptyMessageDelayed(MSG_PLAY_MEDIA_DATA, 1);
        }
    }
    // If creation fails, mMediaCodec keeps its previous value, which is null after a release or on
    // the first call.
    private void createMediaCodec() {
        CRLog.debug(TAG, "createMediaCodec");

        try {
            mMediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            mMediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Errors from stop() are ignored. On API 21+ reset() returns the codec to its unconfigured
    // state; older versions, or a codec left null by a failed creation, release and recreate it
    // instead.
    private void stopMediaCodec(){
        CRLog.debug(TAG, "stopMediaCodec");
        try{
            mMediaCodec.stop();
        }catch(Exception e){}
        if (AndroidTools.getAndroidSDKVersion() >= Build.VERSION_CODES.LOLLIPOP && null != mMediaCodec) {
            mMediaCodec.reset();
        } else {
            releaseMediaCodec();
            createMediaCodec();
        }
        // Clearing the flag makes decodeVideoData reconfigure before it feeds the codec again.
        mBMediaCodecStarted = false;
    }
    // Null-safe, so calling it twice or after a failed creation does nothing more than clear the
    // flag.
    private void releaseMediaCodec() {
        CRLog.debug(TAG, "releaseMediaCodec");
        if (null != mMediaCodec) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
        mBMediaCodecStarted = false;
    }

    private void resetMediaCodec() {
        CRLog.debug(TAG, "resetMediaCodec");
        stopMediaCodec();
        if (AndroidTools.getAndroidSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaCodec.reset();
        } else {
            releaseMediaCodec();
            createMediaCodec();
        }
    }
}
