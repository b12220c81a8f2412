package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感词过滤 (DFA): the words come from text files in assets, one word a line.
 */
public class SensitivewordFilter {
	/** 最小匹配 */
	public static final int MATCH_TYPE_MIN = 1;
	/** 最大匹配 */
	public static final int MATCH_TYPE_MAX = 2;
	private static final String END = "isEnd";
	private static SensitivewordFilter instance;
	private final List<String> assetsPaths = new ArrayList<String>();
	private volatile Map<Object, Object> wordMap = new HashMap<Object, Object>();

	public static synchronized SensitivewordFilter getInstance() {
		if (instance == null) {
			instance = new SensitivewordFilter();
		}
		return instance;
	}

	public void addSensitiveWordsAssetsPath(String path) {
		assetsPaths.add(path);
	}

	/** 读入词库并建立查找树 */
	@SuppressWarnings("unchecked")
	public void initWords() {
		Map<Object, Object> root = new HashMap<Object, Object>();
		for (String path : assetsPaths) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ExamApplication.getInstance().getAssets().open(path), "UTF-8"));
				String word;
				while ((word = reader.readLine()) != null) {
					word = word.trim();
					if (word.length() == 0) {
						continue;
					}
					Map<Object, Object> node = root;
					for (int i = 0; i < word.length(); i++) {
						Map<Object, Object> next = (Map<Object, Object>) node.get(word.charAt(i));
						if (next == null) {
							next = new HashMap<Object, Object>();
							node.put(word.charAt(i), next);
						}
						node = next;
					}
					node.put(END, Boolean.TRUE);
				}
				reader.close();
			} catch (Exception e) {
				LogUtil.print("SensitivewordFilter", path + " : " + e.getMessage());
			}
		}
		wordMap = root;
	}

	public boolean isContainSensitiveWord(String txt) {
		for (int i = 0; i < txt.length(); i++) {
			if (checkSensitiveWord(txt, i, MATCH_TYPE_MIN) > 0) {
				return true;
			}
		}
		return false;
	}

	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		StringBuilder result = new StringBuilder();
		int i = 0;
		while (i < txt.length()) {
			int length = checkSensitiveWord(txt, i, matchType);
			if (length > 0) {
				for (int j = 0; j < length; j++) {
					result.append(replaceChar);
				}
				i += length;
			} else {
				result.append(txt.charAt(i));
				i++;
			}
		}
		return result.toString();
	}

	/** Length of the word starting at begin, 0 if none. */
	@SuppressWarnings("unchecked")
	private int checkSensitiveWord(String txt, int begin, int matchType) {
		Map<Object, Object> node = wordMap;
		int found = 0;
		for (int i = begin; i < txt.length(); i++) {
			node = (Map<Object, Object>) node.get(txt.charAt(i));
			if (node == null) {
				break;
			}
			if (node.containsKey(END)) {
				found = i - begin + 1;
				if (matchType == MATCH_TYPE_MIN) {
					break;
				}
			}
		}
		return found;
	}
}
