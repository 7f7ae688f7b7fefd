/*
 * Base fragment that handles the result of the add-sticker-pack request (code 200). When that
 * request is cancelled without data, it shows a dialog suggesting the messaging app be updated.
 * The dialog's neutral button checks which of the two WhatsApp packages is installed and opens the
 * matching Play Store page.
 */
package com.dradanor.sticker.ClassAbstract;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradanor.sticker.R;
import com.dradanor.sticker.WhitelistCheck;

public abstract class AddStickerPackFragment extends Fragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        FragmentManager fragmentManager = getFragmentManager();
        if (context != null && fragmentManager != null) {
            if (requestCode == 200) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        final String validationError = data.getStringExtra("validation_error");
                    } else {
                        new AddStickerPackFragment.StickerPackNotAddedMessageFragment().show(fragmentManager, "sticker_pack_not_added");
                    }
                }
            }
        }
    }

    /**
     * Static and public so the system can recreate it from its class after a configuration change.
     */
    public static final class StickerPackNotAddedMessageFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> dismiss())
                    .setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, (dialogInterface, i) -> launchWhatsAppPlayStorePage())
                    .create();
        }

        /**
         * Opens nothing when neither package is installed, or when the fragment is no longer
         * attached to an activity.
         */
        private void launchWhatsAppPlayStorePage() {
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                final boolean consumerInstalled = WhitelistCheck.isPackageInstalled(WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, packageManager);
                final boolean smbInstalled = WhitelistCheck.isPackageInstalled(WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME, packageManager);
                if (consumerInstalled && smbInstalled) {
                    // both WhatsApp variants are installed, so open the developer page listing both
                    launchPlayStoreWithUri("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.");
                } else if (consumerInstalled) {
                    launchPlayStoreWithUri("http://play.google.com/store/apps/details?id=" + WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                } else if (smbInstalled) {
                    launchPlayStoreWithUri("http://play.google.com/store/apps/details?id=" + WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                }
            }
        }

        private void launchPlayStoreWithUri(String uriString) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            // Restricts the intent to the Play Store app. If that app is absent, startActivity
            // throws ActivityNotFoundException and a toast is shown instead.
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }
    }
}
