package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {

  public static int a(
      List<ImageHeaderParser> parsers, InputStream byteBuffer, ArrayPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }

    // The loop needs mark and reset, so streams without mark support are wrapped first.
    if (!byteBuffer.markSupported()) {
      byteBuffer = new RecyclableBufferedInputStream(byteBuffer, byteArrayPool);
    }

    int MARK_LIMIT = 5 * 1024 * 1024;
    // 5 * 1024 * 1024 = 5,242,880 bytes; a parser reading past this may leave the mark unusable.
    byteBuffer.mark(MARK_LIMIT);

    int size = parsers.size();
    // The first parser with a known answer wins, so list order matters.
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        int orientation = parser.getOrientation(byteBuffer, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Resetting in finally puts every parser at the same start, even when the previous one
        // threw.
        byteBuffer.reset();
      }
    }

    return -1;
  }

  public static ImageHeaderParser.ImageType b(
     List<ImageHeaderParser> parsers, InputStream byteBuffer, ArrayPool byteArrayPool) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!byteBuffer.markSupported()) {
      byteBuffer = new RecyclableBufferedInputStream(byteBuffer, byteArrayPool);
    }

    int MARK_LIMIT = 5 * 1024 * 1024;
    byteBuffer.mark(MARK_LIMIT);
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        byteBuffer.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType c(
      List<ImageHeaderParser> parsers, ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // Nothing rewinds the buffer between parsers here.
      ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
