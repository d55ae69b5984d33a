/*
 * Picture work for the stub server that stands in for the app's server: made-up product pictures,
 * watermarked copies, QR codes and the "file" part of a multipart upload.
 */
package com.example.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

final class Pictures {
	private Pictures() {
	}

	/** A small JPEG: a colour picked from the label, and the label written on it. */
	static byte[] made(String label) throws IOException {
		BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((label.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, 240, 180);
		g.setColor(Color.DARK_GRAY);
		text(g, label, 12, 95, 18);
		g.dispose();
		return jpeg(image);
	}

	/** A copy of the picture with the text drawn on a band along its bottom. */
	static byte[] watermarked(byte[] picture, String text) throws IOException {
		BufferedImage source = ImageIO.read(new ByteArrayInputStream(picture));
		if (source == null) {
			return picture;
		}
		BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(source, 0, 0, null);
		int band = Math.max(16, image.getHeight() / 6);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, image.getHeight() - band, image.getWidth(), band);
		g.setComposite(AlphaComposite.SrcOver);
		g.setColor(Color.WHITE);
		text(g, text, 6, image.getHeight() - band / 3, Math.max(10, band * 2 / 3));
		g.dispose();
		return jpeg(image);
	}

	/** A PNG of the QR code of the text. */
	static byte[] qrCode(String text, int size) throws IOException {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, Map.of(EncodeHintType.MARGIN, 2));
		} catch (WriterException e) {
			throw new IOException(e);
		}
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The bytes of the multipart part with that name, or null. */
	static byte[] part(byte[] body, String contentType, String name) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int headersStart = at + delimiter.length;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), headersStart);
			if (headersEnd < 0) {
				return null;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(ISO_8859_1), headersEnd + 4);
			String headers = new String(body, headersStart, headersEnd - headersStart, ISO_8859_1);
			if (headers.contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headersEnd + 4, next < 0 ? body.length : next);
			}
			at = next < 0 ? -1 : next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void text(Graphics2D g, String text, int x, int y, int size) {
		try {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			g.drawString(text, x, y);
		} catch (RuntimeException | Error noFonts) {
			// a machine without fonts: the band (or colour) still marks the picture
		}
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
