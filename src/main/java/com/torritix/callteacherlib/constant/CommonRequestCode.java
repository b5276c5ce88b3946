package com.torritix.callteacherlib.constant;

/**
 * 请求响应编码
 * @ClassName: CommonRequestCode
 *
 */
public class CommonRequestCode {
	
	/**
     * 请求页面响应，从相册获取照片
     */
    public static final int REQUEST_PHOTO_FROM_ALBUM = 100;
    
    /**
     * 请求页面响应，拍照获取照片
     */
    public static final int REQUEST_PHOTO_FROM_CAMERA = 101;

	/**
	 * 请求页面响应，录制视频
	 */
	public static final int REQUEST_VIDEO_FROM_CAMERA = 102;

	/**
	 * 照片裁剪
     */
	public static final int REQUEST_PHOTO_CROP = 103;
}
