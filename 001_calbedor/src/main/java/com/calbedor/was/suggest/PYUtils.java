package com.calbedor.was.suggest;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：全拼与首字母，非汉字原样保留
 */
class PYUtils {

	static String cn2Spell(String str) {
		return convert(str, false);
	}

	static String cn2FirstSpell(String str) {
		return convert(str, true);
	}

	private static String convert(String str, boolean bFirst) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py == null || py.length == 0)
				buf.append(c);
			else
				buf.append(bFirst ? py[0].substring(0, 1) : py[0]);
		}
		return buf.toString();
	}
}
