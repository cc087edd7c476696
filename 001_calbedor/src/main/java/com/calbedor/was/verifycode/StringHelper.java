/*
 * Package-private shortcut that delegates the blank check to StringUtil.isEmpty.
 */
package com.calbedor.was.verifycode;

import com.calbedor.was.util.StringUtil;

/**
 * 校验码包内使用的字符串判断
 */
class StringHelper {
	static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}
}
