/*
 * Holds one real-time location record for upload as a serializable bean. Every field is a String
 * with a plain getter and setter, and no setter validates or converts its value. Raw coordinates
 * sit beside their WGS84 versions and offsets, and numeric values such as accuracy are also kept
 * as text.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

/**
 * 实时定位
 * 上传数据   UploadData
 */
public class UploadData
    implements Serializable
{
    /**
     * Stored as formatted text rather than a date type, so getTs returns exactly the string that
     * was set, unparsed.
     */
    private String ts;  //时间戳，格式yyyy-MM-dd hh:mm:ss；
    private String fn;  //简要描述定位位置，通过逆解析得来；
    private String adt; // 设备注册时间 格式 ：yyyy-mm-dd hh:MM:ss
    private String ln;  //原始经度，高德地图提供；
    private String lt;  //原始纬度，高德地图提供；
    private String gln; //转换之后的WGS84类型经度；
    private String glt; //转换之后的WGS84类型纬度；
    private String dp;  //定位精度（米为单位），高德地图提供；
    private String ad;  //定位地址，高德地图提供；
    private String rt;  // 定位类型（主要是网络定位、卫星定位），高德地图提供；
    /**
     * setAt accepts any string, so keeping to the 0/1 coding is left to callers.
     */
    private String at;  // 定位模块类型，0：android的Google定位，1：非Google定位；
    private String ac;  //高德地图定位点置信度，可选；
    /**
     * The bean only stores pce and pct; nothing in this class adds them to gln or glt.
     */
    private String pce;  //经度偏移量，在标准位置（gln,glt）的基础上增加地经度偏移量(PCE)；
    private String pct;  //纬度偏移量，在标准位置（gln,glt）的基础上增加地纬度偏移量(PCT)；
    private String atp;  //定位面类型，0：应用模拟定位面，1：系统模拟定位面，2：应用非模拟定位面，3：系统非模拟定位面，4：其它
    /**
     * Unlike the other fields, which stay null until set, the device number starts as "1".
     */
    private String dn = "1";  //设备号
    private String ads; //经纬度解析描述信息（省/市/区/县），通过逆解析得到；
    public String getTs() {
        return ts;
    }
    public void setTs(String ts) {
        this.ts = ts;
    }
    public String getFn() {
        return fn;
    }
    public void setFn(String fn) {
        this.fn = fn;
    }
    public String getAdt() {
        return adt;
    }
    public void setAdt(String adt) {
        this.adt = adt;
    }
    public String getLn() {
        return ln;
    }
    public void setLn(String ln) {
        this.ln = ln;
    }
    public String getLt() {
        return lt;
    }
    public void setLt(String lt) {
        this.lt = lt;
    }
    public String getGln() {
        return gln;
    }
    public void setGln(String gln) {
        this.gln = gln;
    }
    public String getGlt() {
        return glt;
    }
    public void setGlt(String glt) {
        this.glt = glt;
    }
    public String getDp() {
        return dp;
    }
    public void setDp(String dp) {
        this.dp = dp;
    }
    public String getAd() {
        return ad;
    }
    public void setAd(String ad) {
        this.ad = ad;
    }
    public String getRt() {
        return rt;
    }
    public void setRt(String rt) {
        this.rt = rt;
    }
    public String getAt() {
        return at;
    }
    public void setAt(String at) {
        this.at = at;
    }
    public String getAc() {
        return ac;
    }
    public void setAc(String ac) {
        this.ac = ac;
    }
    public String getPce() {
        return pce;
    }
    public void setPce(String pce) {
        this.pce = pce;
    }
    public String getPct() {
        return pct;
    }
    public void setPct(String pct) {
        this.pct = pct;
    }
    public String getAtp() {
        return atp;
    }
    public void setAtp(String atp) {
        this.atp = atp;
    }
    public String getDn() {
        return dn;
    }
    /**
     * Passing null here replaces the default "1", after which getDn returns null.
     */
    public void setDn(String dn) {
        this.dn = dn;
    }
    public String getAds() {
        return ads;
    }
    public void setAds(String ads) {
        this.ads = ads;
    }
}
