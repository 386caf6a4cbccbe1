package com.priberio.util2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.priberio.camera.CameraUtils;
import com.priberio.camera.ImageManager;
import com.priberio.image.ImageCacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves copies of images rotated according to their EXIF orientation.
 */
public final class ImageRotator {

  public ImageRotator() {
  }

  /**
   * The size limit passed to decodeScaled.
   */
  private int maxDimension = 700;

  /**
   * Get the exif rotation for the file path and save a rotated copy of it.
   * @param imagePath path of the image
   * @return path of the rotated file, or null if the image could not be decoded or written. This is the
   *         input path when the image is already in the app's image directory, otherwise a new
   *         path.
   */
  public final String saveRotatedCopy(String imagePath) {

    String rotatedFilePath = null;


    Bitmap bitmap = ImageCacheUtil.decodeScaled(imagePath, maxDimension);
    if(bitmap == null) {
      return null;
    }
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();

    Matrix mtx = new Matrix();

    ButtonPlacement buttonPlacement;
    // EXIF orientation maps through ButtonPlacement to an angle: NORMAL gives 0, ROTATE_90 gives
    // 90, ROTATE_180 gives 180, ROTATE_270 gives 270. Flips, a missing tag and unknown values give
    // 0.
    switch (readExifOrientation(imagePath)) {
    case ExifInterface.ORIENTATION_NORMAL:
      buttonPlacement = ButtonPlacement.BUTTONS_TO_RIGHT;
      break;
    case ExifInterface.ORIENTATION_ROTATE_180:
      buttonPlacement = ButtonPlacement.BUTTONS_TO_LEFT;
      break;
    case ExifInterface.ORIENTATION_ROTATE_270:
      buttonPlacement = ButtonPlacement.BUTTONS_TO_TOP;
      break;
    case ExifInterface.ORIENTATION_ROTATE_90:
      buttonPlacement = ButtonPlacement.BUTTONS_TO_BOTTOM;
      break;
    default:
      buttonPlacement = ButtonPlacement.BUTTONS_TO_RIGHT;
      break;
    }
    int rotationAngle;
    switch (buttonPlacement) {
    default:
    case BUTTONS_TO_RIGHT:
      rotationAngle = 0;
      break;
    case BUTTONS_TO_BOTTOM:
      rotationAngle = 90;
      break;
    case BUTTONS_TO_LEFT:
      rotationAngle = 180;
      break;
    case BUTTONS_TO_TOP:
      rotationAngle = 270;
      break;
    }
    mtx.postRotate(rotationAngle);
    // A 90 or 270 degree rotation swaps the width and height of the result.
    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    final byte[] fileBytes = toJpegBytes(rotatedBitmap);

    // A path already inside the image directory is overwritten in place.
    if (imagePath.contains(ImageManager.imageDirectory) == false) {
      // Images outside the app's image directory are saved under a new file name
      imagePath =
        ImageManager.imageDirectory + File.separator +
          CameraUtils.createFileName(System.currentTimeMillis(), false) + ".jpg";
    }

    File newImageFile = new File(imagePath);
    newImageFile.getParentFile().mkdirs();
    FileOutputStream outputStream = null;


    try {
      outputStream = new FileOutputStream(newImageFile);
      outputStream.write(fileBytes);


    } catch (IOException e) {
      // no path is returned when writing failed
      return null;
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
        }
      }
      // Both bitmaps are recycled even when writing fails, so neither can be used after this
      // method.
      rotatedBitmap.recycle();
      bitmap.recycle();
    }
    rotatedFilePath = newImageFile.getAbsolutePath();

    return rotatedFilePath;
  }

  /**
   * Write to JPEG with 100 quality.
   * @return the bytes to write.
   */
  private static byte[] toJpegBytes(Bitmap bitmap) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // At quality 100 the rotated copy keeps as much detail as JPEG allows.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    byte[] fileBytes = outputStream.toByteArray();
    try {
      outputStream.close();
    } catch (IOException e) {
    }
    return fileBytes;
  }


  /**
   * Reads EXIF orientation
   */
  private static int readExifOrientation(String imagePath) {
    // Used when the file has no readable EXIF data.
    int exif = ExifInterface.ORIENTATION_NORMAL;
    try {
      ExifInterface exifInterface = new ExifInterface(imagePath);
      exif =
        exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
    } catch (IOException e) {
    }
    return exif;
  }

}
