package app.autofill;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillSession implements Autofill {
    private final AutofillManager autofillManager;
    private final View view;
    private final SessionMap sessionData;

    public AutofillSession(View view, SessionMap sessionData) {
        this.view = view;
        this.sessionData = sessionData;
        // Construction fails with IllegalStateException when the context offers no
        // AutofillManager, so no instance exists without one.
        AutofillManager manager = view.getContext().getSystemService(AutofillManager.class);
        if (manager == null) {
            throw new IllegalStateException("Autofill service could not be located.");
        } else {
            this.autofillManager = manager;
            // 1 is View.IMPORTANT_FOR_AUTOFILL_YES, which marks this view for the autofill
            // framework.
            view.setImportantForAutofill(1);
        }
    }

    public final AutofillManager getAutofillManager() {
        return this.autofillManager;
    }

    public final SessionMap getSessionData() {
        return this.sessionData;
    }

    public final View getView() {
        return this.view;
    }
}
