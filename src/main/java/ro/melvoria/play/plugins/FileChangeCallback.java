/*
 * Contract for code that the plugin notifies when watched files change.
 */
package ro.melvoria.play.plugins;

public interface FileChangeCallback {
    public void onFileChange();
}
