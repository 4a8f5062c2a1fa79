/*
 * Supplies a ViewPager with one zoomable PhotoView per image, taking addresses either from a list
 * of ImageBean or from a plain string array, depending on which constructor was used. Each page
 * strips the address with Utils.DeleteCDATA, URL-decodes it as UTF-8 and hands it to the shared
 * ImageLoader. When that first image arrives, a second load is started for the address
 * Utils.getIconBySubUrl gives (non-file addresses only), with the first bitmap as its placeholder.
 * Taps go to the same listener on every page, and long presses report the page's address only when
 * a LongClickListener was supplied.
 */
package com.alverio.livecontrol.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.model.ImageBean;
import com.alverio.tool.Utils;

import java.net.URLDecoder;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片滑动的adapter
 */
public class ImagePagerAdapter extends PagerAdapter{
    
    /**
     * Set only by the list constructor; when it is null, the array constructors were used and
     * photosArr holds the addresses instead.
     */
    List<ImageBean> photos;
    String[] photosArr;
    ImageLoader imageLoader = ImageLoader.getInstance();
    //单击监听 listener
    private PhotoViewAttacher.OnViewTapListener listener;
    //长按监听 listener
    private LongClickListener longClickListener;
    /**
     * Receives the decoded address of the page that was long-pressed.
     */
    public interface LongClickListener{
        public void onCallBack(String str);
    }
    /**
     * Both photoView and uri are overwritten by every instantiateItem call, so they only describe
     * the most recently created page, not the one on screen.
     */
    private PhotoView photoView;
    private String uri = "";
    
    public ImagePagerAdapter(List<ImageBean> photos,PhotoViewAttacher.OnViewTapListener listener) {
        this.photos = photos;
        this.listener = listener;
    }

    public ImagePagerAdapter(String[] photos,PhotoViewAttacher.OnViewTapListener listener) {
        this.photosArr = photos;
        this.listener = listener;
    }
    public ImagePagerAdapter(String[] photos,PhotoViewAttacher.OnViewTapListener listener,LongClickListener longClickListener) {
        this.photosArr = photos;
        this.listener = listener;
        this.longClickListener = longClickListener;
    }
    
    @Override
    public int getCount() {
        // Each constructor sets exactly one of photos or photosArr, so one side of this check is
        // always non-null.
        return photos == null ? photosArr.length : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return view == object;
    }

    @SuppressLint("NewApi")
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new PhotoView is built for every page; pages are never reused.
        photoView = new PhotoView(container.getContext());
        container.addView(photoView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        //单击监听 listener
        photoView.setOnViewTapListener(listener);
        if (photosArr == null) {
            uri = photos.get(position).getImageUri().toString();
            uri = Utils.DeleteCDATA(uri);
        }else{
            uri = photosArr[position];
            uri = Utils.DeleteCDATA(uri);
        }
        try {
            // Decoding turns escapes such as "%20" into a space; a malformed escape throws, is
            // caught, and leaves uri as the undecoded but stripped string.
            uri = URLDecoder.decode(uri, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only completion is handled on this first load; start, failure and cancel do nothing.
        imageLoader.displayImage(uri, photoView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                //非本地图片换成对应的图片地址
                if(!imageUri.startsWith("file:")){
                    // getIconBySubUrl may return null, which is handled just below.
                    imageUri = Utils.getIconBySubUrl(imageUri);
                } 
                //已加载的图片作为加载中、失败和空地址时的占位图
                Drawable drawable = new BitmapDrawable(LiveControlApplication.getContext().getResources(), loadedImage);
                // An empty address makes showImageForEmptyUri show the already loaded bitmap
                // instead of leaving the page blank.
                if(null == imageUri){
                    imageUri = "";
                }
               
               // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory;
               // considerExifParams makes the loader honour the photo's orientation tag.
               imageLoader.displayImage(imageUri,(ImageView) view, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .showImageOnLoading(drawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build());
            
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
        
        //设置图片的长点击事件监听
        if (longClickListener != null) {
            // The parent here is the pager container the view was just added to; the request keeps
            // it from stealing touch events from this page.
            photoView.getParent().requestDisallowInterceptTouchEvent(true);
            //记住本页的图片地址，uri会被相邻页面覆盖
            final String itemUri = uri;
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    longClickListener.onCallBack(itemUri);
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }
        
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the PhotoView that instantiateItem returned for this position.
        container.removeView((View) object);
    }

}
