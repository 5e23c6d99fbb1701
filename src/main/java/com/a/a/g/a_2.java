package com.a.a.g;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * Decodes the image as QR_CODE, either by sampling it directly when the PURE_BARCODE hint is set
 * or by running detection first.
 */
public class a_2 {
   private static final ResultPoint[] a = new ResultPoint[0];
   private final Decoder b = new Decoder();

   public final Result a(BinaryBitmap source, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
      ResultPoint[] points;
      DecoderResult decoded;
      // A pure image is taken to hold only the code, so detection is skipped and the shared empty
      // array is reported as the points.
      if(hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
         BitMatrix bits = a(source.getBlackMatrix());
         decoded = this.b.decode(bits, hints);
         points = a;
      } else {
         DetectorResult detected = (new Detector(source.getBlackMatrix())).detect(hints);
         decoded = this.b.decode(detected.getBits(), hints);
         points = detected.getPoints();
      }

      // The points must be handed over before the result is built, and only when the decoded extra
      // has this type.
      if(decoded.getOther() instanceof QRCodeDecoderMetaData) {
         ((QRCodeDecoderMetaData)decoded.getOther()).applyMirroredCorrection(points);
      }

      Result result = new Result(decoded.getText(), decoded.getRawBytes(), points, BarcodeFormat.QR_CODE);
      List byteSegments = decoded.getByteSegments();
      if(byteSegments != null) {
         result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }

      String ecLevel = decoded.getECLevel();
      if(ecLevel != null) {
         result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }

      // Sequence and parity are added only as a pair, and only when decoded.hasStructuredAppend() is true.
      if(decoded.hasStructuredAppend()) {
         result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, Integer.valueOf(decoded.getStructuredAppendSequenceNumber()));
         result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, Integer.valueOf(decoded.getStructuredAppendParity()));
      }

      return result;
   }

   /**
    * Samples a square grid between the top-left and bottom-right black points. Throws NotFoundException when
    * either point is missing, the box is empty, or the grid is not square.
    */
   private static BitMatrix a(BitMatrix image) throws NotFoundException {
      int[] leftTopBlack;
      int[] rightBottomBlack;
      if((leftTopBlack = image.getTopLeftOnBit()) != null && (rightBottomBlack = image.getBottomRightOnBit()) != null) {
         float moduleSize = a(leftTopBlack, image);
         int top = leftTopBlack[1];
         int bottom = rightBottomBlack[1];
         int left = leftTopBlack[0];
         int right = rightBottomBlack[0];
         if(left < right && top < bottom) {
            // The code is square, so the right edge is rebuilt from the height.
            if(bottom - top != right - left) {
               right = left + (bottom - top);
            }

            // Example: a span of 210 px with a module size of 10.0 gives 21 modules.
            int matrixWidth = Math.round((float)(right - left + 1) / moduleSize);
            int matrixHeight = Math.round((float)(bottom - top + 1) / moduleSize);
            if(matrixWidth > 0 && matrixHeight > 0) {
               if(matrixHeight != matrixWidth) {
                  throw NotFoundException.getNotFoundInstance();
               } else {
                  // Samples fall at module centres. Example: a module size of 10.0 gives a nudge
                  // of 5 px.
                  int nudge = (int)(moduleSize / 2.0F);
                  int offsetY = top + nudge;
                  int offsetX = left + nudge;
                  // If the last sample would land past the edge, shift back by at most the nudge.
                  // A larger overshoot throws.
                  int heightDiff = ((int)((float)(matrixWidth - 1) * moduleSize) + offsetX) - (right - 1);
                  if(heightDiff > 0) {
                     if(heightDiff > nudge) {
                        throw NotFoundException.getNotFoundInstance();
                     }

                     offsetX -= heightDiff;
                  }

                  int widthDiff = ((int)((float)(matrixHeight - 1) * moduleSize) + offsetY) - (bottom - 1);
                  if(widthDiff > 0) {
                     if(widthDiff > nudge) {
                        throw NotFoundException.getNotFoundInstance();
                     }

                     offsetY -= widthDiff;
                  }

                  BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);

                  for(int y = 0; y < matrixHeight; ++y) {
                     // Multiplying before truncating keeps fractional module sizes from drifting
                     // across the row.
                     int yOffset = (int)((float)y * moduleSize);
                     int imageY = offsetY + yOffset;

                     for(int x = 0; x < matrixWidth; ++x) {
                        int xOffset = (int)((float)x * moduleSize);
                        int imageX = offsetX + xOffset;
                        if(image.get(imageX, imageY)) {
                           bits.set(x, y);
                        }
                     }
                  }

                  return bits;
               }
            } else {
               throw NotFoundException.getNotFoundInstance();
            }
         } else {
            throw NotFoundException.getNotFoundInstance();
         }
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   /**
    * Walks diagonally from the top-left black point and stops at the fifth colour change. After a
    * 1:1:3:1:1 corner pattern that is 7 modules in.
    */
   private static float a(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
      int height = image.getHeight();
      int width = image.getWidth();
      int x = leftTopBlack[0];
      int y = leftTopBlack[1];
      boolean inBlack = true;
      int transitions = 0;

      while(x < width && y < height) {
         if(inBlack != image.get(x, y)) {
            ++transitions;
            if(transitions == 5) {
               break;
            }

            inBlack = !inBlack;
         }

         ++x;
         ++y;
      }

      if(x != width && y != height) {
         // Example: stopping 70 px from the start gives 10.0 px per module.
         return (float)(x - leftTopBlack[0]) / 7.0F;
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   }
}
