/*
 * Downloads an update file to a local path while a progress screen is shown, then shows an alert
 * with the result; dismissing the alert shuts the player down through PlayerContext.shutdown.
 * startUpdate puts the progress form on screen and runs the download on a new thread so the
 * display thread keeps running. Progress callbacks update the form, and the final alert stays up
 * until it is dismissed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class UpdateDialog implements CommandListener {

    private MIDlet midlet;
    private String updateUrl;
    private String destPath;
    private PlayerContext context;

    public UpdateDialog(final MIDlet midlet, final String updateUrl, final String destPath, final PlayerContext context) {
        this.midlet = midlet;
        this.updateUrl = updateUrl;
        this.destPath = destPath;
        this.context = context;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Only the alert's dismiss command triggers shutdown, after both the success and the error
        // alert.
        if (command == Alert.DISMISS_COMMAND) {
            this.context.shutdown();
        }
    }

    public final void startUpdate() {
        final ProgressForm screen = new ProgressForm("Mise à jour", "Veuillez patienter...", null);
        Display.getDisplay(this.midlet).setCurrent(screen);
        new Thread(new Runnable() {
            private final ProgressForm progressScreen;
            private final UpdateDialog dialog;

            {
                this.dialog = UpdateDialog.this;
                this.progressScreen = screen;
            }

            public final void run() {
                UpdateDialog.runUpdateOn(this.dialog, this.progressScreen);
            }
        }).start();
    }

    private void runUpdate(final ProgressForm screen) {
        Alert alert = null;
        // The loader type follows the URL prefix, and no codec is passed.
        ResourceLoader loader = PlayerContext.createLoaderWith(this.updateUrl, null, 0, null);
        try {
            FileUtil.copyDocument(loader, this.destPath, new ProgressListener() {
                private final ProgressForm progressScreen;

                {
                    this.progressScreen = screen;
                }

                public final void onProgress(final long current, final long total) throws IOException {
                    // The counts are cast to int, so sizes beyond Integer.MAX_VALUE wrap around.
                    this.progressScreen.setProgress((int)current, (int)total);
                }
            });
            // An empty download counts as a failure even when the copy returned normally, so the
            // error alert is shown.
            if (loader.getLength() == 0) {
                throw new IOException("Le téléchargement a échoué.");
            }
            alert = new Alert("Mise à jour", "Mise à jour terminée. Veuillez S.V.P. redémarrer.", null, AlertType.INFO);
        }
        catch (Exception ex) {
            // The exception message becomes the alert text; for an empty download that is the
            // message thrown above.
            alert = new Alert("Erreur", ex.getMessage(), null, AlertType.ERROR);
        }
        alert.setCommandListener(this);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this.midlet).setCurrent(alert);
    }

    /**
     * Static entry point through which the worker thread runs runUpdate on the given dialog.
     */
    public static void runUpdateOn(final UpdateDialog updateDialog, final ProgressForm progressScreen) {
        updateDialog.runUpdate(progressScreen);
    }
}
