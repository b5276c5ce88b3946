package com.torritix.callteacherlib.tool;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoadTool {
	/**
	 * 加载图片
	 * @param context 上下文
	 * @param requestUrl 资源路径
	 * @param errResId 加载图片错误时显示的图片R资源ID
	 * @param placeHolderResId 默认图片的R固定资源ID
	 * @param requestTag 加载图片处理标记，一般使用类的TAG
	 * @param width 图片的宽度
	 * @param height 图片的高度
	 * @param viewImage 显示图片空间
	 */
	public static void loadImg(Context context,String requestUrl,int errResId, int placeHolderResId, String requestTag,int width, int height, ImageView viewImage)
	{
		// Only URLs starting with "http:" go to Picasso. Null, empty or any other scheme shows the
		// placeholder directly, and the error image is not used.
		if(requestUrl==null || requestUrl.equals("") || !requestUrl.startsWith("http:")){
			viewImage.setImageResource(placeHolderResId);
		}else{
			Picasso
			.with(context)
			.load(requestUrl)
			.error(errResId)
			.placeholder(placeHolderResId)
			.tag(requestTag)
			.resize(width, height)
			.into(viewImage);
		}
		
	}
	/**
	 * 加载图片
	 * @param context 上下文
	 * @param requestUrl 资源路径
	 * @param errResId 加载图片错误时显示的图片R资源ID
	 * @param placeHolderResId 默认图片的R固定资源ID
	 * @param requestTag 加载图片处理标记，一般使用类的TAG
	 * @param viewImage 显示图片空间
	 */
	public static void loadImg(Context context,String requestUrl,int errResId, int placeHolderResId, String requestTag,ImageView viewImage)
	{
		if(requestUrl==null || requestUrl.equals("") || !requestUrl.startsWith("http:")){
			viewImage.setImageResource(placeHolderResId);
		}else{
			Picasso
			.with(context)
			.load(requestUrl)
			.error(errResId)
			.placeholder(placeHolderResId)
			.tag(requestTag)
			.into(viewImage);
		}
		
	}
	
	
	/**
	 * 加载网络图片，错误图和占位图按位置从默认图片数组中循环选取
	 * @param context
	 * @param imageUrl 网路图片链接地址
	 * @param position 相对于默认图片数组index
	 * @param requestTag
	 * @param width
	 * @param height
	 * @param iv 图片控件
	 * @param defaultImg 默认图片数组
	 */
	public static void setImageByLoad(Context context,String  imageUrl, int position,String requestTag,int width, int height, ImageView iv, int[] defaultImg)
	{
		// A null array leaves the ImageView unchanged. The error and placeholder images come from
		// the same array slot, cycling by position: position 5 with 3 images uses index 2.
		if(defaultImg!=null){
			int mlen = defaultImg.length;
			loadImg(context, imageUrl, defaultImg[position%mlen], defaultImg[position%mlen], requestTag, width, height, iv);
		}
	}

}
