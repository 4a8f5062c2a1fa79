/*
 * Keeps client settings as name-to-object pairs in a concurrent map and tells every registered
 * listener about each set or remove. Walking the listeners and changing the listener list share
 * the instance lock, so the list cannot change during a notification. The map is written before
 * the lock is taken, so a listener that reads the config sees the new value.
 */
package com.torvodex.common.basecommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端配置文件
 */
public class ClientConfig
{
    /** 登录账号 */
    public static final String jid = "jid";
    /** 版本 */
    public static final String version = "version";
    /** token */
    public static final String token = "token";
    /** accessToken */
    public static final String accessToken = "accessToken";
    /** 配置路径 */
    public static final String configDir = "configDir";
    /** http baseUrl */
    public static final String httpBaseUrl = "httpBaseUrl";
    /** 文件服务器base url */
    public static final String fileServerUrl = "fileServerUrl";

    /** 账号信息 */
    public static final String accountDetail = "accountDetail";

    /** 机构信息 */
    public static final String orgInfoList = "orgInfoList";

    /** 接入认证码 */
    public static final String appkey = "appkey";

    /** 接入id */
    public static final String profileId = "profileId";

    /**
     * ConcurrentHashMap rejects null keys and values, so setParam with a null throws instead of
     * storing it; removeParam clears a setting.
     */
    private Map<String, Object> configs = new ConcurrentHashMap<String, Object>();

    private List<ClientConfigEventListener> listeners = new ArrayList<ClientConfigEventListener>();

    public Object getParam(String name)
    {
        return configs.get(name);
    }

    public void setParam(String name, Object value)
    {
        configs.put(name, value);
        synchronized (this)
        {
            for (ClientConfigEventListener l : listeners)
            {
                // A listener that throws is skipped without notice, so the remaining listeners
                // still get the update.
                try
                {
                    l.updateConfig(name, value);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public void removeParam(String name)
    {
        configs.remove(name);
        synchronized (this)
        {
            for (ClientConfigEventListener l : listeners)
            {
                try
                {
                    // Listeners see a removal as an update whose value is null.
                    l.updateConfig(name, null);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public void addListener(ClientConfigEventListener l)
    {
        synchronized (this)
        {
            listeners.add(l);
        }
    }

    public void removeListener(ClientConfigEventListener l)
    {
        synchronized (this)
        {
            listeners.remove(l);
        }
    }

}
