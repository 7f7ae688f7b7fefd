package com.dradanor.sticker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's entry screen (SplashActivity).
 */
public class BaseActivity extends AppCompatActivity {
}
