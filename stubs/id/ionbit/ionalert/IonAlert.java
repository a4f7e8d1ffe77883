/*
 * Stand-in for the IonAlert dialog library, which no registry here serves: a plain dialog with a
 * title and two buttons, each calling its listener with the alert.
 */
package id.ionbit.ionalert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IonAlert extends Dialog {
    public interface ClickListener {
        void onClick(IonAlert ionAlert);
    }

    private final LinearLayout layout;
    private final TextView title;
    private final Button confirm;
    private final Button cancel;

    /**
     * alertType is ignored here, unlike the library, where it chooses the dialog's style.
     */
    public IonAlert(Context context, int alertType) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        layout.addView(title);
        confirm = addButton(android.R.id.button1);
        cancel = addButton(android.R.id.button2);
        setContentView(layout);
    }

    private Button addButton(int id) {
        Button button = new Button(getContext());
        button.setId(id);
        layout.addView(button);
        return button;
    }

    public IonAlert setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public IonAlert setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public IonAlert setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public IonAlert setConfirmClickListener(ClickListener listener) {
        return onClick(confirm, listener);
    }

    public IonAlert setCancelClickListener(ClickListener listener) {
        return onClick(cancel, listener);
    }

    private IonAlert onClick(Button button, final ClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(IonAlert.this);
            }
        });
        return this;
    }

    /**
     * Dismisses at once with no animation, unlike the library, which animates the dialog out
     * first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
