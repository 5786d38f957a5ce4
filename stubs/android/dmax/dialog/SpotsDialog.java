// Stand-in for SpotsDialog (not served by any registry): a plain AlertDialog showing the
// loading message.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context) {
        this(context, "Loading...");
    }

    public SpotsDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
