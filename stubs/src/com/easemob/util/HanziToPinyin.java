// Stand-in for the outside chat service client's pinyin helper: splits text into one token per
// character, giving the pinyin of a Chinese character (through pinyin4j) or the character itself.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	public static class Token {
		public String target;

		public Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/**
	 * Each Latin letter or space becomes its own token in this stub. Easemob's HanziToPinyin joins
	 * a run of Latin characters into one token, drops spaces, and also fills a token's type and
	 * source.
	 */
	public ArrayList<Token> get(String text) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (text == null) {
			return tokens;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String source = String.valueOf(c);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0] != null) {
				tokens.add(new Token(pinyins[0]));
			} else {
				tokens.add(new Token(source));
			}
		}
		return tokens;
	}
}
