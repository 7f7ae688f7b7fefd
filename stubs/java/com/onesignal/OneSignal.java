// Stand-in for OneSignal push notifications (not served here): accepts the set-up calls and does nothing, no network.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        /** Nothing to register with here. */
        public void init() {
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** No ids exist without the service, so the handler is never called. */
    public static void idsAvailable(IdsAvailableHandler handler) {
    }
}
