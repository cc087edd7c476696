package com.calbedor.was.verifycode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 图片生成器接口
 * 定义了构成验证码的图片提供者不同的实现
 * 验证码的视图表达可能是一个动态的或静态的图片、动画或任何能有简单几何模拟的矢量图等
 * 
 */
public interface IImageGenerator {
	
	/**
	 * 初始化图片生成器创建对象资源
	 */
	public void init();
	
	/**
	 * 设置需要产生的验证码长度
	 * @param codeLength 验证码长度
	 */
	public void setCodeLength(int codeLength);
	
	/**
	 * 设置验证图像视觉噪音等级
	 * @param level 噪音级别
	 */
	public void setNoiseLevel(int level);
	
	/**
	 * 用于唯一标识一个图片生产器的名称
	 * @return 图片生成器的名称
	 */
	public String getName();
	
	/**
	 * 返回图片生成器支持的图片格式
	 * @return 图片生成器支持的图片格式
	 */
	public String getImageType();
		
	/**
	 * 将客户端的图片写入响应流中供客户端实时获取
	 * @param target 响应流
	 * @param key 可序列化
	 * @throws IOException 写入响应流时发生错误
	 */
	public void writeImage(OutputStream target, Serializable key) throws IOException;

	/**
	 * 图片生成器销毁
	 */
	public void destroy();
}
