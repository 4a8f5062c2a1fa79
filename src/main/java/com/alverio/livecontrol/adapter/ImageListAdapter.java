package com.alverio.livecontrol.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the image lists: holds the shared image loader, set up on first use when a context is
 * given.
 */
public abstract class ImageListAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageListAdapter() {
    }

    public ImageListAdapter(Context context) {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
