package com.a.a.g;

import com.a.a.b.b_2;
import com.a.a.b.g;
import com.a.a.c_2;
import com.a.a.e_2;
import com.a.a.f_2;
import com.a.a.g.a.e;
import com.a.a.g.b.c;
import com.a.a.i;
import com.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.o;

import java.util.List;
import java.util.Map;

/**
 * Decodes the image as QR_CODE, either by sampling it directly when the PURE_BARCODE hint is set
 * or by running detection first.
 */
public class a_2 implements k {
   private static final o[] a = new o[0];
   private final e b = new e();

   @Override
   public final m a(c_2 source, Map<e_2, ?> hints) throws f_2, i {
      o[] points;
      com.a.a.b.e decoded;
      // A pure image is taken to hold only the code, so detection is skipped and the shared empty
      // array is reported as the points.
      if(hints != null && hints.containsKey(e_2.PURE_BARCODE)) {
         b_2 bits = a(source.c());
         decoded = this.b.a(bits, hints);
         points = a;
      } else {
         g detected = (new c(source.c())).a(hints);
         decoded = this.b.a(detected.d(), hints);
         points = detected.e();
      }

      // The points must be handed over before the result is built, and only when the decoded extra
      // has this type.
      if(decoded.e() instanceof com.a.a.g.a.i) {
         ((com.a.a.g.a.i)decoded.e()).a(points);
      }

      m result = new m(decoded.b(), decoded.a(), points, com.a.a.a_2.QR_CODE);
      List byteSegments = decoded.c();
      if(byteSegments != null) {
         result.a(n.BYTE_SEGMENTS, byteSegments);
      }

      String ecLevel = decoded.d();
      if(ecLevel != null) {
         result.a(n.ERROR_CORRECTION_LEVEL, ecLevel);
      }

      // Sequence and parity are added only as a pair, and only when decoded.f() is true.
      if(decoded.f()) {
         result.a(n.STRUCTURED_APPEND_SEQUENCE, Integer.valueOf(decoded.h()));
         result.a(n.STRUCTURED_APPEND_PARITY, Integer.valueOf(decoded.g()));
      }

      return result;
   }

   /**
    * Samples a square grid between the top-left and bottom-right black points. Throws i when
    * either point is missing, the box is empty, or the grid is not square.
    */
   private static b_2 a(b_2 image) throws i {
      int[] leftTopBlack;
      int[] rightBottomBlack;
      if((leftTopBlack = image.c()) != null && (rightBottomBlack = image.d()) != null) {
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
                  throw i.a();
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
                        throw i.a();
                     }

                     offsetX -= heightDiff;
                  }

                  int widthDiff = ((int)((float)(matrixHeight - 1) * moduleSize) + offsetY) - (bottom - 1);
                  if(widthDiff > 0) {
                     if(widthDiff > nudge) {
                        throw i.a();
                     }

                     offsetY -= widthDiff;
                  }

                  b_2 bits = new b_2(matrixWidth, matrixHeight);

                  for(int y = 0; y < matrixHeight; ++y) {
                     // Multiplying before truncating keeps fractional module sizes from drifting
                     // across the row.
                     int yOffset = (int)((float)y * moduleSize);
                     int imageY = offsetY + yOffset;

                     for(int x = 0; x < matrixWidth; ++x) {
                        int xOffset = (int)((float)x * moduleSize);
                        int imageX = offsetX + xOffset;
                        if(image.a(imageX, imageY)) {
                           bits.b(x, y);
                        }
                     }
                  }

                  return bits;
               }
            } else {
               throw i.a();
            }
         } else {
            throw i.a();
         }
      } else {
         throw i.a();
      }
   }

   /**
    * Walks diagonally from the top-left black point and stops at the fifth colour change. After a
    * 1:1:3:1:1 corner pattern that is 7 modules in.
    */
   private static float a(int[] leftTopBlack, b_2 image) throws i {
      int height = image.f();
      int width = image.e();
      int x = leftTopBlack[0];
      int y = leftTopBlack[1];
      boolean inBlack = true;
      int transitions = 0;

      while(x < width && y < height) {
         if(inBlack != image.a(x, y)) {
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
         throw i.a();
      }
   }
}
