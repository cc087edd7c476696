/*
 * Pinyin helpers over jpinyin that rethrow its checked PinyinException as
 * IllegalArgumentException, so callers need no checked handling.
 */
package com.calbedor.was.suggest;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * 汉字转拼音：全拼与首字母，非汉字原样保留
 */
class PYUtils {

	static String cn2Spell(String str) {
		try {
			// With an empty separator and no tone marks, 中国 gives zhongguo.
			return PinyinHelper.convertToPinyinString(str, "", PinyinFormat.WITHOUT_TONE);
		} catch (PinyinException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String cn2FirstSpell(String str) {
		try {
			// Initials only, so 中国 gives zg.
			return PinyinHelper.getShortPinyin(str);
		} catch (PinyinException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
