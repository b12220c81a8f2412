package com.mitenia.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;

import com.mitenia.bean.ChatEmoji;
import com.mitenia.xnlibrary.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字如[微笑]与图片互转。表情表在assets/emoji，每行"图片资源名,[文字]"
 */
public class FaceConversionUtil {

	private static final int PAGE_SIZE = 20;
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;
	private final Map<String, Integer> faceMap = new HashMap<String, Integer>();
	/** 每页20个表情加一个删除键 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public void getFileText(Context context) {
		List<ChatEmoji> all = new ArrayList<ChatEmoji>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				String[] parts = line.split(",");
				if (parts.length == 2) {
					int id = R.drawable.class.getField(parts[0].trim()).getInt(null);
					faceMap.put(parts[1].trim(), id);
					all.add(new ChatEmoji(id, parts[1].trim()));
				}
			}
			reader.close();
		} catch (Exception e) {
			XNLog.i("表情", "读取表情失败：" + e);
		}
		for (int i = 0; i < all.size(); i += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(all.subList(i, Math.min(i + PAGE_SIZE, all.size())));
			page.add(new ChatEmoji(R.drawable.face_del_icon, ""));
			emojiLists.add(page);
		}
	}

	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE.matcher(text);
		while (matcher.find()) {
			Integer id = faceMap.get(matcher.group());
			if (id != null) {
				spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 同上，并给文中从customerContent起的部分加下划线（点击后打开客户设置的页面） */
	public SpannableString getExpressionString(Context context, String text, String customerContent) {
		SpannableString spannable = getExpressionString(context, text);
		int start = text.indexOf(customerContent);
		if (start >= 0) {
			spannable.setSpan(new UnderlineSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	public SpannableString addFace(Context context, int id, String character) {
		SpannableString spannable = new SpannableString(character);
		spannable.setSpan(new ImageSpan(context, id), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
