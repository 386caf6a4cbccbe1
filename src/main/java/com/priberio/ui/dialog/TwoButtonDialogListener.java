package com.priberio.ui.dialog;

/**
 * Answers of a prompt dialog: confirm, caution and deny; the first two each with the label its
 * button shows (0 keeps the dialog's own label).
 */
public abstract class TwoButtonDialogListener {

    private int confirmButton;
    private int cautionButton;

    public final void setConfirmButton(int confirmButton) {
        this.confirmButton = confirmButton;
    }

    public final void setCautionButton(int cautionButton) {
        this.cautionButton = cautionButton;
    }

    public final int getConfirmButton() {
        return confirmButton;
    }

    public final int getCautionButton() {
        return cautionButton;
    }

    public abstract void confirm();

    public abstract void caution();

    /** The dialog's first (deny) button; by default it only closes the dialog. */
    public void deny() {
    }
}
