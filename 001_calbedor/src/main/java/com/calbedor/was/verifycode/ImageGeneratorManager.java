/*
 * Keeps a static name-to-generator registry of IImageGenerator instances and a static default,
 * shared by all manager instances; each registration calls init first, then stores the generator
 * under getName. Nothing is registered on construction: init(imageFile) adds a BMP2ImageGenerator
 * for that strip image.
 */
package com.calbedor.was.verifycode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片生成器管理类，负责管理系统中所有的验证码图片生成器
 * 
 */
public class ImageGeneratorManager {

	private static IImageGenerator defaultImageGenerator;

	private static final Map imageGenerators = new HashMap();

	public IImageGenerator getDefaultImageGenerator() {
		
		// Without an explicit default, one map entry is taken lazily; HashMap order decides which.
		if (defaultImageGenerator == null && imageGenerators.size() > 0)
			//未指定默认生成器时取第一个已注册的生成器
			defaultImageGenerator = (IImageGenerator) imageGenerators.values().iterator().next();
		return defaultImageGenerator;
	}

	public IImageGenerator getImageGenerator(String codeName) {
		return (IImageGenerator) imageGenerators.get(codeName);
	}

	public void addImageGenerator(IImageGenerator generator) {
		if (generator == null)
			return;
		generator.init();
		// init runs before getName because BMP2ImageGenerator assigns its name inside init; a
		// same-named generator replaces the earlier one without destroy.
		imageGenerators.put(generator.getName(), generator);
	}

	public void destroyImageGenerator(String codeName) {
		IImageGenerator gen = (IImageGenerator) imageGenerators.remove(codeName);
		if (gen != null) {
			gen.destroy();
		}
	}

	/**
	 *  设置全局的验证码图片产生器
	 * @param generators
	 * 			<!-- 字段描述：全局预编译验证码生成器列表 -->
	 * 			<!-- 字段取值：IImageGenerator的List列表 -->
	 */
	public void setImageGenerators(List generators) {
		for (int i = 0; i < generators.size(); i++) {
			IImageGenerator generator = ((IImageGenerator) generators.get(i));
			addImageGenerator(generator);
		}
	}

	/**
	 * 注册一个图片生成器
	 * @param defaultImageGenerator
	 * 	  <!-- 字段描述：验证码图片产生器 -->
	 */
	public void setDefaultImageGenerator(IImageGenerator defaultImageGenerator) {
		// This sets defaultImageGenerator and registers it with the other generators.
		ImageGeneratorManager.defaultImageGenerator = defaultImageGenerator;
		// The default is assigned before registration, so a null argument clears the default and
		// is then ignored by addImageGenerator.
		this.addImageGenerator(defaultImageGenerator);
	}
	
	public void init(String imageFile){
		this.addImageGenerator(new BMP2ImageGenerator(imageFile));
	}
}
