package com.torritix.callteacherlib.tool;

import android.content.Context;
import android.widget.ImageView;

import com.torritix.callteacherlib.R;

/**
 * 加载新图片
 *
 */
public class NewImageLoadTool {

    /**
     * 按指定尺寸生成缩略图链接并加载图片
     *
     * @param ctx
     * @param url
     * @param iv
     * @param errResId
     * @param placeHolderResId
     * @param requestTag
     * @param w
     * @param h
     */
    public static void imageload(Context ctx, String url, ImageView iv, int errResId, int placeHolderResId, String requestTag, int w, int h) {
        // The same w and h pick the thumbnail size and the local resize.
        url = dealWithUrl(url, w, h);
        ImageLoadTool.loadImg(ctx, url, errResId, placeHolderResId, requestTag, w, h, iv);
    }

    /**
     * 按指定尺寸生成缩略图链接并加载图片，不做尺寸裁剪
     *
     * @param ctx
     * @param url
     * @param iv
     * @param errResId
     * @param placeHolderResId
     * @param requestTag
     * @param w
     * @param h
     */
    public static void imageload2(Context ctx, String url, ImageView iv, int errResId, int placeHolderResId, String requestTag, int w, int h) {
        url = dealWithUrl(url, w, h);
        // The thumbnail service is asked for w × h, but no local resize is applied.
        ImageLoadTool.loadImg(ctx, url, errResId, placeHolderResId, requestTag, iv);
    }

    /**
     * 加载头像
     * @param ctx
     * @param url
     * @param iv
     * @param requestTag
     */
    public static void headerImageload(Context ctx, String url, ImageView iv, String requestTag) {
        // Avatars always request a 140 × 140 thumbnail.
        int w = 140;
        int h = 140;
        url = dealWithUrl(url, w, h);
        ImageLoadTool.loadImg(ctx, url, R.drawable.me_photo_default, R.drawable.me_photo_default, requestTag, w, h, iv);
    }


    public static void headerImageload(Context ctx, String url, ImageView iv,int defaultImgResId, String requestTag) {
        int w = 140;
        int h = 140;
        url = dealWithUrl(url, w, h);
        ImageLoadTool.loadImg(ctx, url, defaultImgResId, defaultImgResId, requestTag, w, h, iv);
    }




    /**
     * 加载带有该网站缩略图链接的图片，不能指定加载尺寸
     *
     * @param ctx
     * @param url
     * @param iv
     * @param w
     * @param h
     * @param requestTag
     */
    public static void imageloadBy_our_image(Context ctx, String url, ImageView iv,int w,int h, String requestTag) {
        url = dealWithUrl(url, w, h);
        // A fixed default drawable serves as both the error and the placeholder image.
        ImageLoadTool.loadImg(ctx, url, R.drawable.zaowutupian, R.drawable.zaowutupian, requestTag, iv);
    }


    /**
     * 通过我们的服务端图片描述文件，设置指定尺寸的图片
     *
     * @param url 服务端图片描述文件
     * @param h   高
     * @param w   宽
     * @return 上传目录下的图片返回对应尺寸的缩略图链接，其余链接原样返回
     */
    public static String dealWithUrl(String url, int w, int h) {
        // Only URLs under this upload prefix are rewritten. All other URLs, and null, are returned
        // unchanged.
        String sub = "http://203.0.113.10/coacher/data/upload/";
        if (url != null) {
            String path = null;
            if (url.startsWith(sub)) {
                int start = sub.length();
                int end = url.length();
                path = url.substring(start, end);

            }

            if (path != null) {
                int endex = path.indexOf(".");
                // Everything from the first "." onward is dropped, including dots in directory
                // names.
                if (endex >= 0) {
                    path = path.substring(0, endex);
                }
                StringBuffer sb = new StringBuffer();
                String s1 = "http://api.thumbs.example/thumb/d/";
                String condit1 = ",h_";
                String condit2 = ",w_";
                // Example: upload path "img/abc.png" with w=200, h=100 becomes thumbnail base +
                // "img/abc,h_100,w_200.jpg". The result is always .jpg.
                sb.append(s1).append(path).append(condit1).append(h).append(condit2).append(w).append(".jpg");
                url = sb.toString();

            }

        }

        return url;
    }
}
