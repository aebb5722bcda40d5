package com.pridalio.comico.manager;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes episode images as served (ContentDownloader.decode) before the bitmap is made. */
public class ImageDecoder extends BaseImageDecoder {

	public ImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
		InputStream in = super.getImageStream(decodingInfo);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		} finally {
			in.close();
		}
		byte[] decoded = ContentDownloader.decode(out.toByteArray(), null);
		if (decoded == null) throw new IOException("undecodable image " + decodingInfo.getImageUri());
		return new ByteArrayInputStream(decoded);
	}
}
