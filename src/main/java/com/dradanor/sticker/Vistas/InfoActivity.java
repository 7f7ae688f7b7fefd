package com.dradanor.sticker.Vistas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dradanor.sticker.Help.IntroActivity;
import com.dradanor.sticker.R;

/**
 * What the app is, and the way back into the guide (TIPO 1: the guide only closes at the end).
 */
public class InfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.info_guia).setOnClickListener(v ->
                startActivity(new Intent(this, IntroActivity.class).putExtra("TIPO", 1)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
