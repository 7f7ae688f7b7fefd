package com.dradanor.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.dradanor.mipublicidad.MiPublicidad;
import com.dradanor.sticker.Config.DataArchiver;
import com.onesignal.OneSignal;

/**
 * Shows the entry screen for at least 3 s, then waits for the interstitial before opening
 * MainActivity and showing the ad.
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
        intent.getType();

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

                Intent i = new Intent(SplashActivity.this, MainActivity.class);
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
