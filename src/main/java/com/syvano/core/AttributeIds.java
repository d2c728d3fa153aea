package com.syvano.core;

/**
 * Raw integer resource ids. They do not follow changes to the generated R class.
 */
public final class AttributeIds {
    /**
     * First Attribute ID.
     */
    public static final int firstAttributeId = 2130771995;

    /**
     * Second Attribute ID.
     */
    public static final int secondAttributeId = 2130771996;
}
