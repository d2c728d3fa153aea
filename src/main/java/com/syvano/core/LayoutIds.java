package com.syvano.core;

/**
 * Raw integer layout ids with consecutive values. They do not follow changes to the generated R
 * class.
 */
public final class LayoutIds {
    /**
     * First layout ID.
     */
    public static final int firstLayout = 2131558460;

    /**
     * Second layout ID.
     */
    public static final int secondLayout = 2131558461;

    /**
     * Third layout ID.
     */
    public static final int thirdLayout = 2131558462;

    /**
     * Fourth layout ID.
     */
    public static final int fourthLayout = 2131558463;

    /**
     * The debug item and panel layouts hold these ids (res/values/public.xml): button item, edit
     * text item, switch item, then the debug panel.
     */
    public static final int buttonDebugItem = firstLayout;
    public static final int editTextDebugItem = secondLayout;
    public static final int switchDebugItem = thirdLayout;
}
