package com.alverio.livecontrol.model;

import java.util.Objects;

/**
 * 视频流信息
 */
public class StreamInfo  {
    /**
     * ID
     */
    public String ID;
    /**
     * 设备ID
     */
    public String deviceID;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 摄像头ID
     */
    public short camID;
    /**
     * 最大视频尺寸
     */
    public int maxVideoSize;
    /**
     * 支持变倍
     */
    public boolean isZoom;
    /**
     * 支持云台控制
     */
    public boolean isPanTilt;
    /**
     * 支持亮度调节
     */
    public boolean isBrightness;

    /**
     * Equality compares only ID, deviceID, deviceName and camID. The capability flags are ignored.
     * A null ID, deviceID or deviceName here throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StreamInfo) {
            StreamInfo info = (StreamInfo) o;
            return ID.equals(info.ID) && deviceID.equals(info.deviceID) && deviceName.equals(info.deviceName) && camID==info.camID;
        } else {
            return super.equals(o);
        }
    }

    /**
     * Made from the fields that equals compares, so equal streams find each other as hash keys.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ID, deviceID, deviceName, camID);
    }

    @Override
    public String toString() {
        // Returns ID alone, which is null if unset.
        return ID;
    }
}
