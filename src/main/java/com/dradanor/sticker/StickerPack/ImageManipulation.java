/*
 * Turns images picked through a Uri into WebP files under the app's files directory, in a folder
 * named after the pack id, and returns a file Uri for the result. Sticker images are stretched to
 * 512×512 and written at quality 45. Tray icons go to 256×256 at quality 50 and are only produced
 * when the target file does not exist yet. Both public converters catch any exception and return
 * the Uri they were given, so a failed conversion yields the source Uri rather than null.
 */
package com.dradanor.sticker.StickerPack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManipulation {

    //////////////////////////////CONVERTIR UNA IMAGEN A IMAGEN WEBP PARA STICKER///////////////////////////
    public static Uri convertImageToWebP(Uri pngUri, String id, String identifier,Context context) {
        Uri stickerUri = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), pngUri);
            String path=context.getFilesDir() + "/"+id;
            dirChecker(path);
            // With id "p1" and identifier "s3", this is files/p1/p1-s3.webp.
            String new_path =   context.getFilesDir() + "/"+id+"/"+id+ "-" + identifier + ".webp";

            makeSmallestBitmapCompatible(new_path, bitmap);
            stickerUri= Uri.fromFile(new File(new_path));
        } catch (Exception e) {
            e.printStackTrace();
            return pngUri;
        }
        return stickerUri;
    }

    public static Uri convertIconTrayToWebP(Uri trayImageFile, String id, String identifier,Context context) {
        Uri tray_image = null;
        try {
            // The target is files/<id>/<id>-<identifier>.webp, the path the shared zip takes it
            // from; an existing file is reused without decoding the source again.
            String new_path =   context.getFilesDir() + "/" + id + "/" + id + "-" + identifier + ".webp";
            File file = new File(new_path);
            if(!file.exists()) {
                Bitmap tray_=null;

                try{
                    tray_= MediaStore.Images.Media.getBitmap(context.getContentResolver(), trayImageFile);
                }catch (Exception e) {
                    // Falls back to decoding the Uri's path as a plain file. It first reads only
                    // the bounds, then decodes with a power-of-two sample size chosen so that both
                    // sides stay at least 96 pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(trayImageFile.getPath(),options);
                    int scale = 1;
                    // For a 1000×800 source, the scale goes 1, 2, 4, 8 and stops there because
                    // 1000/8/2 is 62, which gives a decode of roughly 125×100.
                    while (options.outWidth / scale / 2 >= 96 &&
                            options.outHeight / scale / 2 >= 96) {
                        scale *= 2;
                    }

                    // decode with the sample size
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    tray_ = BitmapFactory.decodeFile(trayImageFile.getPath(),options);

                    // scaleBitmap stretches the image to exactly 96×96, and the scaled copy made
                    // below then enlarges it to 256×256.
                    tray_=scaleBitmap(tray_,96,96);
                }

                dirChecker(context.getFilesDir() + "/" + id);
                Log.w("Conversion Data: ", "path: " +new_path);
                try (FileOutputStream fos = new FileOutputStream(new_path)) {
                    Bitmap tray_png_scaled = Bitmap.createScaledBitmap(tray_, 256, 256, true);
                    tray_png_scaled.compress(Bitmap.CompressFormat.WEBP, 50, fos);
                }
            }
            tray_image= Uri.fromFile(new File(new_path));
        } catch (Exception e) {
            e.printStackTrace();
            return trayImageFile;
        }
        return tray_image;
    }

    private static void dirChecker(String dir_path) {
        File file = new File(dir_path);
        if(!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap with independent x and y ratios, so the aspect
     * ratio is not kept. For example, a 200×100 source scaled to 96×96 uses ratios 0.48 and 0.96.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);

        float ratioX = newWidth / (float) bitmapToScale.getWidth();
        float ratioY = newHeight / (float) bitmapToScale.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY);

        canvas.drawBitmap(bitmapToScale, scaleMatrix, new Paint());

        return scaledBitmap;
    }


    private static byte[] getByteArray(Bitmap bitmap,int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compress image to lower quality scale (fill your needs)
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Stretches the bitmap to 512×512, compresses it to WebP at quality 45 in memory, and writes
     * those bytes to the given path. Exceptions from compressing and from writing are caught here
     * rather than thrown to the caller.
     */
    private static void makeSmallestBitmapCompatible(String where, Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(where);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap small =Bitmap.createScaledBitmap(bitmap, 512, 512, true);

        try {
            stream = new ByteArrayOutputStream();
            small.compress(Bitmap.CompressFormat.WEBP, 45, stream);
        } catch (Exception e) {
        }

        try (FileOutputStream salida = out) {
            salida.write(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
