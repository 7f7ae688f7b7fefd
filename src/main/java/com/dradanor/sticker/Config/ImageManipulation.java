/*
 * Turns images behind content Uris into WebP files under the app's internal files directory.
 * cociarImageAux copies the image onto a new ARGB_8888 bitmap, and quitaAlpha turns its fully
 * transparent pixels white and writes it at quality 45 to fileaux/compartir.webp.
 * convertImageToWebP stretches the image to 512x512 through makeSmallestBitmapCompatible.
 * convertIconTrayToWebP writes a 256x256 icon at quality 50 under stickers, but only if that file
 * is not there yet. Each one creates its target folder with dirChecker before writing, and on
 * failure returns null or the input Uri.
 */
package com.dradanor.sticker.Config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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


    public static File cociarImageAux(Context contex, Uri fotos){

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap( contex.getContentResolver(), fotos );

            // The image is drawn onto a newly created bitmap so that quitaAlpha gets a mutable
            // ARGB_8888 bitmap it can change with setPixel.
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);


            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            String fil = contex.getFilesDir() + "/fileaux";
            dirChecker(fil);
            // The name is fixed, so each call overwrites the compartir.webp written by the call
            // before it.
            String nombrearchivo = contex.getFilesDir() + "/fileaux/compartir.webp";
            quitaAlpha(nombrearchivo, bmOverlay);

            return  new File(nombrearchivo);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when loading, drawing or setting up the folder throws.
        return null;
    }

    /**
     *  Guarda la imagen como webp de 512x512 en el directorio interno de la app
     *  y regresa la nueva Uri, donde actualmente esta la imagen.
     * @param fotos imagen original
     * @param path carpeta destino
     * @param filename nombre del archivo
     * @param contex contexto
     * @return Uri de la nueva imagen, o la original si falla
     */
    public static Uri convertImageToWebP(Uri fotos, String path, String filename, Context contex) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(contex.getContentResolver(), fotos);

            String fil = contex.getFilesDir() + "/" + path;
            dirChecker(fil);
            // Example: path "pack1" and filename "3" give <filesDir>/pack1/pack1-3.webp, so the
            // folder name is repeated as a prefix.
            String nuevoNombre = contex.getFilesDir() + "/" + path + "/" + path + "-" + filename + ".webp";
            makeSmallestBitmapCompatible(nuevoNombre, bitmap);

            return Uri.fromFile(new File(nuevoNombre));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the caller gets back the Uri it passed in, not a file Uri.
        return fotos;
    }


    /**
     * Función para convertir el icono de la bandeja a webp de 256*256
     * @param fotos foto a transformar
     * @param filename nombre del archivo
     * @param context contexto
     * @return uri de la nueva imagen
     */
    public static Uri convertIconTrayToWebP(Uri fotos, String filename, Context context) {
        try {
            String nuevoNombre = context.getFilesDir() + "/stickers/" + filename + ".webp";
            File imagenFile = new File(nuevoNombre);
            // An existing file is returned as it is, without reading the source Uri, so a new
            // image under the same filename keeps the old icon.
            if (!imagenFile.exists()) {
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fotos);
                }catch (Exception e)
                {

                    // Reached when the content resolver cannot load the Uri; its path is then read
                    // as a plain file.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled; no
                    // pixels are decoded.
                    BitmapFactory.decodeFile(fotos.getPath(), options);

                    // The scale doubles while both halved sides stay at least 96. Example:
                    // 1000x800 gives 500/400, then 250/200, then 125/100, then stops at 62, so the
                    // scale is 8 and the decode is about 125x100.
                    int scale = 1;
                    while (options.outWidth / scale / 2 >= 96 &&
                            options.outHeight / scale / 2 >= 96) {
                        scale *= 2;
                    }
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    bitmap = scaleBitmap(BitmapFactory.decodeFile(fotos.getPath(), options), 96, 96);
                }

                dirChecker(context.getFilesDir() + "/stickers");
                Log.w("Conversion Data: ", "path: " + nuevoNombre );

                try (FileOutputStream out = new FileOutputStream(nuevoNombre)) {

                    // Stretched to 256x256 whatever the source's aspect ratio is.
                    Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, 256, 256, true);

                    bitmapResize.compress(Bitmap.CompressFormat.WEBP, 50, out);
                }
            }
            return Uri.fromFile(imagenFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fotos;
    }

    /**
     * The result of mkdirs is not checked; if the folder is missing, opening a file inside it
     * fails later.
     */
    private static void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept. Example: 200x100 to 96x96
     * gives scaleX 0.48 and scaleY 0.96.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        //Calculate the scaling factor and scale.
        float scaleX = newWidth / (float) bitmap.getWidth();
        float scaleY = newHeight / (float) bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmap, scaleMatrix, new Paint());

        return scaledBitmap;
    }


    /**
     * Compresses to WebP at quality q into memory and returns the encoded bytes.
     */
    private static byte[] getByteArray(Bitmap bmp, int q) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.WEBP, q, stream);
        return stream.toByteArray();
    }



    /**
     * Changes the given bitmap in place, then encodes all of it to WebP at quality 45 in memory
     * before writing it to filepath.
     */
    private static void quitaAlpha(String filepath, Bitmap image) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filepath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Los pixeles totalmente transparentes pasan a blanco
        for(int x=0; x<image.getWidth(); ++x)
            for(int y=0; y<image.getHeight(); ++y){
                // getPixel is 0 only when alpha and all colour channels are zero, so
                // semi-transparent pixels, or transparent ones with colour, are left as they are.
                if(image.getPixel(x, y)==0)
                    image.setPixel(x, y, Color.WHITE);
            }

        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.WEBP, 45, stream);
        } catch (Exception ignore) {


        }

        try (FileOutputStream salida = out) {
            salida.write(stream.toByteArray());
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }

    }




    /**
     * Writes a 512x512 stretched copy at WebP quality 45; the input bitmap itself is not changed.
     */
    private static void makeSmallestBitmapCompatible(String filepath, Bitmap image) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filepath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmapResize = Bitmap.createScaledBitmap(image, 512, 512, true);
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmapResize.compress(Bitmap.CompressFormat.WEBP, 45, stream);
        } catch (Exception ignore) {


        }

        try (FileOutputStream salida = out) {
            salida.write(stream.toByteArray());
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }

    }


}
