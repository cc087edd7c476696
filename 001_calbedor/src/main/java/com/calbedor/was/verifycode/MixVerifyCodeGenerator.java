/*
 * Generates random mixed letter-and-digit verification codes and renders them as a PNG written
 * straight to the servlet response. getVerifyCode picks each character from a fixed alphabet using
 * the shared SecureRandom; drawChar takes that code back, fills a white canvas sized to its
 * length, scatters light noise dots, draws each character darker and individually rotated, then
 * sets no-cache headers before streaming the image. init and destroy do nothing, so an instance
 * holds no state besides its random source.
 */
package com.calbedor.was.verifycode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * 数字与英文字母混合的验证码生成器（类型 "mix"），验证码图片由本类绘制为 PNG
 */
public class MixVerifyCodeGenerator implements IVerifyCodeGenerator {

	/** 可用字符，去掉了容易混淆的 0 O o 1 I l */
	private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";

	/** 每个字符的宽度（像素） */
	private static final int CHAR_WIDTH = 20;

	/** 图片高度（像素） */
	private static final int IMAGE_HEIGHT = 30;

	/**
	 * One SecureRandom serves code generation, dot placement, rotation angles and colours.
	 */
	private Random random = new SecureRandom();

	/** 
	 * 初始化方法：字符与图片都由本类生成，不使用管理器中的生成器
	 * @param verifyCodeManager
	 */
	public void init(IVerifyCodeManager verifyCodeManager) {
	}

	/** 
	 * 获取类型
	 * @see com.calbedor.was.verifycode.IVerifyCodeGenerator#getVerifyCodeType()
	 */
	public String getVerifyCodeType() {
		return "mix";
	}

	/** 
	 * 获取验证码
	 * @param verifyCodeLength 验证码长度
	 * @param verifyCodeContent 验证码内容（配置项，混合类型总是使用数字与字母）
	 * @return 验证码字符串
	 */
	public Serializable getVerifyCode(int verifyCodeLength, String verifyCodeContent) {
		// verifyCodeContent is ignored; a length of zero yields "" and a negative length makes the
		// StringBuffer constructor throw.
		StringBuffer code = new StringBuffer(verifyCodeLength);
		for (int i = 0; i < verifyCodeLength; i++) {
			// The alphabet has 56 characters (8 digits plus 24 upper-case and 24 lower-case
			// letters), so nextInt(56) picks each one uniformly.
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		return code.toString();
	}

	/** 
	 * 绘制验证码
	 * @param req
	 * @param response
	 * @param verifyCode 验证码
	 * @param complexity 复杂性：干扰点的个数
	 * @param torsionResistance 抗扭力矩：字符最大旋转角度（度）
	 * @throws IOException
	 */
	public void drawChar(HttpServletRequest req, HttpServletResponse response,
			Serializable verifyCode, int complexity, int torsionResistance) throws IOException {
		String code = String.valueOf(verifyCode);
		// Width is 20 pixels per character plus a 10-pixel margin: a 4-character code gives 90
		// pixels, and an empty code still gets one slot, 30 pixels, so the image is never zero
		// wide.
		int width = Math.max(1, code.length()) * CHAR_WIDTH + 10;
		BufferedImage image = new BufferedImage(width, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, IMAGE_HEIGHT);

			// 干扰点
			for (int i = 0; i < complexity; i++) {
				// Noise dots use channels 120–229, lighter than the 20–109 used for characters, so
				// the text stays readable; a complexity of zero or less draws none.
				g.setColor(randomColor(120, 230));
				g.fillRect(random.nextInt(width), random.nextInt(IMAGE_HEIGHT), 1, 1);
			}

			// 字符，各自旋转一个不超过 torsionResistance 度的角度
			g.setFont(new Font("SansSerif", Font.BOLD, 22));
			for (int i = 0; i < code.length(); i++) {
				double angle = 0;
				if (torsionResistance > 0) {
					// nextInt(2t+1) - t gives a whole number of degrees in [-t, t]; for t = 30
					// that is nextInt(61) - 30. A zero or negative t skips this and keeps the
					// character upright.
					angle = Math.toRadians(random.nextInt(2 * torsionResistance + 1) - torsionResistance);
				}
				int x = 5 + i * CHAR_WIDTH;
				int y = 23;
				g.setColor(randomColor(20, 110));
				// Each character is rotated about a point inside its own 20-pixel slot, (x+10,
				// 15), so it tilts in place instead of swinging around the image origin.
				g.rotate(angle, x + CHAR_WIDTH / 2, y - 8);
				g.drawString(String.valueOf(code.charAt(i)), x + 2, y);
				// Undoing the rotation restores the transform, so the next character's angle
				// starts from upright instead of accumulating.
				g.rotate(-angle, x + CHAR_WIDTH / 2, y - 8);
			}
		} finally {
			g.dispose();
		}

		// Headers are set before ImageIO writes to the output stream, since they cannot change
		// once the response is committed.
		response.setContentType("image/png");
		response.setHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", -1);
		ImageIO.write(image, "png", response.getOutputStream());
	}

	/** 
	 * 销毁：本类不持有外部资源
	 */
	public void destroy() {
	}

	/**
	 * Each RGB channel is drawn independently from [from, to-1]; to must exceed from or nextInt
	 * throws.
	 */
	private Color randomColor(int from, int to) {
		return new Color(from + random.nextInt(to - from), from + random.nextInt(to - from),
				from + random.nextInt(to - from));
	}
}
