/*
 * Distinct integer codes for single or multiple image upload, version number and video upload.
 */
package com.torvero.yayawang.http;

public class Task {
    /*上传图片.单张*/
    public static final int UploadPictures = 0x01;
    /*上传图片.多张*/
    public static final int UploadPicturess = 0x02;
    /*版本号*/
    public static final int GetVersionNumber = 0x03;
    /*上传视频*/
    public static final int UploadVideo = 0x04;
}
