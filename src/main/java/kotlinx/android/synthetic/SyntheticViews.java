/*
 * Written by hand in place of what the Kotlin Android Extensions plugin generated for the
 * kotlinx.android.synthetic imports (the plugin can't run from kotlin-maven-plugin): the lookup
 * behind the properties in kotlinx.android.synthetic.main.*. As with the plugin, a view that isn't
 * there (no fragment view yet, another layout) gives null, and the results carry no nullability
 * annotation, so Kotlin sees platform types as it did with the plugin.
 */
package kotlinx.android.synthetic;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.Fragment;

public final class SyntheticViews {
  private SyntheticViews() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T find(Activity activity, int id) {
    return (T) activity.findViewById(id);
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T find(Fragment fragment, int id) {
    View root = fragment.getView();
    return root == null ? null : (T) root.findViewById(id);
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T find(View view, int id) {
    return (T) view.findViewById(id);
  }
}
