package com.calbedor.was.config;

import com.calbedor.was.util.ParameterObject;

/**
 * PTools.getParameter 的结果，即 001 的 ParameterObject
 */
public class ParameterfObject extends ParameterObject {
}
