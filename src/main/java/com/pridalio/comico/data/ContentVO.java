/*
 * Holds one piece of chapter content. It can be an image with sizes, ids and a hash key taken from
 * its URL, a video with content and subtitle URLs, or encrypted novel text that decodeTextContent
 * turns into plain text. Each constructor first resets the fields, then fills the ones its source
 * provides.
 */
package com.pridalio.comico.data;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.pridalio.comico.codec.Base64Codec;
import com.pridalio.comico.util.AppConfig;

import org.json.JSONObject;

public class ContentVO extends JsonModel {
	private final String tag = ContentVO.class.getSimpleName();
	private int width, height, titleId, chapterId, imageId, imageHashId;
	private double fileSize;
	private String contentUrl, subtitleUrl, imageType, imageHashKey, textContent, decodedTextContent;

	/**
	 * Built from known values; chapterId stays 0 and imageType stays null here.
	 */
	public ContentVO(int titleId, int imageId, String contentUrl, int width, int height) {
		this.width = 0;
		this.height = 0;

		this.titleId = titleId;
		this.imageId = imageId;
		this.imageHashId = -1;
		this.fileSize = 0;
		this.contentUrl = "";
		this.subtitleUrl = "";
		this.imageHashKey = null;

		this.textContent = null;
		this.decodedTextContent = null;

		this.contentUrl = contentUrl;
		this.width = width;
		this.height = height;
	}

	/**
	 * Holds raw encrypted text for decodeTextContent; the ids stay 0.
	 */
	public ContentVO(String text) {
		this.width = 0;
		this.height = 0;
		this.imageHashId = -1;
		this.fileSize = 0;
		this.contentUrl = "";
		this.subtitleUrl = "";
		this.imageHashKey = null;

		this.textContent = null;
		this.decodedTextContent = null;

		this.textContent = text;
	}

	/**
	 * A video entry. Only width and height are read from the object, each defaulting to -1.
	 */
	public ContentVO(String content_url, String subtitle_url, JSONObject json) {
		this.width = 0;
		this.height = 0;

		this.imageHashId = -1;
		this.fileSize = 0;
		this.contentUrl = "";
		this.subtitleUrl = "";
		this.imageHashKey = null;
		this.textContent = null;
		this.decodedTextContent = null;

		this.contentUrl = content_url;
		this.subtitleUrl = subtitle_url;

		this.width = json.optInt("width", -1);
		this.height = json.optInt("height", -1);
	}

	public ContentVO(JSONObject json) {
		this.width = 0;
		this.height = 0;
		this.titleId = -1;
		this.chapterId = -1;
		this.imageId = -1;
		this.imageHashId = -1;
		this.fileSize = 0;
		this.contentUrl = "";
		this.subtitleUrl = "";
		this.imageHashKey = null;

		this.textContent = null;
		this.decodedTextContent = null;

		this.titleId = json.optInt("titleId", -1);
		this.imageId = json.optInt("imageId", -1);

		String url = json.optString("url");
		// An empty or missing url leaves contentUrl empty and no hash key.
		if(url != null && url.length() > 0) {
			int startIndex = url.lastIndexOf("?");
			if(startIndex < 0) {
				this.contentUrl = url;
			}else {
				// Global builds keep the query in the URL; other builds strip it, so
				// "a.jpg?imageId=abc&s=1" becomes "a.jpg".
				if(AppConfig.isGlobal()) this.contentUrl = url;
				else this.contentUrl = url.substring(0, startIndex);

				// Splits the query into key=value pairs at the first "=" in each pair; a repeated
				// key keeps its last value.
				String[] arr = url.substring(startIndex + 1).split("&");
				HashMap<String, String> dic = new HashMap<>();
				String key, value;
				int index;
				for(String s : arr) {
					index = s.indexOf("=");
					key = s.substring(0, index);
					value = s.substring(index + 1);
					dic.put(key, value);
				}

				if(dic.containsKey("imageId")) {
					this.imageHashKey = dic.get("imageId");
					// In the example above, imageHashKey is "abc" and imageHashId is
					// "abc".hashCode(). Without the parameter, imageHashId stays -1.
					if(this.imageHashKey != null && this.imageHashKey.length() > 0) this.imageHashId = this.imageHashKey.hashCode();
				}
				dic.clear();
			}
		}

		this.width = json.optInt("width", -1);
		this.height = json.optInt("height", -1);
		// -1.0 marks a missing size.
		this.fileSize = json.optDouble("fileSize", -1.0);
		this.chapterId = json.optInt("chapterId", -1);

		this.imageType = json.optString("imageType");
	}

	public int getWidth() { return this.width; }

	public int getHeight() { return this.height; }

	public int getTitleId() { return this.titleId; }

	public int getImageId() { return this.imageId; }

	public String getImageHashKey() { return this.imageHashKey; }

	public int getImageHashId() { return this.imageHashId; }

	public double getFileSize() { return this.fileSize; }

	public String getContentUrl() { return this.contentUrl; }

	public String getSubtitleUrl() { return this.subtitleUrl; }

	public String getTextContent() { return this.textContent; }

	public String getDecodedTextContent() { return this.decodedTextContent; }

	/**
	 * Decrypts textContent with AES in CBC mode with PKCS5 padding. The text is Base64-decoded,
	 * deciphered with a key built from keyBase and a fixed IV, and stored as a UTF-8 string in
	 * decodedTextContent. Every failure is only printed, so decodedTextContent then stays null and
	 * callers must check it.
	 */
	public void decodeTextContent(String keyBase) {

		String enKey = keyBase + "KEY_PLACEHOLDER1";
		// keyBase is extended with a fixed suffix and cut to 16 characters. A keyBase of 16 or
		// more characters is used alone, and a shorter one is filled out from the suffix. Sixteen
		// single-byte characters give a 16-byte AES-128 key.
		enKey = enKey.substring(0, 16);

		SecretKeySpec sks = null;
		try {
			sks = new SecretKeySpec(enKey.getBytes(), "AES");
			// Decryption needs the same IV that the text was encrypted with.
			IvParameterSpec ivps = new IvParameterSpec("IV_PLACEHOLDER16".getBytes("UTF-8"));

			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, sks, ivps);
			// textContent must be set first; a null value throws, and the final catch swallows it.
			byte[] decodedValue = Base64Codec.decode(this.textContent.getBytes());
			byte[] realData = c.doFinal(decodedValue);

			this.decodedTextContent = new String(realData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
