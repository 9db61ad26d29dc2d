/*
 * Typed wrapper over SPUtils in which each setting has a getter and setter sharing one string key,
 * and each getter supplies a default for a key never written. Every value is a String, including
 * "0"/"1" flags and coordinates, and every call takes a Context to reach storage. Splash writes
 * server, version and push settings at launch and reads the login fields, and a successful login
 * writes profile fields and the registered flag back.
 */
package com.calritia.neimenggu.utils;

import android.content.Context;

/**
 * @ClassName: Init
 * @Description: 通过 SPUtils 读取和保存配置数据
 */
public class Init {

    // 清除
    public static void clear(Context context) {
        // Delegates to SPUtils.clear; any key it removes reads back as its getter's default, so
        // IsRegisted becomes "0".
        SPUtils.clear(context);
    }

    // ==================某些默认的基本配置================
    // 是否注册
    public static String getIsRegisted(Context context) {
        // Each getter casts the stored Object to String, so a non-String value under a key throws
        // ClassCastException. Splash treats only "1" as registered, so the default "0" sends a
        // fresh install down the unregistered path.
        return (String) SPUtils.get(context, "IsRegisted", "0");
    }

    public static void setIsRegisted(String IsRegisted, Context context) {
        // Splash stores "1" here after a successful login reply.
        SPUtils.put(context, "IsRegisted", IsRegisted);
    }

    // 软件版本号
    public static String getAPPVersion(Context context) {
        // The default "1" is returned until Splash stores the package versionCode.
        return (String) SPUtils.get(context, "APPVersion", "1");
    }

    public static void setAPPVersion(String APPVersion, Context context) {
        SPUtils.put(context, "APPVersion", APPVersion);
    }

    // 服务器IP
    public static String getIP(Context context) {
        // Empty until Splash writes the host at launch; login() joins this with getPort into its
        // URL.
        return (String) SPUtils.get(context, "IP", "");
    }

    public static void setIP(String IP, Context context) {
        SPUtils.put(context, "IP", IP);
    }

    // 服务器端口
    public static String getPort(Context context) {
        return (String) SPUtils.get(context, "Port", "");
    }

    public static void setPort(String Port, Context context) {
        SPUtils.put(context, "Port", Port);
    }

    // 注册手机号
    public static String getPhoneNumber(Context context) {
        // Sent by login() as ts and copied to MyApplication.userPhone when login succeeds.
        return (String) SPUtils.get(context, "PhoneNumber", "");
    }

    public static void setPhoneNumber(String PhoneNumber, Context context) {
        SPUtils.put(context, "PhoneNumber", PhoneNumber);
    }

    // 密码
    public static String getPassWord(Context context) {
        // The key is "passWord" with a lower-case p. The key string, not the method name, decides
        // which stored value is read, so changing it loses values saved earlier.
        return (String) SPUtils.get(context, "passWord", "");
    }

    public static void setPassWord(String passWord, Context context) {
        SPUtils.put(context, "passWord", passWord);
    }

    // 真实姓名
    public static String getRealName(Context context) {
        return (String) SPUtils.get(context, "RealName", "");
    }

    public static void setRealName(String RealName, Context context) {
        // Splash writes the tnn field of a successful login reply here.
        SPUtils.put(context, "RealName", RealName);
    }

    // 身份证号
    public static String getPersonID(Context context) {
        return (String) SPUtils.get(context, "PersonID", "");
    }

    public static void setPersonID(String PersonID, Context context) {
        SPUtils.put(context, "PersonID", PersonID);
    }

    // 头像地址
    public static String getHeadURL(Context context) {
        return (String) SPUtils.get(context, "HeadURL", "");
    }

    public static void setHeadURL(String HeadURL, Context context) {
        // Splash writes the tuhiu field of a successful login reply here.
        SPUtils.put(context, "HeadURL", HeadURL);
    }

    public static String getPostType(Context context) {
        // Defaults to "3" when never written, the same default getRecordTime uses.
        return (String) SPUtils.get(context, "PostType", "3");
    }

    public static void setPostType(String PostType, Context context) {
        SPUtils.put(context, "PostType", PostType);
    }

    public static String getRecordTime(Context context) {
        return (String) SPUtils.get(context, "RecordTime", "3");
    }

    public static void setRecordTime(String RecordTime, Context context) {
        SPUtils.put(context, "RecordTime", RecordTime);
    }

    public static String getDataType(Context context) {
        return (String) SPUtils.get(context, "DataType", "1");
    }

    public static void setDataType(String DataType, Context context) {
        SPUtils.put(context, "DataType", DataType);
    }

    // 110
    public static String getHintPhone(Context context) {
        return (String) SPUtils.get(context, "HintPhone", "110");
    }

    public static void setHintPhone(String HintPhone, Context context) {
        SPUtils.put(context, "HintPhone", HintPhone);
    }

    // 是否是首次使用120
    public static String getIsFirstUse120(Context context) {
        return (String) SPUtils.get(context, "IsFirstUse120", "1");
    }

    public static void setIsFirstUse120(String IsFirstUse120,
                                        Context context) {
        SPUtils.put(context, "IsFirstUse120", IsFirstUse120);
    }

    public static String getCityCode(Context context) {
        return (String) SPUtils.get(context, "CityCode", "");
    }

    public static void setCityCode(String CityCode, Context context) {
        SPUtils.put(context, "CityCode", CityCode);
    }

    public static String getAdCode(Context context) {
        // The key is lower-case "adCode", unlike most keys here.
        return (String) SPUtils.get(context, "adCode", "");
    }

    public static void setAdCode(String adCode, Context context) {
        SPUtils.put(context, "adCode", adCode);
    }

    public static String getLat(Context context) {
        // Coordinates are Strings that default to "0"; login() sends Lat/Lon as lt/ln and the GPS
        // pair as glt/gln.
        return (String) SPUtils.get(context, "Lat", "0");
    }

    public static void setLat(String Lat, Context context) {
        SPUtils.put(context, "Lat", Lat);
    }

    public static String getLon(Context context) {
        return (String) SPUtils.get(context, "Lon", "0");
    }

    public static void setLon(String Lon, Context context) {
        SPUtils.put(context, "Lon", Lon);
    }

    public static String getGpsLat(Context context) {
        // Separate keys "gpsLat" and "gpsLon" keep GPS coordinates apart from Lat/Lon.
        return (String) SPUtils.get(context, "gpsLat", "0");
    }

    public static void setGpsLat(String Lat, Context context) {
        SPUtils.put(context, "gpsLat", Lat);
    }

    public static String getGpsLon(Context context) {
        return (String) SPUtils.get(context, "gpsLon", "0");
    }

    public static void setGpsLon(String Lon, Context context) {
        SPUtils.put(context, "gpsLon", Lon);
    }

    public static String getAddress(Context context) {
        // login() Base64-encodes this value into its dp field.
        return (String) SPUtils.get(context, "address", "");
    }

    public static void setAddress(String address, Context context) {
        SPUtils.put(context, "address", address);
    }

    public static String getCityName(Context context) {
        // The default is a fixed Chinese text meaning location failed, not an empty string, so
        // callers always get displayable text.
        return (String) SPUtils.get(context, "cityName", "定位失败");
    }

    public static void setCityName(String cityName, Context context) {
        SPUtils.put(context, "cityName", cityName);
    }
    public static String getRegistrationID(Context context) {
        // Splash overwrites this from JPush on every launch, and login() sends it as rid.
        return (String) SPUtils.get(context, "registrationID", "");
    }
    public static void setRegistrationID(String registrationID, Context context) {
        SPUtils.put(context, "registrationID", registrationID);
    }

    public static String getPromotionCodeType(Context context) {
        // Defaults to "0"; overwritten from the pct field of a successful login reply.
        return (String) SPUtils.get(context, "promotionCodeType", "0");
    }
    public static void setPromotionCodeType(String promotionCodeType, Context context) {
        SPUtils.put(context, "promotionCodeType", promotionCodeType);
    }

    public static String getPromotionCode(Context context) {
        // Overwritten from the pce field of a successful login reply.
        return (String) SPUtils.get(context, "promotionCode", "");
    }
    public static void setPromotionCode(String promotionCode, Context context) {
        SPUtils.put(context, "promotionCode", promotionCode);
    }

    //是否使用前置摄像头
    public static String getUseFrontCamera(Context context) {
        // Stored as a String flag that defaults to "0".
        return (String) SPUtils.get(context, "useFrontCamera", "0");
    }

    public static void setUseFrontCamera(String useFrontCamera, Context context) {
        SPUtils.put(context, "useFrontCamera", useFrontCamera);
    }

}
