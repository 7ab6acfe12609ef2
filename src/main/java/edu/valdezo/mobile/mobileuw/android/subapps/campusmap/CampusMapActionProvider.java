/*
 * Gives a campus map action bar item a submenu filled from a menu resource instead of a custom
 * view. Because hasSubMenu returns true, the framework calls onPrepareSubMenu before the submenu
 * is shown.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusmap;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.util.Log;
import android.view.MenuInflater;
import android.view.SubMenu;
import android.view.View;

import edu.valdezo.mobile.mobileuw.android.R;

/**
 * Links a menu item with the Submenu held under the CampusMapScreen's ActionBar.
 */
public class CampusMapActionProvider extends ActionProvider {

    private Context mContext;

    public CampusMapActionProvider(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        Log.i(getClass().getCanonicalName(), "onCreateActionView() called." );

        // Returning null means no custom action view, so the item shows as a plain menu item.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        Log.i(getClass().getCanonicalName(), "hasSubMenu() called." );

        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Add the submenu items, but only once.
        if (subMenu.size() < 1) {
            // onPrepareSubMenu can run each time the submenu opens and inflating appends items, so
            // without the size check the entries would double.
            MenuInflater menuInflater = new MenuInflater(mContext);

            menuInflater.inflate(R.menu.menu_campusmap_actionbar_submenu, subMenu);
        }
    }
}
