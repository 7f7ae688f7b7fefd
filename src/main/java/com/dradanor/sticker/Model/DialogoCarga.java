/*
 * Runs a looping four-image LoadingView animation. It works either on a view the caller already
 * has, or inside a full-screen, untitled, non-cancelable Dialog built from R.layout.loading that
 * shows a message. cargar sets the shared flag and starts the animation on the UI thread. The
 * onAnimationEnd listener restarts the animation while the flag stays true. fin clears the flag,
 * dismisses the dialog and moves the view up. The flag is static, so fin on any instance stops the
 * loop of every instance.
 */
package com.dradanor.sticker.Model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dradanor.sticker.R;
import com.dradanor.sticker.Utils.LoadingView;

public class DialogoCarga {
    private Activity contex;
    private LoadingView mLoadingView;
    private Dialog dialog;
    /**
     * Static, so it is shared by all instances; the last call to cargar or fin decides for every
     * animation.
     */
    public static boolean cargando = true;
    /**
     * Stays true only in the view constructor; only then is the view moved to height/5 by cargar
     * and to -height/5 by fin.
     */
    private boolean desplazar = true;

    public DialogoCarga(Activity contexto, LoadingView mLoadingView) {
        this.contex = contexto;
        this.mLoadingView = mLoadingView;
        inicializaLoadigView();
    }


    public DialogoCarga(Activity contexto, String mensaje) {
        this.contex = contexto;
        desplazar = false;
        dialog = new Dialog(contexto);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading);
        dialog.setCancelable(false);
        TextView texto = dialog.findViewById(R.id.textocarga);
        texto.setText(mensaje);
        mLoadingView = dialog.findViewById(R.id.loading_view);
        inicializaLoadigView();

        // A dialog cannot be shown for an activity that is finishing, so in that case it is built
        // but never shown.
        if(!contexto.isFinishing()) {
            dialog.show();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void inicializaLoadigView()
    {
        // Four frames in positions 0 to 3, each pairing a colour with a drawable.
        mLoadingView.addAnimation(Color.parseColor("#FFD200"), R.drawable.meme1,
                0);
        mLoadingView.addAnimation(Color.parseColor("#2F5DA9"), R.drawable.meme2,
                1);
        mLoadingView.addAnimation(Color.parseColor("#FF4218"), R.drawable.meme3,
                2);
        mLoadingView.addAnimation(Color.parseColor("#C7E7FB"), R.drawable.meme4,
                3);

        mLoadingView.addListener(new LoadingView.LoadingListener() {
            @Override
            public void onAnimationStart(int currentItemPosition) {

            }

            @Override
            public void onAnimationRepeat(int nextItemPosition) {

            }

            @Override
            public void onAnimationEnd(int nextItemPosition) {
                // Starting again on each end makes the animation loop until fin clears cargando.
                if(cargando) {
                    mLoadingView.startAnimation();
                }
            }
        });

    }

    public void cargar()
    {
        cargando = true;
        if(mLoadingView!=null) {
            // Posting to the UI thread lets cargar be called from any thread, since the view
            // changes must run there.
            contex.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics metrics = new DisplayMetrics();
                    contex.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;

                    if(desplazar) {
                        // Example: heightPixels 1920 sets y to 384.
                        mLoadingView.animate().y(height / 5).setDuration(0).start();
                    }
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.startAnimation();
                }
            });


        }
    }

    /**
     * Stops the loop and dismisses the dialog, also while the activity is finishing, so its window
     * is not leaked. The view is not hidden, only moved up past the top edge, and not while the
     * activity is finishing.
     */
    public void fin()
    {
        cargando = false;
        if (dialog != null) {
            try {
                // Any exception from dismiss is ignored; clearing dialog in finally means a second
                // fin skips the dismiss.
                dialog.dismiss();
            } catch (Exception e) {
            } finally {
                dialog = null;
            }
        }
        if(!contex.isFinishing()) {
            if(mLoadingView!=null) {
                contex.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mLoadingView!=null) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            contex.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int height = metrics.heightPixels;
                            if(desplazar) {
                                // Example: heightPixels 1920 sets y to -384, which puts the view
                                // above the top edge instead of hiding it.
                                mLoadingView.animate().y(-height / 5).setDuration(0).start();

                            }

                        }
                    }
                });
            }

        }
    }



}
