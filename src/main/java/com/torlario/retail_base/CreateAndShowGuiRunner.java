/*
 * Runnable that builds and shows the main window through retail.createAndShowGUI.
 */
package com.torlario.retail_base;

final class CreateAndShowGuiRunner implements Runnable {
    public final void run() {
        retail.createAndShowGUI();
    }
}
