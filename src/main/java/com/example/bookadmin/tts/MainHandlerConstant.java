/*
 * Declares int constants that any implementing class can use as unqualified names.
 */
package com.example.bookadmin.tts;

public interface MainHandlerConstant {
    public static final int PRINT = 0;
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

   public static final int INIT_SUCCESS = 2;
}
