/*
 * Keeps user fields such as uid, nickname and token as tagged values in a SharePrefHelper store
 * named "SHARE_USERINFO", reached through a lazily created shared instance or built directly. The
 * public static tags name the keys. The string, boolean and int getters and setters pass each call
 * straight to the helper, and clearCache writes empty strings over most of those keys.
 */
package com.torvero.yayawang.shareUser;

import android.content.Context;

public class ShareUserInfoUtil {
    static ShareUserInfoUtil instance;
    public static final String SP_VERSION = "VERSION";

    /**
     * Builds the instance on the first call only. Later calls ignore their context argument and
     * return that first object.
     */
    public static ShareUserInfoUtil getInstance(Context context){
        if(instance == null){
            instance = new ShareUserInfoUtil(context);
        }
        return instance;
    }

    /**
     * Left public, so callers can also create separate instances. Each one opens a helper under
     * the same store name.
     */
    public ShareUserInfoUtil(Context context) {
        this.shareHelper = new SharePrefHelper(context, "SHARE_USERINFO");
    }

    //参数TAG
    public static String UID = "uid";
    public static String NICKNAME = "nickname";
    public static String PHONE = "phone";
    public static String CARD = "card";
    public static String HEADPHOTO = "headphoto";
    public static String EMAIL = "email";
    public static String LOGIN = "login";
    public static String REG_IP = "reg_ip";
    public static String TYPE = "type";
    public static String SIGN = "sign";
    public static String SOURCE = "source";
    public static String STATUS = "status";
    public static String UPDATE = "update";
    public static String CREATE_TIME = "create_time";
    public static String LAST_TIME = "last_time";
    public static String LAST_IP = "last_ip";
    public static String IDCARD = "idcard";
    public static String ADDRESS = "address";
    public static String OPENID = "openid";
    public static String SEX = "sex";
    /**
     * The field is called BIRTHDAY, but it is stored under the key "age". Any code reading "age"
     * directly sees the same entry.
     */
    public static String BIRTHDAY = "age";
    public static String PASSWORD = "password";
    public static String USER_MONEY = "user_money";
    public static String RANK_NAME = "rank_name";
    public static String RED_BEANS = "red_beans";
    public static String TOKEN = "token";


    /**
     * Set once in the constructor. Every getter and setter below goes through it.
     */
    private SharePrefHelper shareHelper;


    public String getString(String tag, String defcontent) {
        return shareHelper.getSharePre(tag,defcontent);
    }


    public  void setString(String tag, String content) {
        shareHelper.setSharePre(tag,content);
    }

    /**
     * Takes the default as a boxed Boolean but returns a primitive boolean.
     */
    public boolean getBooble(String tag, Boolean defcontent) {
        return shareHelper.getSharePreBoolean(tag,defcontent);
    }


    /**
     * Stores through the helper's setSharePre overload that accepts the Boolean argument.
     */
    public  void setBooble(String tag,Boolean content) {
        shareHelper.setSharePre(tag,content);
    }

    public int getInt(String tag, int defcontent) {
        return shareHelper.getSharePreInt(tag,defcontent);
    }


    public  void setInt(String tag,int content) {
        shareHelper.setSharePre(tag,content);
    }

    /**
     * Overwrites keys with "" instead of removing them, so the entries remain present with an
     * empty value. OPENID, IDCARD, ADDRESS, RANK_NAME and RED_BEANS are not touched here. Values
     * stored through setInt or setBooble under other tags are also left as they are.
     */
    public void  clearCache(){
        this.setString(ShareUserInfoUtil.UID,"");
        this.setString(ShareUserInfoUtil.NICKNAME,"");
        this.setString(ShareUserInfoUtil.PHONE,"");
        this.setString(ShareUserInfoUtil.BIRTHDAY,"");
        this.setString(ShareUserInfoUtil.SEX,"");
        this.setString(ShareUserInfoUtil.PASSWORD,"");
        this.setString(ShareUserInfoUtil.CARD,"");
        this.setString(ShareUserInfoUtil.HEADPHOTO,"");
        this.setString(ShareUserInfoUtil.EMAIL,"");
        this.setString(ShareUserInfoUtil.LOGIN,"");
        this.setString(ShareUserInfoUtil.REG_IP,"");
        this.setString(ShareUserInfoUtil.TYPE,"");
        this.setString(ShareUserInfoUtil.SIGN,"");
        this.setString(ShareUserInfoUtil.SOURCE,"");
        this.setString(ShareUserInfoUtil.STATUS,"");
        this.setString(ShareUserInfoUtil.USER_MONEY,"");
        this.setString(ShareUserInfoUtil.UPDATE,"");
        this.setString(ShareUserInfoUtil.CREATE_TIME,"");
        this.setString(ShareUserInfoUtil.LAST_TIME,"");
        this.setString(ShareUserInfoUtil.LAST_IP,"");
        this.setString(ShareUserInfoUtil.TOKEN,"");
    }
}
