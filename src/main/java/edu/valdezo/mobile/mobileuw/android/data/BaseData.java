package edu.valdezo.mobile.mobileuw.android.data;

import java.io.Serializable;

/**
 * Base of every data class. Serializable, so data objects travel in Bundles and Intents.
 */
public abstract class BaseData implements Serializable {
}
