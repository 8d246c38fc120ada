/*
 * Callback interface asking its implementer to navigate to the given activity class.
 */
package com.sybevel.postemobilestore.toolkit.listener;

public interface NavigationCallback {

    public void onNavigate(Class<?> activityClass);
}
