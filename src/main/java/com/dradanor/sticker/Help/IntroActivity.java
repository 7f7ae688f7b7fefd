/*
 * Shows a five-page introduction slider built on AppIntro2. The "TIPO" extra read in onCreate
 * decides what skipping and finishing do. With 0, which is also the value when the extra is
 * missing, they record an entry through DataArchiver.writeEntrada(1, this) and start MainActivity
 * with PANTALLA_PRINCIPAL set to 0. With any other value they only close the slider and go back to
 * the caller.
 */
package com.dradanor.sticker.Help;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.MainActivity;
import com.dradanor.sticker.R;

public class IntroActivity extends AppIntro2 {
    int tipo=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when no extra is given, so a plain launch takes the path that records the
        // entry and starts MainActivity.
        tipo = getIntent().getIntExtra("TIPO", 0);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle(getString(R.string.guia_inicio_1));
        sliderPage1.setDescription(getString(R.string.guia_inicio_1b));
        sliderPage1.setImageDrawable(R.drawable.guia_memes1);
        // Colour int 0 is fully transparent, so the slide has no background colour of its own.
        sliderPage1.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getString(R.string.guia_inicio_2));
        sliderPage2.setDescription(getString(R.string.guia_inicio_2b));
        sliderPage2.setImageDrawable(R.drawable.guia_memes2);
        sliderPage2.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getString(R.string.guia_inicio_3));
        sliderPage3.setDescription(getString(R.string.guia_inicio_3b));
        sliderPage3.setImageDrawable(R.drawable.guia_memes3);
        sliderPage3.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle(getString(R.string.guia_inicio_4));
        sliderPage4.setDescription(getString(R.string.guia_inicio_4b));
        sliderPage4.setImageDrawable(R.drawable.guia_memes4);
        sliderPage4.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        SliderPage sliderPage5 = new SliderPage();
        sliderPage5.setTitle(getString(R.string.guia_inicio_5));
        sliderPage5.setDescription(getString(R.string.guia_inicio_5b));
        sliderPage5.setImageDrawable(R.drawable.guia_memes5);
        sliderPage5.setBgColor(0);
        addSlide(AppIntroFragment.newInstance(sliderPage5));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        if(tipo ==0)
        {
            DataArchiver.writeEntrada(1,this);
            Intent i = new Intent(IntroActivity.this, MainActivity.class);
            i.putExtra("PANTALLA_PRINCIPAL",0);
            startActivity(i);
        }
        // finish runs for every tipo, so the slider never stays on the back stack.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        if(tipo ==0) {
            DataArchiver.writeEntrada(1,this);
            Intent i = new Intent(IntroActivity.this, MainActivity.class);
            i.putExtra("PANTALLA_PRINCIPAL",0);
            startActivity(i);
        }
        finish();
    }
}
