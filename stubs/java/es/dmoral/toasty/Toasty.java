// A stand-in for the Toasty library (styled toasts), written for this project.
// Each call gives a plain android.widget.Toast with the text, in the typeface set through Config.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static Typeface currentTypeface;

    private Toasty() {
    }

    // The boolean asks for the type's icon; this stand-in shows the text alone.
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // Text toasts of recent platforms have no view of their own; the typeface applies when there is one.
        View view = toast.getView();
        if (currentTypeface != null && view != null) {
            TextView text = (TextView) view.findViewById(android.R.id.message);
            if (text != null) {
                text.setTypeface(currentTypeface);
            }
        }
        return toast;
    }

    public static class Config {

        private Typeface typeface = currentTypeface;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            currentTypeface = typeface;
        }
    }
}
