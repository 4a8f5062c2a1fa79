/*
 * Static helpers used across the app: blank-string checks, click debouncing, storage paths, screen
 * metrics, CDATA and image-URL rewriting, mapping of the live-list HTTP response into LiveInfo
 * objects, and a device id kept in the "umlive_prefsname" preferences through UserConfig.
 * getLiveListByLoc reads a cached response from those same preferences. getDeviceId calls initUUID
 * first so an id is generated and stored before it is read. lastClickTime is the only mutable
 * static state.
 */
package com.alverio.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.model.LiveInfo;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.HttpLiveInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Utils {
	static Logger logger = Logger.getLogger(Utils.class);
	public static boolean isNull(String str)
	{
		// Null, empty and whitespace-only strings all count as blank.
		return str == null || str.trim().length() == 0;
	}
	/**
	 * Shared by every caller, so a click on one view can suppress a click on another within the
	 * window.
	 */
	private static long lastClickTime ;
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;
	    // A click 1 to 499 ms after the last accepted one is rejected and leaves lastClickTime
	    // unchanged, so repeats stay rejected until 500 ms after the accepted click.
	    if ( 0 < timeD && timeD < 500) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
	
	public static String getPath(String albumId)
	{
		String ALBUM_PATH = "";
		if (isCanUseSdCard()) {
			// With no albumId the path ends in "/star/"; an albumId of "abc" gives ".../star/abc".
			ALBUM_PATH = Environment.getExternalStorageDirectory() + "/star"+ (isNull(albumId) ? "/" : "/"+albumId);
		}else{
			ALBUM_PATH =  LiveControlApplication.getContext().getFilesDir().getPath() + "/star"+ (isNull(albumId) ? "/" : "/"+albumId);
		}
		
		
		return ALBUM_PATH;
	}
    public static boolean isCanUseSdCard() {
            try {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return false;
    }
    
    public static void setDensityWH(Activity mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		LiveControlApplication.density = dm.density;
		LiveControlApplication.width = dm.widthPixels;
		LiveControlApplication.height = dm.heightPixels;
		LiveControlApplication.initOptions();
	}
    
    /**
     * 删除字符串头尾，CDATA可接受字符
     * @param strUrl
     * @return
     */
	public static String DeleteCDATA(String strUrl) {
		if (!Utils.isNull(strUrl)) {
			// The dot does not match line breaks, so multi-line content falls through to the
			// startsWith/endsWith test below.
			String strPattern = "^<!\\[CDATA\\[.*\\]\\]>$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strUrl);
			if (m.matches()) {
				// Drops the 9-character prefix and the 3-character suffix: "<![CDATA[abc]]>" gives
				// "abc".
				strUrl = strUrl.substring(9, strUrl.length() - 3);
			} else if (strUrl.startsWith("<![CDATA[")&& strUrl.endsWith("]]>")) {
				strUrl = strUrl.substring(9, strUrl.length() - 3);
			}
		}
		return strUrl;
	}
	
	/**
	 * 查找图片原地址
	 * @param imageUrl
	 * @return
	 */
	public static String getIconBySubUrl(String imageUrl) {
		try {
			if (imageUrl.contains("FileTransfer") && imageUrl.contains("_")) {
				// 查找图片原地址
				try {
					// Removes the span from the last underscore up to the last dot:
					// ".../FileTransfer/pic_200x200.jpg" becomes ".../FileTransfer/pic.jpg".
					imageUrl = imageUrl.replace(imageUrl.substring(imageUrl.lastIndexOf("_"),imageUrl.lastIndexOf(".")), "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Puts the value between the last "srcFileId=" and the last "&srcPicSize=" after
				// the last lowercase "fileId=": "get?fileId=T1&srcFileId=S9&srcPicSize=80" becomes
				// "get?fileId=S9". If substring throws, the input comes back unchanged.
				String fileId = imageUrl.substring(imageUrl.lastIndexOf("srcFileId=") + "srcFileId=".length(),imageUrl.lastIndexOf("&srcPicSize="));
				imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("fileId=")+ "fileId=".length()) + fileId;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUrl;
	}
	
  public static ArrayList<LiveInfo> getliveInfoByHttp(GetLiveListResp r){
	  ArrayList<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
      // A null response or an empty list gives an empty list; a non-numeric liveId makes parseInt
      // throw out of this method.
      if(null!=r){
    	  List<HttpLiveInfo> httpLivelists=r.getHttpLiveInfos();
    	  if(null!=httpLivelists&&httpLivelists.size()>0){
    		  for (HttpLiveInfo httpLiveInfo : httpLivelists) {
    			LiveInfo liveinfo = new LiveInfo();
            	liveinfo.setAddress(httpLiveInfo.getUmLiveUrl());
            	liveinfo.setID(Integer.parseInt( httpLiveInfo.getLiveId()));
            	liveinfo.setSubject(httpLiveInfo.getTitle());
            	liveinfo.setStatus(LiveInfo.LiveStatus.getStatus(httpLiveInfo.getVideoStatus()));
            	liveinfo.setStartTime(httpLiveInfo.getLiveStartTime());
            	liveinfo.setDesc(httpLiveInfo.getIntroduce());
            	liveinfo.setPilotFlag(httpLiveInfo.getPilotFlag());
            	liveinfo.setInsertPlayFlag(httpLiveInfo.getInsertPlayFlag());
            	liveinfo.setCoverImage(httpLiveInfo.getCoverImage());
            	liveinfo.setSchoolName(httpLiveInfo.getSchoolName());
            	liveinfo.setSubjectId(httpLiveInfo.getSubjectId());
            	liveinfo.setUpdateTime(httpLiveInfo.getUpdateTime());
            	liveinfo.setOperation(httpLiveInfo.getOperation());
            	liveinfo.setSubjectId(httpLiveInfo.getSubjectId());
            	liveinfo.setStatusUpdateTime(httpLiveInfo.getStatusUpdateTime());
            	liveInfos.add(liveinfo);
			}
    	  }
      }
      return liveInfos;
  }
  public static  GetLiveListResp getLiveListByLoc(){

	  String liveList = "";
	  // The key is per profile; with nothing stored, the empty default makes Gson return null.
	  liveList = UserConfig.getDataString(LiveControlApplication.getContext(), 
				"LIVE_LIST" + Constants.profileId, "", "umlive_prefsname");
	  Gson gson = new Gson();
	  GetLiveListResp live = gson.fromJson(liveList,
			  GetLiveListResp.class);
	  if (live != null) {
		   logger.info(""+live.toJson());
	  }
      return live;
  }
  public static boolean isBooleanStr(String pilot) {
		// Only the exact lowercase "true" counts; null gives false.
		if ("true".equals(pilot)) {
			
			return true;
		} else {
			return false;
		}
   }
  
  @SuppressLint("SimpleDateFormat")
  public static String getDate(){
	  // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
	  // milliseconds follow a colon.
	  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");     
	  Date date = new Date(System.currentTimeMillis());    
	  return format.format(date);
  }
  public static String  getUUID(){
	  // Gives 32 hex digits once the four hyphens are removed.
	  String s = UUID.randomUUID().toString();
	  //去掉“-”符号 
	 String uuid = s.replaceAll("-", ""); 
	  System.out.println(uuid);
	  return uuid;
  }
  public static void initUUID(){
	  String uuid = UserConfig.getDataString(LiveControlApplication.getContext(), "key_device_id_uuid", "",  "umlive_prefsname"); 
	  // Generates and stores an id only when none is stored, so the id stays the same across
	  // calls.
	  if(isNull(uuid)){
		  uuid = getUUID();
		  logger.info("dabp  initUUID  uuid ==" + uuid );
		  UserConfig.setData(LiveControlApplication.getContext(), "key_device_id_uuid", uuid, "umlive_prefsname");
	  }
  }
  public static String getDeviceId(){
	  initUUID();
	  // Read back from preferences, so every call returns the stored id.
	  String  DeviceId = UserConfig.getDataString(LiveControlApplication.getContext(), "key_device_id_uuid", "",  "umlive_prefsname"); 
	  logger.info("dabp  getDeviceId  DeviceId ==" + DeviceId );
	  return DeviceId;
  }
}
