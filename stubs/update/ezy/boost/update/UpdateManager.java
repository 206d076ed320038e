// Stand-in for the update library (ezy.boost.update), written for this app:
// runs the app's checker and parser and, when there is an update, shows a prompt for it.
package ezy.boost.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UpdateManager {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private IUpdateChecker checker;
        private IUpdateParser parser;
        private String url;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setChecker(IUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        /** Not used: the stand-in prompts the same way for a manual check. */
        public Builder setManual(boolean manual) {
            return this;
        }

        /** Not used: the stand-in shows no download notification. */
        public Builder setNotifyId(int notifyId) {
            return this;
        }

        /** Not used: the stand-in downloads nothing. */
        public Builder setWifiOnly(boolean wifiOnly) {
            return this;
        }

        /**
         * Runs the checker with the url; what it reports is parsed, and an update is prompted for on
         * the main thread. May be called from any thread.
         */
        public void check() {
            checker.check(this::parse, url);
        }

        private void parse(String source) {
            final UpdateInfo info;
            try {
                info = parser.parse(source);
            } catch (Exception e) {
                Log.w("UpdateManager", "update information not parsed", e);
                return;
            }
            if (info.hasUpdate) {
                new Handler(Looper.getMainLooper()).post(() -> prompt(info));
            }
        }

        /** Downloading and installing are the device's work, so confirming only closes the prompt. */
        private void prompt(UpdateInfo info) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + info.versionName)
                    .setMessage(info.updateContent)
                    .setPositiveButton("立即更新", null)
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }
}
