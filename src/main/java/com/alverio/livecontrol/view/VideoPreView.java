/*
 * Displays one video stream on a SurfaceView by handing its surface to the stream's decoder and
 * resizing itself to the video's aspect ratio. The surface callbacks and setStreamId all funnel
 * into onSurfaceChanged, which configures the decoder for the current stream id with the current
 * surface, or with null once the surface is gone. The decoder reports the video size through
 * updateVideoSize, which posts updateSize to the main handler; updateSize fits the video inside
 * the parent or, for the sub stream, inside a scaled box at a chosen corner. mCanLayout gates
 * layout so that a computed frame holds until the surface is destroyed.
 */
package com.alverio.livecontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.qualerex.log.CRLog;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.VideoDecoder;

import org.apache.log4j.Logger;

@SuppressLint("DefaultLocale")
public class VideoPreView extends SurfaceView implements SurfaceHolder.Callback, VideoDecoder.ConfigCallback {
    Logger logger = Logger.getLogger(VideoPreView.class);
	private final static String     CLASS_NAME  = "VideoPreviewView";
	
	private String                  TAG         = CLASS_NAME;
	private String                  mStreamId   = null;
	private Surface                 mSurface    = null;
	
    /**
     * Created on the thread that builds the view, so posted work runs on that thread's looper.
     */
    private Handler                 mMainHandler    = new Handler();
    private boolean                 mCanLayout      = true;
	
	public VideoPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}
	
	/**
	 * If a surface already exists, the previous stream's decoder, unless it ended with its stream,
	 * lets go of it and it is bound to the new stream's decoder at once; otherwise binding waits
	 * for surfaceCreated.
	 */
	public void setStreamId(String streamId) {
		VideoDecoder previous = TextUtils.isEmpty(mStreamId) ? null : LiveControlImpl.getInstance().getMediaDecoder(mStreamId);
		if (mSurface != null && previous != null && !mStreamId.equals(streamId)) {
			previous.releaseSurface(mSurface, this);
		}
		mStreamId = streamId;
		if (mSurface != null) {
			onSurfaceChanged(mSurface);
		}
		
		TAG = TextUtils.isEmpty(mStreamId) ? CLASS_NAME : CLASS_NAME + ":" + mStreamId;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CRLog.debug(TAG, "surfaceCreated ");
		mSurface = holder.getSurface();
		onSurfaceChanged(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		String log = String.format("surfaceChanged size:%dx%d", width, height);
		logger.info("CMD_SET_DEFAULT_STREAM width == " + width + ")(height == " + height);
		CRLog.debug(TAG, log);
		
		mSurface = holder.getSurface();
		onSurfaceChanged(holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CRLog.debug(TAG, "surfaceDestroyed");	
		mSurface = null;
		// Passing null also clears the decoder's config callback, so size updates stop reaching
		// this view; resetting mCanLayout lets normal layout resume for the next surface.
		onSurfaceChanged(null);
        mCanLayout = true;
	}

	private void onSurfaceChanged(Surface surface) {
		if (TextUtils.isEmpty(mStreamId)) {
			return;
		}
		VideoDecoder decoder = LiveControlImpl.getInstance().getMediaDecoder(mStreamId);
		// The size callback is only registered while a surface exists.
		decoder.setConfigCallback(surface == null ? null : this);
		CRLog.debug(TAG, "configure decoder surface:" + surface);
		decoder.configure(surface);
	}

	@Override
	public void updateVideoSize(final int width, final int height) {
	    // Posting moves the resize onto the handler's thread, where changing view layout is
	    // allowed.
	    mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSize(width, height);
            }
        });
	}

	private void updateSize(int width, int height) {
	    View parent = (View) getParent();
	    final int parentW = parent.getWidth();
	    final int parentH = parent.getHeight();
	    
	    int maxW = parentW;
	    int maxH = parentH;
	    int location = -1;
	    
        boolean isSub = LiveControlImpl.STREAM_SUB.equals(mStreamId);
        if(isSub) {
            int subSize = LiveControlImpl.getInstance().getSubStreamSize();
            // The sub-stream size maps to a fraction of the parent: size 1 gives 5/15, about 0.33,
            // and size 2 gives 6/15 = 0.4.
            float scale = (subSize + 4) / 15.0f;
            maxW = (int) (parentW  * scale);
            maxH = (int) (parentH  * scale);
            
            location = LiveControlImpl.getInstance().getSubStreamLocation();
        } 
        
        int rsltW, rsltH;
        
        float scaleW = (float)width / maxW;
        float scaleH = (float)height / maxH;
        
        // Ratios within 0.02 of each other fill the box exactly; otherwise the larger ratio
        // divides both sides so the video fits. For a 1280x1024 video in a 1920x1080 box, scaleH
        // of about 0.948 wins and gives about 1350x1080.
        float tmp = Math.abs(scaleW - scaleH);
        if(tmp < 0.02) {
            rsltW = maxW;
            rsltH = maxH;
        } else if(scaleW > scaleH) {
            rsltW = (int) (width / scaleW);
            rsltH = (int) (height / scaleW);
        } else {
            rsltW = (int) (width / scaleH);
            rsltH = (int) (height / scaleH);
        }
        
        // Centred by default; the main stream keeps location -1, so it is always centred.
        int left = (parentW - rsltW) / 2;
        int top = (parentH - rsltH) / 2;
        
        // 子码流位置: 0右上, 1右下, 2左上, 3左下
        switch(location) {
        case 0 :
            left = parentW - rsltW;
            top = 0;
            break;
        case 1 :
            left = parentW - rsltW;
            top = parentH - rsltH;
            break;
        case 2 :
            left = 0;
            top = 0;
            break;
        case 3 :
            left = 0;
            top = parentH - rsltH;
            break;
        }
        
        // Layout is allowed just for this call and then blocked, so later layout passes from the
        // parent leave the computed frame untouched.
        mCanLayout = true;
        layout(left, top, left + rsltW, top + rsltH);
        mCanLayout = false;
        
        String log = String.format("updateSize size:%dx%d rsltSize:%dx%d", width, height, rsltW, rsltH);
        CRLog.debug(TAG, log);
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(mCanLayout) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
    
    @Override
    public void layout(int l, int t, int r, int b) {
        if(mCanLayout) {
            super.layout(l, t, r, b);
        }
    }
}
