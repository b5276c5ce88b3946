package com.torritix.callteacherlib.util.emoji;

import android.content.Context;

import com.torritix.callteacherlib.R;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情管理：从库的资源中加载表情表（表情字符 -> 图片资源ID）
 * @ClassName: EmojiFaceManager
 *
 */
public class EmojiFaceManager {

	/** 表情图片资源名前缀，后面是以"_"分隔的十六进制码点，如emoji_1f1e8_1f1f3 */
	private static final String FACE_PREFIX = "emoji_";

	private static EmojiFaceManager instance;

	/** 表情字符 -> 图片资源ID，按资源顺序排列 */
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	private EmojiFaceManager() {
	}

	public static EmojiFaceManager getInstance() {
		if (instance == null) {
			instance = new EmojiFaceManager();
		}
		return instance;
	}

	/**
	 * 加载表情表，重复调用时不重复加载
	 * @param context 可为null，表情表只来自库的资源ID
	 */
	public synchronized void loadFace(Context context) {
		if (!faceMap.isEmpty()) {
			return;
		}
		for (Field field : R.drawable.class.getFields()) {
			String name = field.getName();
			if (!name.startsWith(FACE_PREFIX)) {
				continue;
			}
			try {
				StringBuilder face = new StringBuilder();
				for (String codePoint : name.substring(FACE_PREFIX.length()).split("_")) {
					face.appendCodePoint(Integer.parseInt(codePoint, 16));
				}
				faceMap.put(face.toString(), field.getInt(null));
			} catch (IllegalArgumentException | IllegalAccessException e) {
				// 不是表情码点命名的资源
				e.printStackTrace();
			}
		}
	}
}
