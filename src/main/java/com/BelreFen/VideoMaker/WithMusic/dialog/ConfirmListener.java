/*
 * Callbacks for a confirm dialog's save and decline buttons.
 */
package com.BelreFen.VideoMaker.WithMusic.dialog;

public interface ConfirmListener {
    void onCancel();

    void onSave();
}
