/*
 * Keeps a name-to-generator registry of ICodeGenerator instances and a default, both static and so
 * shared by every manager instance. Registration calls init on the generator, then files it under
 * getName. An explicitly set default wins; otherwise one registered entry is picked lazily.
 */
package com.calbedor.was.verifycode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成器管理类，负责管理系统中所有的验证码生成器
 * 
 */
public class CodeGeneratorManager {

	private static ICodeGenerator defaultCodeGenerator;

	/**
	 * Registering a second generator with the same name replaces the first without calling its
	 * destroy.
	 */
	private static final Map codeGenerators = new HashMap();

	public CodeGeneratorManager () {
		// Every new manager registers another RandomNumberGenerator, replacing the same-named
		// entry in the shared map.
		init();
	}

	/**
	 * @return the defaultCodeGenerator.
	 */
	public ICodeGenerator getDefaultCodeGenerator() {
		// HashMap order is unspecified, so with several generators the fallback need not be the
		// first one added.
		if (defaultCodeGenerator == null && codeGenerators.size() > 0)
			//未指定默认生成器时取第一个已注册的生成器
			defaultCodeGenerator = (ICodeGenerator) codeGenerators.values().iterator().next();
		return defaultCodeGenerator;
	}

	public ICodeGenerator getCodeGenerator(String codeName) {
		return (ICodeGenerator) codeGenerators.get(codeName);
	}

	public void addCodeGenerator(ICodeGenerator generator) {
		if (generator == null)
			return;
		generator.init();
		codeGenerators.put(generator.getName(), generator);
	}

	public void destroyCodeGenerator(String codeName) {
		ICodeGenerator gen = (ICodeGenerator) codeGenerators.remove(codeName);
		if (gen != null) {
			gen.destroy();
		}
	}

	/**
	 * <!-- 设置全局的预编译的验证码产生器列表，这些验证码生成器对所有VerifyCode可见 -->
	 * @param generators
	 * 			<!-- 字段描述：全局预编译验证码生成器列表 -->
	 * 			<!-- 字段取值：ICodeGenerator的List列表 -->
	 */
	public void setCodeGenerators(List generators) {
		for (int i = 0; i < generators.size(); i++)
			addCodeGenerator((ICodeGenerator) generators.get(i));
	
	}

	/**
	 * <!-- 注册一个验证码生成器，为实现了接口ICodeGenerator的实现类 -->
	 * @param defaultCodeGenerator
	 * 			<!-- 字段描述：要注册的验证码生成器 -->
	 */
	public void setDefaultCodeGenerator(ICodeGenerator defaultCodeGenerator) {
		// This registers the generator and makes it the default.
		this.addCodeGenerator(defaultCodeGenerator);
		// A null argument is not registered but still clears the default, letting the getter fall
		// back to the map.
		CodeGeneratorManager.defaultCodeGenerator = defaultCodeGenerator;
	}
	
	public void init() {
			this.addCodeGenerator(new RandomNumberGenerator());
	}
}
