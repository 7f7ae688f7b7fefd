/*
 * Fetches sticker categories and stickers from a web service as JSON through Volley, turns them
 * into StickerPack and Sticker objects, and stores their images in a "stickers" folder under the
 * app's files directory. Every network call blocks on a RequestFuture, so the public methods must
 * run off the main thread. readStickerPacks first loads the pack list, then each pack's stickers,
 * then registers each pack with StickerBook. Parsing reuses Sticker objects GlobalClass already
 * holds when their id matches, and starts a background thread to download any image not yet known.
 * All requests share one lazily created queue.
 */
package com.dradanor.sticker.Api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Shared by every request in this class; getQueue creates it on first use and it is then kept
     * for the life of the process.
     */
    private static RequestQueue sQueue;

    /**
     * Double-checked creation means concurrent first callers build only one queue. The application
     * context is used so the queue does not keep an Activity alive.
     */
    private static RequestQueue getQueue(Context ctx) {
        if (sQueue == null) {
            synchronized (Api.class) {
                if (sQueue == null) {
                    sQueue = Volley.newRequestQueue(ctx.getApplicationContext());
                }
            }
        }
        return sQueue;
    }

    /**
     * Blocks until the server answers. The URL is Entry_stickers followed by "?idioma=" and the
     * device language, e.g. "en". Interruption, network failure and malformed JSON all yield an
     * empty list, so callers never get null from here.
     */
    private static List<StickerPack> fetchStickerPacks(Context ctx) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        String lenguaje = Locale.getDefault().getLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Config.Entry_stickers + Config.Idioma + lenguaje, null, future, future);
        future.setRequest(request);
        try {
            getQueue(ctx).add(request);
            // Volley delivers results on the main thread by default, so calling get() there would
            // wait for a delivery that can never run.
            JSONObject response = future.get();
            return parseStickerPacks(response,ctx);
        } catch (InterruptedException | ExecutionException | JSONException e) {
        }
        return new ArrayList<>();
    }

    /**
     * Requests one category's stickers, with cat_id set to the pack identifier. Unlike
     * fetchStickerPacks, any failure returns null, which readStickerPacks replaces with an empty
     * list; only JSON errors are logged.
     */
    private static List<Sticker> fetchStickers(Context ctx,String cate_id) {
        String url = Uri.parse(Config.Entry_stickers).buildUpon()
                .appendQueryParameter("cat_id", cate_id)
                .build().toString();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, future, future);
        future.setRequest(request);
        try {
            getQueue(ctx).add(request);
            JSONObject response = future.get();
            return parseStickersPack(ctx,response);
        } catch (InterruptedException | ExecutionException ignored) {
        } catch (JSONException e) {
            Log.i("Api", "Error parsing JSON: " + e.toString());
        }
        return null;
    }

    /**
     * Sends a vote value (vto) for sticker cid and treats the reply as a sticker list, so
     * refreshed vote counts reach GlobalClass through parseStickers. Blocks the calling thread; on
     * failure GlobalClass is left unchanged.
     */
    public static void votoSticker(Context ctx,int voto,int cid) {
        String url = Uri.parse(Config.Entry_voto).buildUpon()
                .appendQueryParameter("vto", ""+voto)
                .appendQueryParameter("cid", ""+cid)
                .build().toString();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, future, future);
        future.setRequest(request);
        try {
            getQueue(ctx).add(request);
            JSONObject response = future.get();
            GlobalClass.addListStickerExisting(parseStickers(ctx,response));
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            Log.i("Api", "Error parsing JSON: " + e.toString());
        } catch (JSONException e) {
            Log.i("Api", "Error parsing JSON: " + e.toString());
        }
    }

    /**
     * Loads the full sticker list, filtered by memes=1 and the device language, and adds it to
     * GlobalClass. Like the other fetches, it blocks until the reply arrives.
     */
    public static void fetchStickers_all(Context ctx) {
        String url = Uri.parse(Config.Entry_stickers).buildUpon()
                .appendQueryParameter("memes", "1")
                .appendQueryParameter("idioma", Locale.getDefault().getLanguage())
                .build().toString();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, future, future);
        future.setRequest(request);
        try {
            getQueue(ctx).add(request);
            JSONObject response = future.get();
            if(response != null)
                GlobalClass.addListStickerExisting(parseStickers(ctx,response));
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        } catch (JSONException e) {
            Log.i("Api", "Error parsing JSON: " + e.toString());
        }
    }

    /**
     * Walks the pack list from last to first and fetches each pack's stickers with a separate
     * blocking request before registering that pack.
     */
    public static void readStickerPacks(final Context ctx) {
        List<StickerPack> stickerPackList = Api.fetchStickerPacks(ctx);
        if (stickerPackList != null) {

            int i   = stickerPackList.size()-1;
            while (i>=0) {
                StickerPack stickerPack = stickerPackList.get(i);
                List<Sticker> stickers = Api.fetchStickers(ctx,stickerPack.identifier);
                if(stickers == null)
                    stickers = new ArrayList<>();
                stickerPack.setStickers(stickers);
                // Passes size-1-i, which reverses the order: with three packs, i=2 gives 0, i=1
                // gives 1 and i=0 gives 2. The last pack in the response is therefore registered
                // with 0.
                StickerBook.addStickerPackExisting(stickerPack,Math.abs(i-stickerPackList.size()+1));
                i--;
            }
        }
    }

    /**
     * Builds stickers from the "MaterialWallpaper" array using the keys image, cat_id and votos,
     * and returns them in response order. getJSONArray throws JSONException when the key is
     * absent.
     */
    private static List<Sticker> parseStickers(Context ctx,JSONObject userJSONObject) throws JSONException {
        JSONArray array = userJSONObject.getJSONArray("MaterialWallpaper");
        List<Sticker> stickers = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.getJSONObject(i);

                // downloadSticker turns "___" into a path separator. So image "a.webp" is fetched
                // from "stickers/a.webp" under FileEntry and saved locally as "stickers___a.webp".
                final String imageFileName = "stickers___" + item.getString("image");
                // Only stickers unknown to GlobalClass trigger a download, each on its own thread,
                // so this method returns before the images are on disk.
                if(GlobalClass.getStickerId(item.getInt("id"))  == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadSticker(ctx, imageFileName);
                        }
                    }).start();
                }
                String UrlImg = ctx.getFilesDir()+"/stickers/"+imageFileName;
                final int pos_id = GlobalClass.getpos_id(item.getInt("id"));

                // A known sticker is reused rather than rebuilt, and only its vote count is
                // refreshed, so anything else holding that object sees the new count.
                if( pos_id == -1) {

                    stickers.add(new Sticker(
                            item.getInt("id"), imageFileName,
                            Uri.fromFile(new File(UrlImg)),
                            new ArrayList<>(), false, false, item.getInt("cat_id"),false,
                            item.getInt("votos")));
                }else{
                    GlobalClass.getStickers().get(pos_id).setVotos(item.getInt("votos"));
                    stickers.add(GlobalClass.getStickers().get(pos_id));
                }
            }
        }
        return stickers;
    }

    /**
     * Same shape as parseStickers, but reads the keys images and cid, starts no downloads and
     * leaves the votes of already-known stickers untouched.
     */
    private static List<Sticker> parseStickersPack(Context ctx,JSONObject userJSONObject) throws JSONException {
        JSONArray array = userJSONObject.getJSONArray("MaterialWallpaper");
        List<Sticker> stickers = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                final String imageFileName = "stickers___" + item.getString("images");

                String UrlImg = ctx.getFilesDir()+"/stickers/"+imageFileName;
                int pos_id = GlobalClass.getpos_id(item.getInt("id"));
                if(  pos_id == -1) {
                    stickers.add(new Sticker(
                            item.getInt("id"), imageFileName,
                            Uri.fromFile(new File(UrlImg)),
                            new ArrayList<>(), false, false, item.getInt("cid"),false,
                            item.getInt("votos")));
                }else
                    stickers.add(GlobalClass.getStickers().get(pos_id));
            }
        }
        return stickers;
    }

    /**
     * Turns each category item into a StickerPack, using cid as the identifier and storing the
     * tray image as "upload___category___" plus category_image. Packs whose identifier StickerBook
     * already knows are skipped entirely, so the list holds only new packs.
     */
    private static List<StickerPack> parseStickerPacks(JSONObject userJSONObject,Context ctx) throws JSONException {
        JSONArray array = userJSONObject.getJSONArray("MaterialWallpaper");
        List<StickerPack> stickerPacks = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String folder = item.getString("cid");
                String name = item.getString("category_name");
                String size = item.getString("size");
                String tray_images = "upload___category___" + item.getString("category_image");

                if(StickerBook.getPackId(folder) == null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadSticker(ctx, tray_images);
                        }
                    }).start();

                    StickerPack stickerPack = new StickerPack(
                            folder, name, Config.Publisher, tray_images,
                            Uri.fromFile(new File(ctx.getApplicationContext().getFilesDir()+"/stickers/"+tray_images)), "", "", "", "");

                    if(size != null)
                        stickerPack.setTotalSize("" + (1024*Integer.parseInt(size)));
                    stickerPacks.add(stickerPack);
                }
            }
        }
        return stickerPacks;
    }

    /**
     * Returns the local file without any request when it already exists; otherwise downloads
     * synchronously and writes the file. Returns null if the download fails, the write fails or
     * the name resolves outside the data directory.
     */
    public static File downloadSticker(Context context, String fileName) {
        File file = getCachedFile(context, fileName);
        if (file == null) {
            // local file names encode the server path with "___" as separator; each part is encoded alone
            String url = Uri.parse(Config.FileEntry).buildUpon()
                    .appendEncodedPath(Uri.encode(fileName).replace("___","/"))
                    .build().toString();
            RequestFuture<byte[]> future = RequestFuture.newFuture();
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, future,future, null);
            future.setRequest(request);
            try {
                getQueue(context).add(request);
                byte[] bytes = future.get();
                file = saveFileToCache(context, fileName, bytes);
            } catch (InterruptedException | ExecutionException ignored) {
            } catch (IOException e) {
                Log.i("Api", "Error writing file " + fileName);
            }
        }
        return file;
    }

    /**
     * Request that hands back the raw response body as bytes instead of parsed text or JSON; used
     * for image downloads.
     */
    private static class InputStreamVolleyRequest extends Request<byte[]> {
        private Map<String, String> mParams;
        private final Response.Listener<byte[]> mListener;
        public Map<String, String> responseHeaders ;

        public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
                                        HashMap<String, String> params) {
            super(method, mUrl, errorListener);
            // Volley's own cache is off because saveFileToCache keeps the downloaded bytes as
            // files and getCachedFile checks for them.
            setShouldCache(false);
            mListener = listener;
            mParams = params;
        }

        /**
         * Volley reads these parameters only as a body for POST or PUT; downloadSticker uses GET
         * and passes null.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return mParams;
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread. The headers are kept on the request and the body is
            // passed on unchanged.
            responseHeaders = response.headers;
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    private static File getDataDir(Context context) {
        File dataDir = new File(context.getFilesDir(), "stickers");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * Rejects any name whose canonical path leaves the data directory; e.g. "../x" resolves to a
     * sibling of "stickers" and throws IOException. The trailing separator stops a sibling folder
     * such as "stickers2" from passing the prefix check.
     */
    private static File resolveInDataDir(Context context, String fileName) throws IOException {
        File dataDir = getDataDir(context);
        File file = new File(dataDir, fileName);
        String basePath = dataDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name outside data directory: " + fileName);
        }
        return file;
    }

    /**
     * Overwrites any existing file of the same name. Try-with-resources closes the stream even
     * when the write fails.
     */
    private static File saveFileToCache(Context context, String fileName, byte[] bytes) throws IOException {
        File file = resolveInDataDir(context, fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bytes);
        }
        return file;
    }

    /**
     * Returns null both when the file is missing and when resolveInDataDir rejects the name, so
     * downloadSticker treats both cases as not cached.
     */
    private static File getCachedFile(Context context, String fileName) {
        File file;
        try {
            file = resolveInDataDir(context, fileName);
        } catch (IOException e) {
            return null;
        }
        if (file.exists()) {
            return file;
        }
        return null;
    }


}
