/*
 * Shares one sticker pack as a file. The static method makes sure a fileaux folder exists in the
 * app's private files directory. It then passes the path of the pack's identifier.zip and an
 * output path to DataArchiver.encodeFile. Finally it exposes the output file through a
 * FileProvider and opens a share chooser; any exception is only logged.
 */
package com.dradanor.sticker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.StickerPack.StickerPack;

import java.io.File;

public class ExternalPacksManager {

    public static void sendStickerPackZipThroughWhatsApp(Context async_context, StickerPack stickerPack) {
        try {
            File aux_folder = new File(async_context.getFilesDir()+"/fileaux");
            if (!aux_folder.exists()) {
                aux_folder.mkdir();
            }

            DataArchiver.encodeFile(async_context.getFilesDir()+"/fileaux/" + stickerPack.getIdentifier() + ".zip",
                    aux_folder.getPath()+"/" + async_context.getString(async_context.getApplicationInfo().labelRes) + "-" +
                            stickerPack.getName() + "_" + stickerPack.getPublisher());

            // Rebuilds the output path given to encodeFile, so the two name expressions must stay
            // identical. For example, label Stickers, name Cats and publisher Ann give
            // fileaux/Stickers-Cats_Ann.
            File fileToSend = new File(aux_folder.getPath(), async_context.getString(async_context.getApplicationInfo().labelRes) + "-" +
                    stickerPack.getName() + "_" + stickerPack.getPublisher());

            Uri uriForFile;
            // The authority is the package name plus .provider. It must match a provider whose
            // paths cover fileaux, or getUriForFile throws.
            uriForFile = FileProvider.getUriForFile(async_context, async_context.getApplicationContext().getPackageName() + ".provider" , fileToSend);


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, async_context.getResources().getString(R.string.textoCompartir));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            async_context.startActivity(Intent.createChooser(shareIntent, async_context.getResources().getString(R.string.enviarPack)));

        } catch (Exception e) {
            // Failures in encoding, URI lookup or starting the chooser end here, and the caller
            // gets no signal.
            Log.e("---->", ""+e);
        }
    }
}
