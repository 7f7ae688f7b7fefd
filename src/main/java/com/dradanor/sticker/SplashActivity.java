package com.dradanor.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.dradanor.mipublicidad.MiPublicidad;
import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Help.IntroActivity;
import com.onesignal.OneSignal;

/**
 * Shows the entry screen for at least 3 s, then waits for the interstitial before opening
 * MainActivity (the intro guide on the first run) and showing the ad.
 */
public class SplashActivity extends BaseActivity {

    private Activity context;
    private int pantalla = 0;
    public static boolean sticker = false;
    public static boolean pack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Para publicidad
        MiPublicidad.Init(this);

        // Para notificaciones
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {}
        });

        // Para ver la cantidad de entradas
        if (DataArchiver.readNentradas(context) != -1) {
            // A stored -1 is never incremented; any other value grows by one per launch.
            DataArchiver.writeNentradas(DataArchiver.readNentradas(context) + 1, context);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_entry);

        final Intent intent = getIntent();

        Log.e("action", intent.getAction()+ "");
        // A shared pack file opened with the app is decoded here and imported once the packs are
        // loaded (MainActivity.refreshListView).
        Uri fichero = intent.getData() != null ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fichero != null) {
            DataArchiver.zip = true;
            try {
                new java.io.File(getFilesDir(), "fileaux").mkdirs();
                DataArchiver.decodeFile(getContentResolver().openInputStream(fichero), getFilesDir() + "/fileaux/fileaux.zip");
            } catch (Exception e) {
                Log.e("import", "" + e);
            }
        }

        // pantalla is never changed here, so MainActivity always receives 0.
        final int finalPantalla = pantalla;

        // Runs off the UI thread so the sleeps and polling do not block drawing.
        Thread ct = new Thread() {
            public void run() {
                try {
                    // An interrupt only logs and goes on; the wait is not cut short.
                    Thread.sleep(3000); // monstrar un poco la pantalla de entrada
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Espera a que el anuncio intersticial esté cargado
                while(!MiPublicidad.admob.interstitial_cargado) {
                    // Polls every 100 ms with no time limit; MainActivity starts only after
                    // interstitial_cargado turns true.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The first run (Entrada 0) opens the guide, which then opens the main screen.
                Intent i = new Intent(SplashActivity.this, DataArchiver.readEntrada(context) == 0 ? IntroActivity.class : MainActivity.class);
                i.putExtra("PANTALLA_PRINCIPAL", finalPantalla);
                startActivity(i);

                // finish() and the ad run on the UI thread, after MainActivity was already
                // started.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                        // Publicidad
                        MiPublicidad.verInterstitialAd();
                    }
                });

            }
        };
        ct.start();

    }
}
