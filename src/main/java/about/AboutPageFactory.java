/*
 * Supplies the fragments of the about pager. Each page is one centred TextView that shows the app
 * name string, built in code in onCreateView with no layout inflated.
 */
package about;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvaro.R;

/**
 * The pages of the about pager.
 */
public abstract class AboutPageFactory {

    public static Fragment create(int position) {
        // The position is ignored, so every page is the same, and each call returns a new
        // instance.
        return new AboutPage();
    }

    public static class AboutPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.app_name);
            return text;
        }
    }
}
