package com.dradanor.sticker.Config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.dradanor.sticker.ExternalPacksManager;
import com.dradanor.sticker.FilesUtils;
import com.dradanor.sticker.R;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class DataArchiver {
    private static int BUFFER = 8192;
    public static boolean zip = false;
    /**
     * Guarda el número de videos absolutos descargados.
     *
     * @param Numero_videos_abs int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeNumero_videos_abs(int Numero_videos_abs, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Numero_videos_abs", Numero_videos_abs);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el número de videos absolutos descargados.
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {-1 si no se ha guardado}
     */
    public static int readNumero_videos_abs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt("Numero_videos_abs", -1);
    }

    /**
     * Guarda el orden de mis sticker packs
     *
     * @param Orden_stickers_mios int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeOrden_stickers_mios(int Orden_stickers_mios, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Orden_stickers_mios", Orden_stickers_mios);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el orden de mis sticker packs
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {-1 si no se ha guardado}
     */
    public static int readOrden_stickers_mios(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt("Orden_stickers_mios", -1);
    }

    /**
     * Guarda el orden de los otros sticker packs
     *
     * @param Orden_stickers_otros int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeOrden_stickers_otros(int Orden_stickers_otros, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Orden_stickers_otros", Orden_stickers_otros);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el orden de los otros sticker packs
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {-1 si no se ha guardado}
     */
    public static int readOrden_stickers_otros(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt("Orden_stickers_otros", -1);
    }

    /**
     * Guarda si en detalle de pack esta en vista de pack o gif
     *
     * @param VistaPack_mios booleano que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeVistaPack_mios(Boolean VistaPack_mios, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("VistaPack_mios", VistaPack_mios);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera si en detalle de pack esta en vista de pack o gif
     *
     * @param context contexto de la aplicación.
     * @return Boolean El booleano recuperado {false si no se ha guardado}
     */
    public static Boolean readVistaPack_mios(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("VistaPack_mios", false);
    }

    /**
     * Guarda si en detalle de pack esta en vista de pack o gif
     *
     * @param VistaPack_otros booleano que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeVistaPack_otros(Boolean VistaPack_otros, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("VistaPack_otros", VistaPack_otros);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera si en detalle de pack esta en vista de pack o gif
     *
     * @param context contexto de la aplicación.
     * @return Boolean El booleano recuperado {false si no se ha guardado}
     */
    public static Boolean readVistaPack_otros(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("VistaPack_otros", false);
    }

    /**
     * Guarda el número de veces que usuario ha entrado
     *
     * @param Entrada int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeEntrada(int Entrada, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Entrada", Entrada);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el número de veces que usuario ha entrado
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {0 si no se ha guardado}
     */
    public static int readEntrada(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt("Entrada", 0);
    }

    /**
     * Guarda el número de entradas a la aplicación
     *
     * @param Nentradas int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeNentradas(int Nentradas, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(context.getPackageName() + "Nentradas", Nentradas);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el número de entradas a la aplicación
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {0 si no se ha guardado}
     */
    public static int readNentradas(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(context.getPackageName() + "Nentradas", 0);
    }

    /**
     * Guarda el estado de la ayuda
     *
     * @param help int que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeHelp(int help, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(context.getPackageName() + "help", help);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el estado de la ayuda
     *
     * @param context contexto de la aplicación.
     * @return int El int recuperado {0 si no se ha guardado: el tutorial aún no se ha visto}
     */
    public static int readHelp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(context.getPackageName() + "help", 0);
    }

    /**
     * Guarda el nombre del usuario
     *
     * @param name String que se va a guardar.
     * @param context    contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeNombreUsuario(String name, Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getPackageName() + "nombreUsuario", name);
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recupera el nombre del usuario
     *
     * @param context contexto de la aplicación.
     * @return String El String recuperado {un nombre por defecto si no se ha guardado}
     */
    public static String readNombreUsuario(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(context.getPackageName() + "nombreUsuario", "Stickerfan");
    }


    /**
     * Guarda en formato JSON los packs de stickers propios o en la lista blanca.
     *
     * @param stickerPacks Lista de stickerpack
     * @param context      contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeStickerBookJSON(List<StickerPack> stickerPacks, Context context) {

        //Guardamos sólo los packs propios o en la lista blanca.
        List<StickerPack> stickerPackstoSaveinStickerBook = new ArrayList<>();

        for (int i = 0; i < stickerPacks.size(); i++) {
            if (stickerPacks.get(i).getMia() || stickerPacks.get(i).getIsWhitelisted()) {
                stickerPackstoSaveinStickerBook.add(stickerPacks.get(i));
            }
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            String jsonFavoritos = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriSerializer()).create()
                    .toJson(stickerPackstoSaveinStickerBook, new TypeToken<ArrayList<StickerPack>>() {
                    }.getType());

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getPackageName() + "stickerbook", jsonFavoritos);
            editor.apply();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ahora leemos la lista de stickerPack en json
     *
     * @param context Contexto de la aplicación
     * @return List<StickerPack> Lista de stickerPack actualizados
     */
    public static ArrayList<StickerPack> readStickerPackJSON(Context context) {
        ArrayList<StickerPack> lista = new ArrayList<>();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            String stickersjson = sp.getString(context.getPackageName() + "stickerbook", "");

            Type listType = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();

            //Pasamos a lista
            try {
                lista = new GsonBuilder().registerTypeAdapter(Uri.class, new UriDeserializer()).create()
                        .fromJson(stickersjson, listType);

                if (lista != null) {
                    for (int i = 0; i < lista.size(); i++) {
                        if (lista.get(i).getMia()) {
                            for (int j = 0; j < lista.get(i).getStickers().size(); j++) {
                                if (lista.get(i).getStickers().get(j).getNativa() && lista.get(i).getStickers().get(j).getImageFileName().split("\\-", 0).length < 2) {
                                    String[] path = lista.get(i).getStickers().get(j).getUri().toString().split("\\/", 0);
                                    lista.get(i).getStickers().get(j).setImage_file(path[path.length - 2] + "-" + lista.get(i).getStickers().get(j).getImageFileName());
                                }
                            }
                        }
                    }
                }
            } catch (JsonParseException e) {
                Log.e("JsonParseException", e + "");
            }
        }

        if (lista == null) {
            lista = new ArrayList<>();
        }

        return lista;
    }

    /**
     * Guarda la lista de stickers.
     *
     * @param stickers Sticker que se va a guardar.
     * @param context  contexto de la aplicación.
     * @return boolean
     * <verdadero>    éxito
     * <falso>   errores
     */
    public static boolean writeStickersJSON(List<Sticker> stickers, Context context) {

        List<Sticker> stickerstoSaveinStickerBook = new ArrayList<>();

        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getMio() || stickers.get(i).getFavorito()) {
                stickerstoSaveinStickerBook.add(stickers.get(i));
            }
        }

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            String jsonStickers = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriSerializer()).create()
                    .toJson(stickerstoSaveinStickerBook, new TypeToken<ArrayList<Sticker>>() {
                    }.getType());

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getPackageName() + "stickers", jsonStickers);
            editor.apply();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lee la lista de stickers guardadas en json.
     *
     * @param context Contexto de la aplicación
     * @return List<Sticker> Lista de stickers
     */
    public static ArrayList<Sticker> readStickersJSON(Context context) {
        ArrayList<Sticker> lista = new ArrayList<>();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            String stickersjson = sp.getString(context.getPackageName() + "stickers", "");

            Type listType = new TypeToken<ArrayList<Sticker>>() {
            }.getType();

            //Pasamos a lista
            try {
                lista = new GsonBuilder().registerTypeAdapter(Uri.class, new UriDeserializer()).create()
                        .fromJson(stickersjson, listType);
                if (lista != null) {
                    for (int j = 0; j < lista.size(); j++) {
                        if (lista.get(j).getNativa() && lista.get(j).getImageFileName().split("\\-", 0).length < 2) {
                            String[] path = lista.get(j).getUri().toString().split("\\/", 0);
                            lista.get(j).setImage_file(path[path.length - 2] + "-" + lista.get(j).getImageFileName());
                        }
                    }
                }
            } catch (JsonParseException e) {
                Log.e("readStickersJSON", e + "");
            }
        }

        if (lista == null) {
            lista = new ArrayList<>();
        }

        return lista;
    }
    

    public static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri uri, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(uri.toString());
        }
    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String imageUriStr = json.toString().replace("\"", "");
            return Uri.parse(imageUriStr);
        }
    }

    /**
     * Crear un archivo zip.
     *
     * @param _files Lista de archivos para comprimir en zip
     * @param zipFileName, el nombre y la ruta del archivo zip.
     */
    public static void zip(ArrayList<String> _files, String zipFileName) {
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFileName)))) {
            BufferedInputStream origin = null;
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.size(); i++) {
                Log.v("Compress", "Adding: " + _files.get(i));
                FileInputStream fi = new FileInputStream(_files.get(i));
                origin = new BufferedInputStream(fi, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Descomprime un archivo zip.
     *
     * @param zipFile, cadena que contiene la ruta del archivo zip.
     * @param location, cadena que contiene la ruta donde se descomprimirá el
     *                  archivo.
     */
    public static void unzip(String zipFile, String location) {
        dirChecker(location);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                Log.w("DECOMPRESSING FILE", ze.getName());
                if (ze.isDirectory()) {
                    dirChecker(location + "/" + ze.getName());
                } else {
                    // Se ignoran las entradas que saldrían de la carpeta de destino
                    String outPath = location + "/" + ze.getName();
                    if (!new File(outPath).getCanonicalPath().startsWith(new File(location).getCanonicalPath() + File.separator)) {
                        zin.closeEntry();
                        continue;
                    }
                    try (FileOutputStream fout = new FileOutputStream(outPath)) {
                        for (int c = zin.read(); c != -1; c = zin.read()) {
                            fout.write(c);
                        }
                    }
                    zin.closeEntry();
                }
            }
            Log.w("ENDED DECOMPRESSING", "DONEEEEEE");
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    private static void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    private static File stickerPackToJSONFile(StickerPack sp, String json_location) {
        File mypath = null;
        String json = new GsonBuilder()
                .registerTypeAdapter(Uri.class, new UriSerializer()).create()
                .toJson(sp, StickerPack.class);
        try {
            mypath = new File(json_location, sp.getIdentifier() + ".json");
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(mypath));
            outputStreamWriter.write(json);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
        return mypath;
    }

    private static StickerPack JSONFileToStickerPack(String sp, String json_location) {
        String ret = "";

        try (InputStream inputStream = new FileInputStream(new File(json_location, sp + ".json"))) {

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        StickerPack stickerPack;
        try {
            stickerPack = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriDeserializer()).create()
                    .fromJson(ret, StickerPack.class);
        } catch (JsonParseException e) {
            stickerPack = null;
        }
        return stickerPack;
    }

    public static void importZipFileToStickerPack(final String zipPath, Activity ctx) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new parseZip(ctx, zipPath).execute();
            }
        });
    }

    private static class parseZip extends AsyncTask<Void, Void, Void> {

        private Context context;
        private String zipPath;
        private boolean isAlreadyLoaded = false, isFailed = false;

        public parseZip(Context context, String zipPath) {
            this.zipPath = zipPath;
            this.context = context;
        }

        @Override
        protected void onPostExecute(Void c_v) {
            if (isAlreadyLoaded) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.pack_cargado))
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            if (isFailed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.zip_no_valido))
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            zip = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String zipName = zipPath.split("/")[zipPath.split("/").length - 1].replace(".zip", "");
            unzip(zipPath, context.getFilesDir() + "/" + zipName + "/");
            File f;
            String internalStorage = context.getFilesDir() + "/" + zipName;
            String actualID = FilesUtils.getActualIDOfPack(internalStorage + "/");
            f = new File(context.getFilesDir(), zipName);
            if (actualID != null && !isInsideFolder(context.getFilesDir(), new File(context.getFilesDir(), actualID))) {
                isFailed = true;
                f.delete();
                return null;
            }
            StickerPack auxToCheck = StickerBook.getStickerPackById(actualID);
            if (auxToCheck == null) {
                File destinationFolder = null;
                try {

                    destinationFolder = new File(context.getFilesDir(), actualID);
                    if (destinationFolder.exists()) {
                        for (File mf : destinationFolder.listFiles()) {
                            mf.delete();
                        }
                        destinationFolder.delete();
                    }
                    f.renameTo(destinationFolder);
                    StickerPack sp = JSONFileToStickerPack(actualID, destinationFolder.getAbsolutePath());
                    if (sp != null)
                        StickerBook.addStickerPackExisting(sp, -1);
                    writeStickerBookJSON(StickerBook.getMioStickerPack(), context);

                } catch (Exception e2) {
                    isFailed = true;
                    if (destinationFolder != null) {
                        destinationFolder.delete();
                    } else {
                        f.delete();
                    }
                }
            } else {
                f.delete();
                isAlreadyLoaded = true;
            }
            File aux1 = new File(context.getFilesDir() + "/" + actualID + "/fileaux.zip");
            aux1.delete();
            aux1 = new File(context.getFilesDir() + "/" + actualID + "/" + actualID + ".json");
            aux1.delete();
            aux1 = new File(context.getFilesDir() + "/fileaux");
            if (aux1.isDirectory()) {
                String[] children = aux1.list();
                for (int i = 0; i < children.length; i++) {
                    new File(aux1, children[i]).delete();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        private static boolean isInsideFolder(File base, File target) {
            try {
                return target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Cifra un archivo con AES.
     *
     * @param fin_name  ruta del archivo entrada.
     * @param fout_name ruta del archivo salida.
     */
    public static void encodeFile(String fin_name, String fout_name) throws Exception {
        // encode the file
        FileInputStream fin = new FileInputStream(fin_name);
        FileOutputStream fout = new FileOutputStream(fout_name);
        SecretKeySpec sks = new SecretKeySpec("AES_KEY_PLACEHOLDER_0000".getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(fout, cipher);
        int b;
        byte[] d = new byte[8];
        while ((b = fin.read(d)) != -1) {
            cipherOutputStream.write(d, 0, b);
        }

        cipherOutputStream.flush();
        cipherOutputStream.close();
        fin.close();
    }

    public static void decodeFile(InputStream fins, String fout_name) throws Exception {
        // decode the file
        FileOutputStream fout = new FileOutputStream(fout_name);
        SecretKeySpec sks = new SecretKeySpec("AES_KEY_PLACEHOLDER_0000".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cipherInputStream = new CipherInputStream(fins, cipher);
        int b;
        byte[] d = new byte[8];
        while ((b = cipherInputStream.read(d)) != -1) {
            fout.write(d, 0, b);
        }

        fout.flush();
        fout.close();
        cipherInputStream.close();
    }

    public static void createZipFileFromStickerPack(StickerPack sp, Context ctx) {
        new createZip(ctx, sp).execute();
    }

    private static class createZip extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private StickerPack sp;

        public createZip(Context activity, StickerPack sp) {
            dialog = new ProgressDialog(activity);
            this.sp = sp;
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(context.getString(R.string.creando_zip));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void c_v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String packID = sp.getIdentifier();
            ArrayList<String> files = new ArrayList<>();
            String destinationFolder = dialog.getContext().getFilesDir() + "/" + packID;
            File aux_folder = new File(dialog.getContext().getFilesDir() + "/fileaux");
            if (!aux_folder.exists())
                aux_folder.mkdir();
            stickerPackToJSONFile(sp, aux_folder.getPath() + "/");
            for (Sticker s : sp.getActualStickers()) {
                if (s.getMio())
                    files.add(destinationFolder + "/" + sp.getIdentifier() + "-" + s.getImageFileName() + ".webp");
            }
            files.add(destinationFolder + "/" + sp.getIdentifier() + "-" + "trayImage.webp");
            files.add(aux_folder.getPath() + "/" + sp.getIdentifier() + ".json");
            zip(files, aux_folder.getPath() + "/" + sp.getIdentifier() + ".zip");
            ExternalPacksManager.sendStickerPackZipThroughWhatsApp(dialog.getContext(), sp);
            return null;
        }
    }
}
