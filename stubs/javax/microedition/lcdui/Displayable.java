/*
 * Stand-in for the MIDP layer on Android: something that Display can put on screen as an Android
 * view, with the commands and listener of MIDP.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

public abstract class Displayable {
    protected final Vector<Command> commands = new Vector<Command>();
    protected CommandListener listener;

    public void addCommand(Command command) {
        // A command added twice is shown twice here; MIDP ignores the second add.
        commands.addElement(command);
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    /** Hands a chosen command to the listener; called on the UI thread. */
    protected void fire(Command command) {
        CommandListener l = listener;
        if (l != null) {
            l.commandAction(command, this);
        }
    }

    /** The view that shows this displayable, built on the UI thread. */
    protected abstract View getView(Activity activity);

    /** A screen of plain views: the title, the body (scrolling), then one button per command. */
    View screen(Activity activity, String title, View body) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView caption = new TextView(activity);
        caption.setText(title);
        caption.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(caption);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        for (final Command command : commands) {
            Button button = new Button(activity);
            button.setText(command.getLabel());
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    fire(command);
                }
            });
            layout.addView(button);
        }
        // A scrolling body takes focus only once laid out: then its first field gets it.
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                v.requestFocus();
            }
        });
        return layout;
    }
}
