/*
 * Stand-in for the Mapbox Core PermissionsListener: hears the answer to a PermissionsManager's
 * request.
 */
package com.mapbox.android.core.permissions;

import java.util.List;

public interface PermissionsListener {

    void onExplanationNeeded(List<String> permissionsToExplain);

    void onPermissionResult(boolean granted);
}
