/*
 * Ties a RadioGroup to fragments that share one container. setup adds every fragment once in a
 * single transaction. show() then hides every fragment except the one whose list index equals the
 * checked button's position among the group's children, and commits that transaction. Each later
 * check change runs show() on a new transaction. The list must follow the children's order, and
 * any child that is not a button still counts.
 */
package tab;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Bottom tabs: the i-th radio button of the group shows the i-th fragment and hides the others.
 */
public class TabHelper {

    /** Adds all fragments to the container and shows the checked tab's one. */
    public static void setup(FragmentActivity activity, RadioGroup group, final FragmentManager fm,
                             final List<Fragment> fragments, int containerId) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
        }
        show(transaction, group, fragments);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                show(fm.beginTransaction(), radioGroup, fragments);
            }
        });
    }

    private static void show(FragmentTransaction transaction, RadioGroup group, List<Fragment> fragments) {
        // With nothing checked the id is -1, findViewById gives null and indexOfChild gives -1, so
        // every fragment is hidden.
        int checked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
        for (int i = 0; i < fragments.size(); i++) {
            if (i == checked) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }
}
